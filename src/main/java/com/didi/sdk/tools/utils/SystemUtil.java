/*
 * Answers two runtime questions: whether the platform is at least a given API level, and whether
 * this app's process named after the package is in the foreground, judged from ActivityManager's
 * process list.
 */
package com.didi.sdk.tools.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/** Platform version and app state checks. */
public final class SystemUtil {
    private SystemUtil() {
    }

    public static final class Version {
        private Version() {
        }

        public static boolean isAtLeast(int sdkInt) {
            // On API 28, isAtLeast(28) is true and isAtLeast(29) is false.
            return Build.VERSION.SDK_INT >= sdkInt;
        }
    }

    public static final class AppState {
        private AppState() {
        }

        /** Whether a process of this app is in the foreground. */
        public static boolean isForeground(Context context) {
            if (context == null) {
                return false;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null || am.getRunningAppProcesses() == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Only a process named exactly as the package matches, so a process such as
                // "pkg:remote" is skipped. The first match decides, and any importance other than
                // foreground gives false.
                if (info.processName != null && info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            return false;
        }
    }
}
