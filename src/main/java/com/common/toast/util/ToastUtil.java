package com.common.toast.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a toast on the main thread, ignoring a window that is already gone. */
public final class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(final Toast toast) {
        if (toast == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    toast.show();
                } catch (RuntimeException ignored) {
                    // the window token is gone (the screen closed meanwhile)
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
