/*
 * Brings the app's task back to the foreground when it is not visible. The no-argument form takes
 * the context from ToolsFacade.accessor and checks AndroidUtil.AppStateUtil. Only when the app is
 * not in the foreground does it call the context form, which moves the task of the accessor's
 * current activity to the front.
 */
package com.didi.sdk.foundation.tools

import android.app.ActivityManager
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.tools.utils.AndroidUtil

class AppForegroundUtil {

    companion object {
        /**
         * 判断应用是否可见。如果不可见则将应用移动到前面。
         * Determine whether the application is visible. If not, move the application to the front.
         */
        @JvmStatic
        fun bringToFront() {
            ToolsFacade.accessor.context.apply {
                if (!AndroidUtil.AppStateUtil.isAppInForeground(this)) {
                    bringToFront(this)
                }
            }
        }

        @JvmStatic
        fun bringToFront(context: Context) {
            val activity: FragmentActivity? = ToolsFacade.accessor.getCurrentActivity()
            // With no current activity there is no task id to move, so the call logs a message and
            // returns.
            if (null == activity) {
                Logger2.getInstance().logMessage("bringActivityToFront fail")
                return
            }
            try {
                val am: ActivityManager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // MOVE_TASK_WITH_HOME puts the home screen beneath the moved task. Any exception
                // from the system call is logged, not rethrown.
                am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            } catch (e: Exception) {
                Logger2.getInstance().logError("AppUtil", "failed to bringActivityToFront. ", e)
            }
        }
    }

}
