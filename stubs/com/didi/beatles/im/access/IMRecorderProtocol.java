// Stand-in for the IM SDK's microphone arbitration (com.didi.beatles.im.access.IMRecorderProtocol):
// parts that record ask for the microphone with a level; a higher level takes it from a lower one.
package com.didi.beatles.im.access;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * requireRecorder(level) grants the microphone when it is free or held at a lower level (the
 * holder level is kept in currentUseLevel, 0 when free); every handler hears onRecorderAcquired.
 * releaseRecorder(level) frees it when held at that level; every handler hears
 * onRecorderReleased(level). Handlers are told on the main thread.
 */
public final class IMRecorderProtocol {
    private static final IMRecorderProtocol INSTANCE = new IMRecorderProtocol();

    /** The level holding the microphone; 0 when free. Read by name by the app's recorder. */
    private static volatile int currentUseLevel;

    public interface IIMRecorderProtocolHandler {
        void onRecorderReleased(int level);

        void onRecorderAcquired();

        int getLevel();
    }

    private final Set<IIMRecorderProtocolHandler> handlers = new CopyOnWriteArraySet<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static IMRecorderProtocol getInstance() {
        return INSTANCE;
    }

    private IMRecorderProtocol() {
    }

    public void registerRecorderProtocolHandler(IIMRecorderProtocolHandler handler) {
        if (handler != null) handlers.add(handler);
    }

    public void unregisterRecorderProtocolHandler(IIMRecorderProtocolHandler handler) {
        handlers.remove(handler);
    }

    public int getCurrentUseLevel() {
        return currentUseLevel;
    }

    public synchronized boolean requireRecorder(int level) {
        if (currentUseLevel != 0 && currentUseLevel > level) {
            return false;
        }
        currentUseLevel = level;
        main.post(() -> {
            for (IIMRecorderProtocolHandler h : handlers) h.onRecorderAcquired();
        });
        return true;
    }

    public synchronized void releaseRecorder(final int level) {
        if (currentUseLevel != level) {
            return;
        }
        currentUseLevel = 0;
        main.post(() -> {
            for (IIMRecorderProtocolHandler h : handlers) h.onRecorderReleased(level);
        });
    }
}
