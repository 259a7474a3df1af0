package com.zenvinia.driver.psg

import android.app.Activity
import java.lang.ref.WeakReference

/** The driver screen opened from the passenger app, while it is alive (weakly held). */
object CurrentActivity {
    @JvmStatic
    var activityRef: WeakReference<Activity>? = null

    @JvmStatic
    fun get(): Activity? = activityRef?.get()
}
