/*
 * Holds the settings CarFaceSdk.init stores: the context used for HTTP calls and the debug flag
 * and host. It is built once through SdkConfigBuilder and its fields are final.
 */
package com.didichuxing.carface;

import android.content.Context;

/** How the car-face check runs: the app context and the debug host. */
public class SdkConfig {
    public final Context context;
    public final boolean debug;
    public final String debugEnv;

    private SdkConfig(SdkConfigBuilder b) {
        context = b.context;
        debug = b.debug;
        debugEnv = b.debugEnv;
    }

    public static class SdkConfigBuilder {
        private Context context;
        private boolean debug;
        private String debugEnv;

        /**
         * Keeps the application context rather than the passed one, so a stored config does not
         * hold on to an activity; null stays null, and startCarFace then fails with code 101.
         */
        public SdkConfigBuilder setContext(Context c) { context = c == null ? null : c.getApplicationContext(); return this; }
        public SdkConfigBuilder setDebug(boolean d) { debug = d; return this; }
        public SdkConfigBuilder setDebugEnv(String e) { debugEnv = e; return this; }

        /**
         * Takes no validation step: debug defaults to false and debugEnv to null.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
