/*
 * Gson model for an overtime notice: a rule link, an integer status, a title and subtitle, an icon
 * URL and a tail subtitle. The key tail_subtitle maps to the field price and sub_title maps to
 * subTile, so search for these fields by JSON key.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OvertimeInfo implements Serializable {

    @SerializedName("overtime_rule_url")
    public String overtimeRuleUrl;

    /**
     * The status is a plain int; this class gives its values no meaning.
     */
    @SerializedName("overtime_status")
    public int overtimeStatus;

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTile;

    @SerializedName("tail_subtitle")
    public String price;

    @SerializedName("icon_url")
    public String overtimeIconUrl;

    @Override
    public String toString() {
        return "OvertimeInfo{" +
                "overtimeRuleUrl='" + overtimeRuleUrl + '\'' +
                ", overtimeStatus=" + overtimeStatus +
                ", title='" + title + '\'' +
                ", subTile='" + subTile + '\'' +
                ", price='" + price + '\'' +
                ", overtimeIconUrl='" + overtimeIconUrl + '\'' +
                '}';
    }
}
