/*
 * Callbacks that the safety panel views raise on user actions; PsgMainDialog implements them and
 * forwards most of them to its safety event listener or presenter.
 */
package com.dalterio.sdk.safetyguard.ui.passenger

import com.dalterio.sdk.safetyguard.model.PsgGuardModeInfo

interface IPsgPanelEventListener {
    fun onClose()
    fun onOpenWeb(link : String,title : String)
    fun onClickShare(type: Int)
    fun onReport(reportKey: String, type: Int)
    fun onClick110 (type: Int)
    fun onReportButtonClick(type: Int,button: PsgGuardModeInfo.TopBoard.Button)
    fun onContentCardClick(cardInfo: PsgGuardModeInfo.SafeFunction)
}
