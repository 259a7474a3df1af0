/*
 * Shows whether the app's notifications are enabled and sends the user to the system settings to
 * change them. onStart reads the current state each time the screen becomes visible, so the text
 * changes after the user comes back from the system page. Tapping rlNotice builds an
 * app-notification-settings intent. If starting it throws, the screen falls back to
 * AudioRecorderManager's settings opener.
 */
package com.zenvinia.driver.pages.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.core.app.NotificationManagerCompat

import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.audiorecorder.AudioRecorderManager
import com.zenvinia.driver.pages.base.BaseRawActivity
import com.zenvinia.driver.pages.base.RawActivity

/**
 * 通知设置Activity
 */
class NotificationSettingsActivity : RawActivity(), View.OnClickListener {

    /**
     * Created on first use in onStart from the application context, so it holds no reference to
     * this activity.
     */
    private val notificationManager : NotificationManagerCompat by lazy { NotificationManagerCompat.from(applicationContext) }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context falls back to the application, and a non-Activity context needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            val activity = context ?: DriverApplication.getInstance()
            Intent(activity, NotificationSettingsActivity::class.java).run {
                if (activity !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                activity.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityConfig = BaseRawActivity.Config.Builder().setEnabled(true).build()
        setContentView(R.layout.activity_notification_settings)
        titleBar.setTitle(getString(R.string.driver_settings_push_service_desc)) {
            finish()
        }
        findViewById<KfTextView>(R.id.rlNotice).setOnClickListener(this)
    }


    override fun onStart() {
        super.onStart()
        // Reading in onStart rather than onCreate is what refreshes the text when the user returns
        // from system settings.
        updateNotificationText(openDateSettings().areNotificationsEnabled())
    }

    /**
     * True shows the status title with the push tips; false shows the guide to turn notifications
     * on with the closed-state tips.
     */
    private fun updateNotificationText(isOpen: Boolean) {
        if (isOpen) {
            findViewById<KfTextView>(R.id.tvNoticeTitle).setText(R.string.setting_notification_status)
            findViewById<KfTextView>(R.id.notices).setText(R.string.driver_settings_push_service_tips)
        } else {
            findViewById<KfTextView>(R.id.tvNoticeTitle).setText(R.string.open_notice_guide)
            findViewById<KfTextView>(R.id.notices).setText(R.string.driver_setting_push_service_close_tips)
        }
    }

    override fun onClick(v: View?) {
        try {
            val intent = Intent()
            // Both branches use the same action; from Android O the package goes in
            // EXTRA_APP_PACKAGE, below it in the "app_package" extra, and "app_uid" is sent in
            // both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
            } else {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
            }

            startActivity(intent)
        } catch (e: Exception) {
            // Reached when startActivity throws, for example ActivityNotFoundException when no
            // activity handles the intent.
            AudioRecorderManager.getInstance().openSettings(this)
        }
    }

    /**
     * Returns the lazily created manager.
     */
    private fun openDateSettings() = notificationManager

}
