/*
 * Holds the server's answer when a reserved order is intercepted, read by Gson under the "data"
 * key. It can carry a set-online check result for a dialog, a notice with title, subtitle, button
 * text and link, or both. Either part may be null.
 */
package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReserveOrderInterceptResponse(
    @SerializedName("data") val data: Data? = null
) : BaseNetResponse() {
    data class Data(
        @SerializedName("set_online_check") val interceptDialogInfo: OnlineStateServiceProvider.SetOnlineStatusResponse? = null,
        @SerializedName("notice_info") val noticeInfo: NoticeInfo? = null,
    ) : Serializable

    /**
     * The url is kept as a plain string and is not parsed here.
     */
    data class NoticeInfo(
        @SerializedName("title") val title: String? = null,
        @SerializedName("sub_title") val subTitle: String? = null,
        @SerializedName("button_text") val buttonText: String? = null,
        @SerializedName("url") val url: String? = null,
    ) : Serializable
}
