/*
 * Declares a source of Workers; a Worker runs Runnables now or after a delay, returns a Cancelable
 * for each task, and can itself be cancelled.
 */
package com.nearme.scheduler;

import java.util.concurrent.TimeUnit;

public interface Scheduler {

	abstract class Worker implements Cancelable{

		/**
		 * Wall-clock milliseconds, not a monotonic clock.
		 */
		public long now(){
			 return System.currentTimeMillis();
		}

		public abstract Cancelable schedule(Runnable action);

		public abstract Cancelable scheduleDelayed(Runnable action, long delayTime, TimeUnit unit);
	}


	Worker createWorker();
}
