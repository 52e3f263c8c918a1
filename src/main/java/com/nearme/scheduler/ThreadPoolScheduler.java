/*
 * Runs Runnables on a single-thread scheduled executor and returns a FutureCancelable for each.
 * The constructor tries to switch the executor to remove-on-cancel by reflection, so that
 * cancelled delayed tasks leave its queue at once. If that fails, the executor joins a static
 * registry that a shared purge thread sweeps every PURGE_PERIOD_MS. The first registration creates
 * that purge thread, and every instance shares it. dispose shuts the executor down and drops it
 * from the registry.
 */
package com.nearme.scheduler;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ThreadPoolScheduler extends Scheduler.Worker  implements Cancelable {

	private final static String PURGE_THREAD_PREFIX = "FrSchedulerPurge-";
	/**
	 * Used as a concurrent set: key and value are the same executor, so putIfAbsent ignores
	 * duplicate registrations.
	 */
	private final static ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor> purgeRegistry =
			new ConcurrentHashMap<ScheduledThreadPoolExecutor, ScheduledThreadPoolExecutor>();
	private final static AtomicReference<ScheduledExecutorService> purgeExecutor = new AtomicReference<ScheduledExecutorService>();
	/**
	 * Cached when the policy method was looked up and not found, so later calls skip reflection.
	 */
	private static final Object NOT_FOUND = new Object();
	public static final int PURGE_PERIOD_MS = 1000;
	private static final boolean SUPPORTS_REMOVE_ON_CANCEL;
    private static volatile Object cachedRemoveOnCancelMethod;

	static {
		// Remove-on-cancel is only attempted on API 21 and above; below that, every executor falls
		// back to purging.
		boolean setRemove = Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP;
        SUPPORTS_REMOVE_ON_CANCEL = setRemove;
    }
    volatile boolean disposed;

	private final ScheduledExecutorService executor;

	public ThreadPoolScheduler(ThreadFactory threadFactory) {
		ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1, threadFactory);
		// Without the policy, a cancelled delayed task stays queued until its delay expires, so
		// the executor is registered for periodic purging instead.
		if(!setRemoveOnCancel(scheduledExecutorService)){
			if (scheduledExecutorService instanceof ScheduledThreadPoolExecutor) {
				registerForPurge((ScheduledThreadPoolExecutor) scheduledExecutorService);
			}
		}

		executor = scheduledExecutorService;
	}


	/**
	 * Registers a ScheduledExecutorService for periodic purging of its internal
	 * work queue until it gets shut down.
	 * @param executor the target executor service, not null
	 */
	public static void registerForPurge(ScheduledThreadPoolExecutor executor) {

		// Loops until a purge executor is installed; a thread that loses the compareAndSet race
		// shuts down the executor it just built, retries, finds the winner's executor and breaks.
		for (;;) {
			ScheduledExecutorService exec = purgeExecutor.get();
			if (exec != null) {
				break;
			}

			exec = Executors.newScheduledThreadPool(1, new CokaThreadFactory(PURGE_THREAD_PREFIX));
			if (purgeExecutor.compareAndSet(null, exec)) {

				Runnable purgeTask = new Runnable() {
					@Override
					public void run() {
						purgeAll();
					}
				};

				// The first purge runs 1000 ms after installation and then every 1000 ms.
				exec.scheduleAtFixedRate(purgeTask, PURGE_PERIOD_MS, PURGE_PERIOD_MS, TimeUnit.MILLISECONDS);

				break;
			} else {
				exec.shutdownNow();
			}
		}

		purgeRegistry.putIfAbsent(executor, executor);
	}

	public static void unregisterForPurge(ScheduledExecutorService executor) {
		purgeRegistry.remove(executor);
	}

	/**
	 * Executors found shut down are dropped here, so entries also leave the registry without
	 * unregisterForPurge; a caught exception only ends the current sweep.
	 */
	static void purgeAll() {
		try {
			Iterator<ScheduledThreadPoolExecutor> it = purgeRegistry.keySet().iterator();
			while (it.hasNext()) {
				ScheduledThreadPoolExecutor exec = it.next();
				if (!exec.isShutdown()) {
					exec.purge();
				} else {
					it.remove();
				}
			}
		} catch (Throwable ex) {
			// ignored because purging is an optional task
		}
	}

	/**
	 * Tries to set the 'remove on cancel' policy by looking up the method via reflection.
	 * @param executor the executor to call setRemoveOnCancelPolicy(true) on.
	 * @return true if the policy was successfully set
	 */
	public static boolean setRemoveOnCancel(ScheduledExecutorService executor) {

		if (SUPPORTS_REMOVE_ON_CANCEL) {
			Method m;
			if (executor instanceof ScheduledThreadPoolExecutor) {
				Object o = cachedRemoveOnCancelMethod;

				// The lookup result is cached once for all ScheduledThreadPoolExecutor instances,
				// so after a miss later calls return false without reflection.
				if (o == NOT_FOUND) {
					//如果cachedRemoveOnCancelMethod 等于NOT_FOUND，说明返回false
					return false;
				} else
				if (o == null) {

					//如果cachedRemoveOnCancelMethod为空，则需要获取对应的方法对象
					m = findRemoveOnCancelMethod(executor);

					if (m != null) {
						//如果不为空，缓存找到的方法对象
						cachedRemoveOnCancelMethod = m;
					} else {
						//如果为空，则保存对应的状态
						cachedRemoveOnCancelMethod = NOT_FOUND;
					}
				}
				else {
					//如果cachedRemoveOnCancelMethod有缓冲的方法对象，则使用缓存的方法对象
					m = (Method) o;
				}

			} else {
				// Other executor types are looked up on every call and never cached.
				m = findRemoveOnCancelMethod(executor);
			}

			if (m != null) {
				try {
					// Any reflective failure is swallowed and reported as false, which sends the
					// constructor down the purge path.
					m.invoke(executor, true);
					return true;
				} catch (Exception ex) {
				}
			}
		}
		return false;
	}

	/**
	 * Finds the setRemoveOnCancelPolicy method on the class hierarchy of the given executor service.
	 * @param executor the executor service to lookup the method on
	 * @return the method or null if not found
	 */
	static Method findRemoveOnCancelMethod(ScheduledExecutorService executor) {
		Method[] methods = executor.getClass().getMethods();
		for (Method m : methods) {
			// Matches on the name plus a single primitive boolean parameter; getMethods includes
			// public methods inherited from superclasses.
			if (m.getName().equals("setRemoveOnCancelPolicy")) {
				Class<?>[] paramTypes = m.getParameterTypes();
				if (paramTypes.length == 1 && paramTypes[0] == boolean.class) {
						return m;
				}
			}
		}
		return null;
	}
	@Override
	public Cancelable schedule(Runnable action) {
		  return scheduleTask(action,0,null);
	}

	@Override
	public Cancelable scheduleDelayed(Runnable action, long delayTime, TimeUnit unit) {
		return scheduleTask(action, delayTime, unit);
	}

	@Override
	public void dispose() {
		// shutdownNow discards queued tasks and interrupts running ones; the executor cannot be
		// reused, so later scheduleTask calls are rejected with RejectedExecutionException.
		disposed = true;
		executor.shutdownNow();
		unregisterForPurge(executor);
	}

	@Override
	public boolean isDisposed() {
		return disposed;
	}


	public  Cancelable scheduleTask (Runnable action,long delayTime, TimeUnit unit){
		Future<?> f;
		// A delay of zero or below submits at once and ignores unit, which lets schedule pass
		// null; a delay of 500 with MILLISECONDS goes through schedule and runs about half a
		// second later.
		if(delayTime<=0){
			f = executor.submit(action);
		}else{
			f = executor.schedule(action, delayTime, unit);
		}
		return new FutureCancelable(f);
	}
}
