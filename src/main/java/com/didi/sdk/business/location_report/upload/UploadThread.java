/*
 * Runs upload tasks one at a time on a background HandlerThread. sendIntent posts each intent to
 * the looper, and handleIntent finds the task for the intent's action and calls execute. The
 * action-to-task map is built once per class load from ServiceLoader providers that carry
 * ServiceProvider, keyed by the annotation's value. The two built-in actions are added last and
 * replace any provider with the same key. Task instances are static and shared, so a task's fields
 * carry over between intents and threads.
 */
package com.didi.sdk.business.location_report.upload;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class UploadThread extends HandlerThread {
    private static final ServiceLoader<UploadTask> taskLoader = ServiceLoader.load(UploadTask.class);

    private static final Map<String, UploadTask> tasks;

    static {
        Map<String, UploadTask> map = new HashMap<>();
        for (UploadTask task : taskLoader) {
            if (task.getClass().isAnnotationPresent(ServiceProvider.class)) {
                map.put(task.getClass().getAnnotation(ServiceProvider.class).value(), task);
            }
        }
        map.put("ACTION_UPLOAD_BASIC_INFO", new BasicInfoUploadTask());
        map.put("ACTION_UPLOAD_COLLECT_INFO", new CollectInfoUploadTask());
        tasks = Collections.unmodifiableMap(map);
    }

    private final Handler handler;
    /**
     * getLooper returns null when the thread is no longer alive, which is the case sendIntent
     * checks before posting.
     */
    private volatile Looper looper;

    /**
     * start must come before getLooper, which waits until the looper is prepared, so the thread
     * runs as soon as it is constructed.
     */
    public UploadThread() {
        super("UploadThread", Process.THREAD_PRIORITY_BACKGROUND);
        start();
        looper = getLooper();
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                handleIntent((Intent) msg.obj);
            }
        };
    }

    public synchronized void sendIntent(Intent intent) {
        if (null == looper) {
            Logger2.getInstance().info("UploadThread", "[sendIntent()]" + " called but intent is null");
            Logger2.getInstance().debug("[sendIntent()]" + " called but intent is null");
            return;
        }
        // The intent travels in msg.obj and is read back by handleMessage on this thread.
        handler.obtainMessage(0, intent).sendToTarget();
    }

    private void handleIntent(Intent intent) {
        if (null == intent || null == intent.getAction()) {
            Logger2.getInstance().info("UploadThread", "[onHandleIntent()]"
                    + " called but intent == null || intent.getAction() == null");
            Logger2.getInstance().debug("[onHandleIntent()]"
                    + " called but intent == null || intent.getAction() == null");
            return;
        }
        String action = intent.getAction();
        if (!tasks.containsKey(action)) {
            Logger2.getInstance().debug("Upload task not found for action " + action);
            return;
        }
        // Exceptions from a task are logged and swallowed, so the looper keeps serving later
        // intents.
        try {
            UploadTask uploadTask = tasks.get(action);
            if (null != uploadTask) uploadTask.execute(AppContextProvider.getInstance().getContext(), intent.getExtras());
        } catch (Exception e) {
            Logger2.getInstance().debug(Log.getStackTraceString(e));
        }
    }
}
