/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whatever
 * handler was set before it. On a crash it logs the exception type, process name and stack trace,
 * then builds a crash report and writes it through Logger2. It then passes the throwable on to the
 * earlier handler, or kills the process when there was none. If any of that logging throws, the
 * catch block still forwards the original throwable to the earlier handler.
 */
package com.zenvinia.driver.app;

import android.content.Context;
import android.util.Log;

import com.didi.sdk.business.api.Logger2;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;
import com.didichuxing.omega.sdk.common.utils.OLog;
import com.didichuxing.security.safecollector.SecurityHelper;

/**
 * Process-wide crash handler: logs the crash and hands it on to the previous default handler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was the default before install ran; it may be null, and then
     * passToDefaultHandler ends the process itself.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private final Context context;

    private static CrashHandler instance = null;

    private CrashHandler(Context context) {
        this.context = context;
        // The current default must be read before this object replaces it; reversed,
        // defaultHandler would be this handler, and forwarding would loop back into
        // uncaughtException.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only the first call creates and installs a handler; later calls change nothing, even when
     * they pass another context.
     */
    public static void install(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            OLog.i("caught a " + throwable.getClass().getName() + " from " + SecurityHelper
                    .getProcessName(context) + ".");
            String error = Log.getStackTraceString(throwable);
            OLog.d(error);
            handleException(thread, throwable);
        } catch (Throwable e) {
            // Fallback when logging or reporting failed: the original throwable, not the new one,
            // goes to the earlier handler, and nothing further happens when there is none.
            OLog.e("Crashed again in handle exception!!!", e);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }

    private void handleException(Thread t, Throwable e) {
        if (t == null || e == null) {
            OLog.e("WHY! handleException got a null Throwable.");
        }

        StringBuffer sb = new StringBuffer();
        // The report names the thread running this handler, not the thread passed in as t.
        sb.append("FATAL EXCEPTION:").append(
                Thread.currentThread().getName()).append("\r\n");
        if (context != null) {
            sb.append("Process:").append(
                    SecurityHelper.getProcessName(context.getApplicationContext())).append("\r\n");
        }
        sb.append(e.getClass().getName()).append("\r\n");

        sb.append(e.getMessage()).append("\r\n");
        sb.append(CommonUtil.getTraceInfo(e));
        Logger2.getInstance().writeLog(sb.toString());
        passToDefaultHandler(t, e);
    }

    public void passToDefaultHandler(Thread t, Throwable e) {
        if (defaultHandler == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            // Runs only when no earlier handler exists; the process is already being killed.
            System.exit(10);
            OLog.w("WHY!!!!!!!!!");
        } else {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
