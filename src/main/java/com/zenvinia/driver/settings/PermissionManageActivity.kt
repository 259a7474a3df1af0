/*
 * Lists the app's permissions, each with a name, a description and a tappable status label that
 * opens the matching settings page. onCreate inflates one row per entry in permissionItems.
 * onStart rewrites every row's status, so the labels are current after the user returns from
 * settings. Rows are matched to entries only by position, so the list order and the child order of
 * permission_list must stay the same. Two custom "kf.permission.*" entries are checked and opened
 * through FloatWindowService and NotificationUtils; every other entry uses the platform
 * runtime-permission check and the app settings page.
 */
package com.zenvinia.driver.settings

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.business.api.FloatWindowService
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.foundation.tools.NotificationUtils
import com.didi.sdk.foundation.tools.ResourceUtils
import com.didi.sdk.tools.utils.AndroidUtil
import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R.id
import com.zenvinia.driver.R.layout
import com.zenvinia.driver.R.string
import com.zenvinia.driver.app.DriverApplication

/**
 * 应用权限管理
 */
class PermissionManageActivity : BaseRawActivity() {

    /**
     * granted is not the live grant state. Only the two custom entries set it to true, and code
     * acts on the custom path only when this flag and the matching permission string are both
     * present.
     */
    private class PermissionItem(
            val permission: String,
            val name: String,
            val description: String,
            val granted: Boolean = false
    )

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context falls back to the DriverApplication instance, which is not an
            // Activity and so gets FLAG_ACTIVITY_NEW_TASK below.
            val c = context ?: DriverApplication.getInstance()
            val intent = Intent(c, PermissionManageActivity::class.java)
            if (c !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            c.startActivity(intent)
        }
    }

    /**
     * The order here is the on-screen order. Titles and descriptions are resolved once, when the
     * activity object is constructed.
     */
    private val permissionItems: ArrayList<PermissionItem> = arrayListOf(
            PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, ResourceUtils.getString(string.manage_permission_location_title),
                    ResourceUtils.getString(string.manage_permission_location_content)),
            PermissionItem(Manifest.permission.RECORD_AUDIO, ResourceUtils.getString(string.manage_permission_microphone_title),
                    ResourceUtils.getString(string.manage_permission_microphone_content)),
            PermissionItem(Manifest.permission.CAMERA, ResourceUtils.getString(string.manage_permission_camera_title),
                    ResourceUtils.getString(string.manage_permission_camera_content)),
            PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, ResourceUtils.getString(string.manage_permission_photo_album_title),
                    ResourceUtils.getString(string.manage_permission_photo_album_content)),
            PermissionItem("kf.permission.FLOAT_WINDOW", ResourceUtils.getString(string.manage_permission_float_title),
                    ResourceUtils.getString(string.manage_permission_float_content), true),
            PermissionItem("kf.permission.NOTIFICATION", ResourceUtils.getString(string.manage_permission_notification_title),
                    ResourceUtils.getString(string.manage_permission_notification_content), true))

    /**
     * This runs after the property initializer above, so the list already exists.
     */
    init {
        // 当 android 版本不低于 10 时，添加后台定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Inserting at index 1 puts background location right after fine location and shifts
            // all later rows. On API 29 or higher there are seven rows and FLOAT_WINDOW sits at
            // index 5; below that there are six rows and it sits at index 4.
            permissionItems.add(1, PermissionItem(Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    ResourceUtils.getString(string.manage_permission_background_location_title),
                    ResourceUtils.getString(string.manage_permission_background_location_content)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityConfig = BaseRawActivity.ActivityConfig.ActivityConfigBuilder().setShowTitleBar(true).build()
        setContentView(layout.activity_permission_manage)
        titleBar.setTitleHasBack(getString(string.manage_permission_title)) { finish() }
        permissionItems.forEach { item ->
            val listView = findViewById<LinearLayout>(id.permission_list)
            // The inflater gets the list as parent only for layout parameters; attachToRoot is
            // false, so the row is added once, explicitly, with full-width parameters below.
            val itemView = layoutInflater.inflate(layout.item_permission, findViewById<LinearLayout>(id.permission_list), false)
            itemView.findViewById<KfTextView>(id.title)?.text = item.name
            itemView.findViewById<KfTextView>(id.check_sub_btn)?.text = item.description
            // Only the status label is clickable. Its text is read at click time, so the analytics
            // event records the status that onStart last wrote.
            itemView.findViewById<KfTextView>(id.status)?.setOnClickListener { v ->
                val text = (v as KfTextView).text
                reportClick(item.name, text?.toString())
                handleItemClick(item)
            }
            listView.addView(itemView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * A custom permission string without the granted flag falls through to the app settings page.
     */
    private fun handleItemClick(item: PermissionItem) {
        if (item.granted && "kf.permission.FLOAT_WINDOW" == item.permission) {
            openFloatWindowSettings()
        } else if (item.granted && "kf.permission.NOTIFICATION" == item.permission) {
            goToNotificationSettingsPage()
        } else {
            // The Runnable shows a toast naming the item and asks the user to enable it in
            // settings manually.
            showJumpFailure(item)
        }

    }

    private fun openFloatWindowSettings() {
        FloatWindowService.getInstance().requestPermission(null)
    }

    private fun goToNotificationSettingsPage() {
        NotificationUtils.goToNotificationSettings(this) {
            ToastManager.getInstance().showToast("跳转失败，请前往设置开启通知开关")
        }
    }

    private fun showJumpFailure(item: PermissionItem) {
        AndroidUtil.gotoAppSettings(this, Runnable {
            ToastManager.getInstance().showToast("跳转失败，请前往设置开启" + item.name + "权限")
        })

    }

    override fun onStart() {
        super.onStart()
        refreshPermissionStatus()
    }

    private fun refreshPermissionStatus() {
        // index must match the row's child position in permission_list.
        permissionItems.forEachIndexed { index, item ->
            val view = findViewById<LinearLayout>(id.permission_list).getChildAt(index).findViewById<TextView>(id.status)
            var granted = false
            if (item.granted && "kf.permission.FLOAT_WINDOW" == item.permission) {
                // When the float-window permission is missing, FloatWindowService is told about
                // the denial on every refresh, not only the first time.
                granted = if (FloatWindowService.getInstance().hasPermission()) {
                    true
                } else {
                    FloatWindowService.getInstance().onPermissionDenied()
                    false
                }
            } else if (item.granted && "kf.permission.NOTIFICATION" == item.permission) {
                granted = NotificationUtils.isNotificationEnabled()
            } else if (ContextCompat.checkSelfPermission(this, item.permission) == PackageManager.PERMISSION_GRANTED) {
                granted = true
            }
            // The notification open/close strings serve as the on/off label for every permission
            // row.
            view.setText(ResourceUtils.getString(if (granted) string.notification_open else string.notification_close))
        }
    }

    private fun reportClick(itemName: String?, statusText: String?) {
        // Event tracking runs on a worker thread. itemName and statusText may be null, and those
        // nulls go into the event map unchanged.
        ThreadUtils.runOnWorkThread({
            EventTracker.getInstance().trackEvent("kf_personal_info_app_rights_ck", mapOf("item_name" to itemName, "btn_txt" to statusText))
        })
    }
}
