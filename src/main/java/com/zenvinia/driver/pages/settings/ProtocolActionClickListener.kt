/*
 * Handles taps on a protocol row's action label: when recording is already authorized it shows the
 * revoke dialog, otherwise it opens the grant page from the remote toggle, falling back to the
 * item's confirmUrl if that is null or empty.
 */
package com.zenvinia.driver.pages.settings

import android.view.View
import com.didi.sdk.business.api.BusinessRouter
import com.didi.sdk.business.audiorecorder.AudioRecordHelper

internal class ProtocolActionClickListener(
    private val protocolItem: PermissionManageActivity.ProtocolItem,
    private val activity: PermissionManageActivity
) : View.OnClickListener {

    override fun onClick(v: View) {

        when {
            AudioRecordHelper.get().orderModel.isPermissionGranted -> { activity.showRevokeDialog() }
            else -> {
                BusinessRouter.getInstance().open(activity,
                    PermissionManageActivity.getGrantProtocol().takeIf { it?.isNotEmpty() == true } ?:protocolItem.confirmUrl,
                    ""
                 )
            }
        }
    }
}
