/*
 * Banner item that copies the background and link from a dashboard TopBoard, null when absent.
 */
package com.dalterio.sdk.safetyguard.model

import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgDashboardResponse
import com.dalterio.sdk.safetyguard.ui.view.banner.core.KFBannerMo

class NormalBoardBannerMo(board: PsgDashboardResponse.TopBoard?) : KFBannerMo()
{
    var background: String? = board?.background
    var link: String? = board?.link
}
