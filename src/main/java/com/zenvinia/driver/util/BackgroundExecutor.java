package com.zenvinia.driver.util;

import com.didi.sdk.tools.utils.ThreadUtils;

import java.util.concurrent.Executor;

/** Runs tasks off the main thread, on the app's shared executor. */
public final class BackgroundExecutor implements Executor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        ThreadUtils.executeExecutor(command);
    }
}
