// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.security.eid.EidCardReader;

/**
 * The reader's session: init opens the reader (it fails with {@link #NO_NFC} without a context),
 * read hands the next reading of {@link EidCardReader} ({@link #NO_CARD} with none), release closes
 * it. Listeners are called on the main thread.
 */
public final class EidManager {
    public static final int NO_NFC = -1;
    public static final int NO_CARD = -2;

    public interface InitListener {
        void onSuccess();

        void onFailed(int code);
    }

    public interface ReadListener {
        void onRead(String reading);

        void onFailed(int code);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean open;

    private EidManager() {
    }

    public static void init(Context context, final InitListener listener) {
        open = context != null;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(NO_NFC);
                }
            }
        });
    }

    public static void read(final ReadListener listener) {
        final String reading = open ? EidCardReader.take() : null;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!open) {
                    listener.onFailed(NO_NFC);
                } else if (reading == null) {
                    listener.onFailed(NO_CARD);
                } else {
                    listener.onRead(reading);
                }
            }
        });
    }

    public static void release() {
        open = false;
    }
}
