/*
 * Models the arrival reply: per-order late data, an optional intercept dialog and the planned
 * route. hasInterceptContent decides whether the dialog has anything to show.
 */
package com.didi.sdk.business.order_serving.serving.model;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NOrderArrivedResponse extends NOrderBaseResponse {

    @SerializedName("orders")
    public List<NArrivedOrder> arrivedOrderList;

    @SerializedName("intercept_page")
    public DialogServiceProvider.DialogInfo interceptPageInfo;

    @SerializedName("route_list")
    public List<NRoutePlanData> routeList;

    /**
     * A null dialog gives false. Otherwise the result is true when isBlankText does not report the
     * title or the content as blank; for example, a blank title with content "x" still counts.
     */
    public boolean hasInterceptContent() {
        return interceptPageInfo != null &&(!SpannableUtilsKt.isBlankText(interceptPageInfo.title)|| !SpannableUtilsKt.isBlankText(interceptPageInfo.content));
    }
}
