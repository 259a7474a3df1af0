package com.zenvinia.driver.pages.settings

import android.app.Activity
import android.view.View
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.tools.utils.AppSettingsUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.assistantwindow.AssistantWindowManager
import com.zenvinia.driver.assistantwindow.adapter.AssistantWindowAdapter

internal class PermissionItemClickListener(
    private var statusView: KfTextView,
    private val item: PermissionManageActivity.PermissionItem,
    private val activity: PermissionManageActivity
) : View.OnClickListener {

    /**
     * For the floating item, this only registers show and hide callbacks so the label tracks the
     * window. It does not show or hide the window itself.
     */
    override fun onClick(v: View) {
        if (item.isFloating) {
            AssistantWindowManager.getInstance().setCallback(object : AssistantWindowAdapter.Callback {
                override fun onShown(activity: Activity) {
                    statusView?.text = "已开启"
                }
                override fun onHidden(activity: Activity) {
                    statusView?.text = "未开启"
                }
            })
        } else {
            // The block runs when settings cannot be opened, and names the permission so the
            // driver can enable it by hand.
            AppSettingsUtils.openAppSettings(activity) {
                ToastManager.getInstance().showToast("跳转失败，请前往设置开启${item.name}权限")
            }
        }
    }

}
