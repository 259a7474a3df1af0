/*
 * Gson model for the arrived-at-pickup response. It carries untyped route entries, the arrived
 * orders and an optional intercept page, and hasInterceptPage decides whether that page applies.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.util.List;

public class NOrderArrivedResponse extends NOrderBaseResponse {
    /**
     * 路线列表
     */
    @SerializedName("route_list")
    public List<Object> routeList;

    @SerializedName("orders")
    public List<NArrivedOrder> arrivedOrderList;

    @SerializedName("intercept_page")
    public KfDialogInfo interceptPageInfo;

    /**
     * 是否有拦截页
     */
    public boolean hasInterceptPage() {
        // True only when interceptPageInfo is non-null and StringUtil.a returns false for its
        // title or for its content; either field alone is enough.
        return interceptPageInfo != null && (!StringUtil.a(interceptPageInfo.title)
                || !StringUtil.a(interceptPageInfo.content));
    }
}
