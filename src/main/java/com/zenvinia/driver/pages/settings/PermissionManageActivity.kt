/*
 * Shows a settings screen with one row per app permission and one row per authorization protocol,
 * each built from an item list in onCreate. Rows are inflated once, then onStart re-reads
 * permission grants, the floating window state and the recording authorization to set their
 * labels, so the screen catches changes made in system settings or elsewhere. Clicks go to the
 * separate listener classes, which call back into showRevokeDialog and the companion's URL
 * getters. A broadcast receiver registered in onCreate and removed in onDestroy refreshes the
 * protocol row whenever the authorization flag changes, and a result for request code 111
 * refreshes the driver's access state.
 */
package com.zenvinia.driver.pages.settings

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.sdk.business.api.ApolloService
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.AssistantWindowService
import com.didi.sdk.business.api.BusinessRouter
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.foundation.tools.BroadcastUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.business.audiorecorder.AudioRecordHelper
import com.didi.sdk.business.view.BaseRawActivity
import com.zenvinia.driver.settings.RawActivity
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didichuxing.foundation.spi.ServiceLoader

class PermissionManageActivity : RawActivity() {

    // 权限名称与权限的对应, 如果 isFloating 为 true, 则读取浮窗服务状态
    internal class PermissionItem(val permission: String, val name: String, val isFloating: Boolean = false)

    // 需要授权的协议
    internal class ProtocolItem(val name: String, val desc: String, val jumpUrl: String, val confirmUrl: String)


