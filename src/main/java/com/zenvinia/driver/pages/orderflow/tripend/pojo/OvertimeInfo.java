/*
 * Holds the overtime status code, title, subtitle, rule URL and icon URL for the trip-end overtime
 * section.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OvertimeInfo implements Serializable {

    @SerializedName("overtime_status")
    public int overtimeStatus;

    /**
     * Read from the tail_subtitle key, so it holds display text rather than a number.
     */
    @SerializedName("tail_subtitle")
    public String price;

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String subTile;

    @SerializedName("overtime_rule_url")
    public String overtimeRuleUrl;

    @SerializedName("icon_url")
    public String overtimeIconUrl;

}
