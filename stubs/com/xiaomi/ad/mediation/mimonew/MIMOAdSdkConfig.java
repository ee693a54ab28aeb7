package com.xiaomi.ad.mediation.mimonew;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's init options: only the debug flag.
 */
public class MIMOAdSdkConfig {
    private final boolean mDebug;

    private MIMOAdSdkConfig(boolean debug) {
        mDebug = debug;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public static class Builder {
        private boolean mDebug;

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig(mDebug);
        }
    }
}
