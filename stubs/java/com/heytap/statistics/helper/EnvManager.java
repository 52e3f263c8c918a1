// Stand-in for the statistics SDK: which server environment events would go to (kept, not used
// for sending; the stand-in sends nothing).
package com.heytap.statistics.helper;

public class EnvManager {

    private static final EnvManager INSTANCE = new EnvManager();

    private volatile int env;

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    public void switchEnv(int env) {
        this.env = env;
    }

    public int getEnv() {
        return env;
    }
}
