/*
 * Opens the protocol's rules page when its description is tapped, preferring the remotely
 * configured privacy URL and using the item's jumpUrl when that is null or empty.
 */
package com.zenvinia.driver.pages.settings

import android.view.View
import com.didi.sdk.business.api.BusinessRouter

internal class PrivacyLinkClickListener(private val protocolItem: PermissionManageActivity.ProtocolItem,
                                        private val activity: PermissionManageActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        BusinessRouter.getInstance()
            .open(activity,
                PermissionManageActivity.getPrivacyProtocol().takeIf { it?.isNotEmpty() == true } ?: protocolItem.jumpUrl, "")
    }

}
