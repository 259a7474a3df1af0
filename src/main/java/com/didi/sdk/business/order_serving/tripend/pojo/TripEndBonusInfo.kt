/*
 * Carries trip-end bonus data whose nullable fields Gson binds to the snake_case JSON keys named
 * on them.
 */
package com.didi.sdk.business.order_serving.tripend.pojo

import com.google.gson.annotations.SerializedName

data class TripEndBonusInfo(
    @SerializedName("extra_income_rule_url")
    var ruleUrl: String?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("sub_title")
    var subTitle: String?,
    @SerializedName("tail_subtitle")
    var tailSubTitle: String?,
    @SerializedName("icon_url")
    var iconUrl: String?,
)