    /**
     * The order here fixes the order of rows, and updatePermissionStatus matches rows by index, so
     * items must not be added, removed or reordered after onCreate builds the layout. The floating
     * item carries an empty permission string and is never checked as a permission.
     */
    private val permissionItems = arrayListOf(
        PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置"),
        PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风"),
        PermissionItem(Manifest.permission.CAMERA, "相机"),
        PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储"),
        PermissionItem(Manifest.permission.READ_PHONE_STATE, "读取设备信息"),
        PermissionItem("", "悬浮窗", true)).also {
        // Android Q 增加后台定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Inserted at index 1, right after fine location, so on Q and above the list has seven
            // items and below it has six.
            it.add(1, PermissionItem(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "后台位置"))
        }
    }

    /**
     * jumpUrl and confirmUrl are fallbacks, used only when the remote toggle yields no non-empty
     * URL.
     */
    private val protocolItems = arrayListOf(
        ProtocolItem("录音录像", "详细规则请查看{《录音录像授权规则条款》}",
            "https://pub.driver.example/static/c53c8bfe92cf23bc19c79b4ffd1971dd/index.html",
            "https://page.driver.example/driver-record-authorization/index.html"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityConfig = BaseRawActivity.ActivityConfig.Builder().setShowTitleBar(true).build()
        setContentView(R.layout.permission_manage_activity)
        // The title bar's left action simply closes this screen.
        findViewById<com.didi.sdk.business.view.titlebar.TitleBar>(R.id.title_bar)?.setTitleWithLeftAction(getString(R.string.trip_permission_manage_title),
            View.OnClickListener { finish() })

        // 动态地填充 “权限” 一块的内容
        permissionItems.forEach {
            val layout = findViewById<LinearLayout>(R.id.permissionItemsLayout)!!
            // Inflated without attaching so that the full-width layout params passed to addView
            // below apply.
            val permissionLayout = layoutInflater.inflate(R.layout.permission_item, layout, false)

            val permissionName = permissionLayout.findViewById<KfTextView>(R.id.titleView)!!
            permissionName.text = it.name

            val permissionStatus = permissionLayout.findViewById<KfTextView>(R.id.statusView)!!
            // The status label is the clickable part; the listener gets it so a floating-window
            // click can update the label at once.
            permissionStatus.setOnClickListener(PermissionItemClickListener(permissionStatus, it, this))

            layout.addView(permissionLayout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // 动态地填充 “协议” 一块的内容
        protocolItems.forEach {
            val layout = findViewById<LinearLayout>(R.id.protocolItemsLayout)!!
            val permissionLayout = layoutInflater.inflate(R.layout.protocol_item, layout, false)

            val permissionName = permissionLayout.findViewById<KfTextView>(R.id.titleView)!!
            permissionName.text = it.name

            val permissionStatus = permissionLayout.findViewById<KfTextView>(R.id.txt_protocol_desc)!!
            // desc is turned into HTML by toStrongColorHtml using the app theme colour hex, then
            // parsed into styled text; tapping it opens the rules page.
            permissionStatus.text = Html.fromHtml(SpannableUtilsKt.toStrongColorHtml(it.desc, AppInfoService.getInstance().getThemeColorHex()))
            permissionStatus.setOnClickListener(PrivacyLinkClickListener(it, this))

            val permissionDesc = permissionLayout.findViewById<TextView>(R.id.statusView)!!
            // This label's grant or revoke text is set later, in updateProtocolStatus.
            permissionDesc.setOnClickListener(ProtocolActionClickListener(it, this))
            layout.addView(permissionLayout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // Property initializers run during construction, so the receiver already exists here even
        // though it is declared further down.
        BroadcastUtils.registerReceiver(protocolFlagChangedReceiver, "protocol_confirm_flag_change")
    }

    /**
     * Runs each time the screen becomes visible, so labels reflect changes made in system settings
     * before returning.
     */
    override fun onStart() {
        super.onStart()
        updatePermissionStatus()
        updateProtocolStatus()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        BroadcastUtils.unregister(protocolFlagChangedReceiver)
        super.onDestroy()
    }

    /**
     * Rows are found by position: an item's index in permissionItems must equal its child index in
     * permissionItemsLayout, which holds because onCreate adds them in the same order.
     */
    private fun updatePermissionStatus() {
        permissionItems.forEachIndexed { index, it ->
            val checked = when {
                // isFloating is tested first, so the floating item's empty permission string never
                // reaches checkSelfPermission.
                it.isFloating -> assistantWindow()?.isShowing() == true
                ContextCompat.checkSelfPermission(this, it.permission) == PackageManager.PERMISSION_GRANTED -> true
                else -> false
            }

            val layout = findViewById<LinearLayout>(R.id.permissionItemsLayout)!!
            val permissionLayout = layout.getChildAt(index)
            val permissionStatus = permissionLayout.findViewById<TextView>(R.id.statusView)!!
            permissionStatus.text = if (checked) "已开启" else "未开启"

            // The label was already set to not enabled for this pass; after showing the window it
            // changes only on the next onStart or a click.
            if (it.isFloating && !checked) {
                // 自动显示悬浮窗
                assistantWindow()?.show()
            }
        }
    }

    private fun updateProtocolStatus() {
        val audioRecordHelper = AudioRecordHelper.get()
        val grant = audioRecordHelper.orderModel.isPermissionGranted

        // The section is hidden only when recording is not authorized and the driver's access
        // state is not accessible; for example, granted but not accessible still shows it, with
        // the revoke label.
        if (!grant && !DriverInfoService.getInstance().accessState.isAccessible) {
            findViewById<LinearLayout>(R.id.protocolItemsLayout)!!.visibility =
                View.GONE
        } else {
            // With a single protocol item, the first statusView inside the section is that item's
            // action label.
            val permissionStatus =
                findViewById<LinearLayout>(R.id.protocolItemsLayout)!!.findViewById<TextView>(R.id.statusView)!!
            permissionStatus?.let { it.text = if (grant) "取消授权" else "去授权" }
            findViewById<LinearLayout>(R.id.protocolItemsLayout)!!.visibility =
                View.VISIBLE
        }
    }

    private val protocolFlagChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
             // Labels are refreshed first; the toast then reports the authorization flag, read
             // again from AudioRecordHelper.
             updateProtocolStatus()
            val grant = AudioRecordHelper.get().orderModel.isPermissionGranted
            if (grant) {
                ToastManager.getInstance().showSuccess("授权成功")
            } else {
                ToastManager.getInstance().showError("授权失败")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 111 is handled; during a serving order the helper is told the protocol
        // was confirmed, and the access state is refreshed in either case.
        if (requestCode == 111) {
            if (OrderServingService.getInstance().isServing()) {
                AudioRecordHelper.get().onProtocolConfirmed(this)
            }
            DriverInfoService.getInstance().accessState.refresh(null)
        }
    }

    /**
     * Nothing is revoked here: the dialog only offers contacting customer service or dismissing.
     */
    internal fun showRevokeDialog() {
        DialogManager.getInstance().showDialog(this@PermissionManageActivity, DialogServiceProvider.DialogInfo.Builder()
            .setTitle("确认撤销授权？")
            .setMessage("车内录音录像将用于行程风险判断，撤销授权将无法使用出行服务，如需撤销联系客服。")
            .addButton(DialogServiceProvider.DialogInfo.DialogButtonInfo.Builder().setText("联系客服").setType(1).build())
            .addButton(DialogServiceProvider.DialogInfo.DialogButtonInfo.Builder().setText("我再想想").setType(2).setHighlight(true)
                .build()).build(), object : DialogServiceProvider.OnDialogClickListener {
            override fun onClick(buttonType: Int, extra: Int, input: String?) {
                // Type 1 is the contact button; its URL comes from the remote toggle, falling back
                // to the environment's service URL when that is null or empty. Type 2 leads to no
                // action here.
                if (buttonType == 1) {
                    BusinessRouter.getInstance()
                        .open(this@PermissionManageActivity,
                            getCustomerServiceUrl().takeIf { it?.isNotEmpty() == true }
                                ?: RequestEnvService.getInstance().getServiceUrl(), "")
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context falls back to the application context.
            val ctx = context ?: AppContextProvider.getInstance().getContext()
            val intent = Intent(ctx, PermissionManageActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (ctx !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            ctx.startActivity(intent)
        }

        /** The floating assistant window (registered AssistantWindowService), or null. */
        internal fun assistantWindow(): AssistantWindowService? =
            ServiceLoader.load(AssistantWindowService::class.java).get()

        /** A parameter of the remote toggle "kfdriver_permission_manager"; null while the toggle is off. */
        private fun permissionToggle(key: String): String? {
            // Null when no remote-config service is registered.
            val apollo = ServiceLoader.load(ApolloService::class.java).get() ?: return null
            // A missing key reads as empty; callers treat empty and null alike by using their own
            // fallback URL.
            return if (apollo.isToggleOn("kfdriver_permission_manager")) apollo.getParam("kfdriver_permission_manager", key, "") else null
        }

        fun getGrantProtocol(): String? {
            return permissionToggle("record_permsson_grant_protocol")
        }

        fun getPrivacyProtocol(): String? {
            return permissionToggle("record_privacy_protocol")
        }

        fun getCustomerServiceUrl(): String? {
            return permissionToggle("customer_service_url")
        }

    }
}
