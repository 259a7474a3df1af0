/*
 * Shows whether the app's notifications are on and lets the user open the system notification
 * settings by tapping the title view. onCreate sets up the title bar and the click listener once.
 * onStart reads the notification state again every time the screen becomes visible, so the labels
 * are current after the user comes back from system settings. onClick hands control to
 * NotificationUtils and shows a guide from ConfigManager as the fallback.
 */
package com.zenvinia.driver.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.didi.sdk.business.api.ConfigManager
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.business.view.titlebar.TitleBar
import com.didi.sdk.foundation.tools.NotificationUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R.id
import com.zenvinia.driver.R.layout
import com.zenvinia.driver.R.string

class NotificationSettingsActivity : BaseRawActivity(), View.OnClickListener {
 
    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context falls back to the application context from ContextProviderService, so
            // callers without an Activity can still open this screen.
            val c = context ?: ContextProviderService.getInstance().appContext
            val intent = Intent(c, NotificationSettingsActivity::class.java)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context.
            if (c !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            c.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityConfig = BaseRawActivity.ActivityConfig.ActivityConfigBuilder().setShowTitleBar(true).build()
        setContentView(layout.activity_notification_settings)
        // The !! makes a layout missing title_bar or title fail at startup.
        findViewById<TitleBar>(id.title_bar)!!.setTitleWithLeftAction(getString(string.notification_settings_title)) { finish() }
        findViewById<KfTextView>(id.title)!!.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        renderStatus(NotificationUtils.isNotificationEnabled())
    }

    /**
     * Both labels always change together, so status and sub-text cannot disagree.
     */
    private fun renderStatus(enabled: Boolean) {
        if (enabled) {
            findViewById<KfTextView>(id.status)!!.setText(string.notification_open)
            findViewById<KfTextView>(id.check_sub_btn)!!.setText(string.notification_sub_open)
        } else {
            findViewById<KfTextView>(id.status)!!.setText(string.notification_close)
            findViewById<KfTextView>(id.check_sub_btn)!!.setText(string.notification_sub_close)
        }
    }



    override fun onClick(v: View?) {
        // Falls back to the guide if the system settings page cannot be opened
        NotificationUtils.goToNotificationSettings(this) {
            ConfigManager.getInstance().showNotificationGuide(this, getString(string.notification_settings_title))
        }
    }
}
