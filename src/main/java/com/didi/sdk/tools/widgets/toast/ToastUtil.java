/*
 * Builds and shows the app's short toasts, using an application context that init stores. Each
 * show drops an empty text, fills a DefaultToastView with the text and, for success, warning or
 * error, a platform icon, then shows it centred. That build always runs on the main thread, either
 * directly or posted through MAIN, so current and lastText are only written there. The toast on
 * screen is cancelled before the next one is shown. Until init has run, every show and showToast
 * call does nothing.
 */
package com.didi.sdk.tools.widgets.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * The app's toasts: a text (and for success, warning and error an icon) in the app's toast view,
 * shown on the main thread; the next toast replaces the one showing. init gives it the app context.
 */
public final class ToastUtil {
    public static final int TYPE_INFO = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    /**
     * Set by init; volatile so that a show called on any thread sees the latest value.
     */
    private static volatile Context appContext;
    /**
     * The toast shown last, kept so that the next show can cancel it.
     */
    private static Toast current;
    private static CharSequence lastText;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void init(Context context) {
        if (context != null) {
            // Falls back to the given context when getApplicationContext returns null.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /** The text of the last toast shown, or null. */
    public static CharSequence getLastText() {
        return lastText;
    }

    public static void showToast(CharSequence text) {
        show(text, TYPE_INFO);
    }

    public static void showToast(int resId) {
        Context c = appContext;
        // A resId of 0 is skipped rather than looked up, which avoids a resource exception.
        if (c != null && resId != 0) {
            show(c.getString(resId), TYPE_INFO);
        }
    }

    public static void show(final CharSequence text, final int type) {
        // Read once into a local, so the posted runnable uses this same context even if init runs
        // again in between.
        final Context c = appContext;
        if (c == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Cancelling first means quick repeated calls replace the toast on screen instead
                // of queueing behind it.
                if (current != null) {
                    current.cancel();
                }
                DefaultToastView view = new DefaultToastView(c);
                view.getMessageView().setText(text);
                // iconOf returns 0 for TYPE_INFO and for unknown types, and the icon view is then
                // left as DefaultToastView sets it up.
                int icon = iconOf(type);
                if (icon != 0) {
                    view.getIconView().setImageResource(icon);
                    view.getIconView().setVisibility(View.VISIBLE);
                }
                Toast toast = new Toast(c);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                current = toast;
                lastText = text;
                toast.show();
            }
        };
        // On the main thread the toast shows at once. From a worker thread it is queued and shows
        // when the main looper reaches it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    /**
     * Maps a type to a platform drawable. For example, TYPE_WARNING (2) gives ic_dialog_alert, and
     * any value outside 1 to 3 gives 0, meaning no icon.
     */
    private static int iconOf(int type) {
        switch (type) {
            case TYPE_SUCCESS:
                return android.R.drawable.checkbox_on_background;
            case TYPE_WARNING:
                return android.R.drawable.ic_dialog_alert;
            case TYPE_ERROR:
                return android.R.drawable.ic_delete;
            default:
                return 0;
        }
    }
}
