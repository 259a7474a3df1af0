package com.didi.sdk.envconfig.envset.callback;

import android.app.Activity;

/** A load result for a settings screen, handed over on its UI thread while the screen lives. */
public abstract class EnvCallback<T> {
    private final Activity activity;

    public EnvCallback(Activity activity) {
        this.activity = activity;
    }

    public abstract void onResult(T data);

    public void deliver(final T data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    onResult(data);
                }
            }
        });
    }
}
