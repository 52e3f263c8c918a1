// Stand-in for the statistics SDK: its settings, built with SDKConfig.Builder.
package com.heytap.statistics.config;

public class SDKConfig {

    private final boolean switchOn;
    private final boolean traceError;
    private final boolean debug;

    private SDKConfig(Builder builder) {
        this.switchOn = builder.switchOn;
        this.traceError = builder.traceError;
        this.debug = builder.debug;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public static class Builder {
        private boolean switchOn;
        private boolean traceError;
        private boolean debug;

        public Builder setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
            return this;
        }

        public Builder setTraceError(boolean traceError) {
            this.traceError = traceError;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SDKConfig build() {
            return new SDKConfig(this);
        }
    }
}
