package com.nearme.gamecenter.sdk.operation.verify;

/**
 * The last real-name state the game reported (1 to 4), for the statistics that follow it.
 */
public class ReportStateHolder {
    public static final Companion Companion = new Companion();

    public static class Companion {
        private String state = "";

        public synchronized void setState(String state) {
            this.state = state;
        }

        public synchronized String getState() {
            return state;
        }
    }
}
