/*
 * Scans the app's own tasks from ActivityManager and answers true as soon as one has LoginActivity
 * as its top activity. It answers false when none does, including when there are no tasks.
 */
package com.didi.sdk.foundation.passport;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.unifylogin.view.LoginActivity;

/** Whether the sign-in page is on top of one of the app's tasks. */
public final class LoginState {
    private LoginState() {
    }

    public static boolean isLoginShowing() {
        Context context = AppContextProvider.getInstance().getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ComponentName top = task.getTaskInfo().topActivity;
            // The match is on the exact class name, so a subclass of LoginActivity on top does not
            // count, and a task with no top activity is skipped.
            if (top != null && LoginActivity.class.getName().equals(top.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
