/*
 * Key-value storage in a named private SharedPreferences file. Reads go straight to the
 * preferences object. Every write builds an Editor and hands it to one shared single-thread
 * executor that calls commit() there. Callers therefore never wait on disk, and writes from all
 * instances commit in the order they were submitted. A read right after a put can still return the
 * old value until the queued commit has run.
 */
package com.garvidor.didi.ipcall.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.garvidor.didi.ipcall.manager.CallConfig;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SharedPreferencesRepository {
    /**
     * One thread and an unbounded queue mean edits never run concurrently; DiscardPolicy drops
     * tasks only once the executor has been shut down.
     */
    private static final ThreadPoolExecutor writeExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                new ThreadFactory() {
                    private final AtomicLong counter = new AtomicLong(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "SharedPreferencesRepository#" + counter.getAndIncrement());
                    }
                }, new ThreadPoolExecutor.DiscardPolicy());

    private final String name;

    private final SharedPreferences preferences;

    private final Context context;

    private final Object lock = new Object();

    /**
     * Needs CallConfig's Context to be set; forName checks this before calling the constructor.
     */
    protected SharedPreferencesRepository(String name) {
        this.name = name;
        context = CallConfig.getInstance().getContext();
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns null while CallConfig has no Context, so callers must check the result.
     */
    public static SharedPreferencesRepository forName(final String name) {
        if (CallConfig.getInstance().getContext() != null) {
            return new SharedPreferencesRepository(name);
        }
        return null;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit().putBoolean(key, value);
        applyEdit(editor);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int val) {
        SharedPreferences.Editor editor = preferences.edit().putInt(key, val);
        applyEdit(editor);
    }
    
    private static void applyEdit(SharedPreferences.Editor editor) {
        commitAsync(editor, null);
    }
    
    /**
     * commit() runs on the write thread, and a non-null callback is then posted to the main thread
     * with the commit result; applyEdit passes null, so the put methods get no result.
     */
    private static void commitAsync(final SharedPreferences.Editor editor,
                final CommitCallback callback) {
        writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean committed = editor.commit();
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCommitted(committed);
                        }
                    });

                }
            }
        });
    }
    
    interface CommitCallback {
        void onCommitted(boolean committed);
    }
}
