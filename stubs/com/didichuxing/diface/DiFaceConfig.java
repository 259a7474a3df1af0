// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks: the camera is a device, so the face frame is the one the user passes in (FaceCapture).
package com.didichuxing.diface;

import android.content.Context;

public class DiFaceConfig {
    public final Context context;
    public final String appKey;

    private DiFaceConfig(Builder b) {
        context = b.context;
        appKey = b.appKey;
    }

    public static class Builder {
        private Context context;
        private String appKey;

        public Builder setContext(Context c) { context = c; return this; }
        public Builder setAppKey(String k) { appKey = k; return this; }

        public DiFaceConfig build() {
            return new DiFaceConfig(this);
        }
    }
}
