package com.zenvinia.driver.pages.settings

import android.view.View
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.tools.utils.AndroidUtil
import com.didi.sdk.tools.widgets.KfTextView

internal class PermissionItemClickListener(
    private var statusView: KfTextView,
    private val item: PermissionManageActivity.PermissionItem,
    private val activity: PermissionManageActivity
) : View.OnClickListener {

    /**
     * For the floating item, this shows the window (asking for the overlay permission if needed)
     * and the label follows whether it is showing. Other items open the app's system settings.
     */
    override fun onClick(v: View) {
        if (item.isFloating) {
            val window = PermissionManageActivity.assistantWindow()
            window?.show()
            statusView?.text = if (window?.isShowing() == true) "已开启" else "未开启"
        } else {
            // The block runs when settings cannot be opened, and names the permission so the
            // driver can enable it by hand.
            AndroidUtil.gotoAppSettings(activity) {
                ToastManager.getInstance().showToast("跳转失败，请前往设置开启${item.name}权限")
            }
        }
    }

}
