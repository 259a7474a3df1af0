/*
 * Wraps the first safety-mode card's TopBoard as a banner item by copying its fields, so a null
 * board yields all-null fields.
 */
package com.dalterio.sdk.safetyguard.model

import com.dalterio.sdk.safetyguard.ui.view.banner.core.KFBannerMo

/**
 * Desc 第一块卡片模型
 */
class BoardBannerMo(topBoard: PsgGuardModeInfo.TopBoard?) : KFBannerMo()
{
    var title: String? = topBoard?.title
    var subtitle: String? = topBoard?.subtitle
    /**
     * Falls back to 0 when no board is given, matching TopBoard's own riskType default.
     */
    var riskType: Int = topBoard?.riskType ?: 0
    var background: String? = topBoard?.background
    var buttons: List<PsgGuardModeInfo.TopBoard.Button>? = topBoard?.buttons
    var icon: String? = topBoard?.icon
    var iconBackground: String? = topBoard?.iconBackground

}
