package com.garvidor.didi.ipcall.helper;

import android.content.Context;

public final class SecurityHelper {
    /**
     * Whether the app is in the background, where a call must not open a screen.
     */
    public static boolean isSecure(Context context) {
        // True while the app is not in the foreground (no process of it has foreground
        // importance): a call is then announced by notification.
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
