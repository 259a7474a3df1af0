/*
 * Builds a plain-text crash report. It contains device and account lines, the channel and crash
 * time, then the thrown exception with its stack, followed by each nested cause in turn.
 * buildCrashReport lays out the report and calls formatThrowable once per throwable in the chain.
 */
package com.zenvinia.driver.util;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.tools.utils.TimeUtil;

/**
 * 异常信息
 */
public final class CrashReportBuilder {

    /**
     * ex must not be null: its cause is read right after formatting, and formatThrowable returns
     * an empty string for null.
     */
    public static String buildCrashReport(Context ctx, final Throwable ex) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildDeviceInfo(ctx));
        sb.append("\n");
        sb.append("channel: ");
        sb.append(AppInfoService.getInstance().getChannel());
        sb.append("\n");
        sb.append("crashtime: ");
        sb.append(TimeUtil.INSTANCE.formatCurrentTime(""));
        sb.append("\n");
        sb.append("crashlog:");
        sb.append("\n");
        Throwable cause = ex;
        // The top exception is printed without a prefix. The loop then walks getCause(), so an
        // exception wrapped twice prints three blocks, and the last two start with "Caused by: ".
        sb.append(formatThrowable(cause, true));
        cause = cause.getCause();
        /**
         * Throwable的getCause()表示Throwable的起因(原因)，一般这个异常都是嵌套的。
         * 什么是异常链呢？ 实际上异常链就是一种异常的包装
         */
        while (cause != null) {
            sb.append(formatThrowable(cause, false));
            cause = cause.getCause();
        }

        return sb.toString();
    }

    /**
     * 获取设备信息
     */
    public static String buildDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        // For example, manufacturer "Acme", model "X1" and release "13" give "device: Acme
        // X1(13)".
        sb.append(new StringBuilder().append("device: ").append(Build.MANUFACTURER).append(" ").append(DeviceInfo.getInstance().getModel()).append("(").append(Build.VERSION.RELEASE).append(")").toString());
        sb.append("\n");
        sb.append(new StringBuilder().append("phone: ").append(UserInfoProvider.getInstance().getPhone()).toString());
        sb.append("\n");
        // The device-id extra is appended directly after the IMEI, with no separator between them.
        sb.append(new StringBuilder().append("imei: ").append(DeviceInfo.getInstance().getImei()).append("").append(AppInfoService.getInstance().getDeviceIdExtra()).toString());
        return sb.toString();
    }

    private static String formatThrowable(Throwable ex, boolean mainException) {
        String eol = "\n";
        if (ex == null) {
            return "";
        }
        // Only nested causes get the "Caused by: " prefix, in the same form as a standard Java
        // stack trace.
        String result = !mainException ? "Caused by: " : "";
        /**
         * getName()返回实体（类、接口、数组类、基本类型或 void） 名称
         */
        final StringBuilder sb = new StringBuilder();
        sb.append(new StringBuilder().append(result).append(ex.getClass().getName()).append(": ").toString());
        // A null message is appended as the text "null".
        sb.append(ex.getLocalizedMessage());//返回此Throwable的本地化描述。这种方法的设计是为了允许一个子类覆盖这个方法为了产生一个本地化的消息。默认情况下，这种方法只返回一个调用Throwable.getMessage()结果。
        sb.append(eol);
        /**
         * 返回异常的堆栈调用信息, 堆栈数组可能为空.
         */
        StackTraceElement[] stackTrace = ex.getStackTrace();
        // Each frame prints as class.method(file:line). An empty trace leaves only the header
        // line. A missing file name prints as "null", and a native frame shows line -2.
        if (stackTrace != null && stackTrace.length > 0) {
            for (StackTraceElement element : stackTrace) {
                sb.append("");
                sb.append(element.getClassName());
                sb.append(".");
                sb.append(element.getMethodName());
                sb.append("(");
                sb.append(element.getFileName());
                sb.append(":");
                sb.append(element.getLineNumber());
                sb.append(")");
                sb.append(eol);
            }
        }
        return sb.toString();
    }
}
