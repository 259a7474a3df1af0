/*
 * Holds one titled extra piece of order text, parsed from the extra_title and extra_content keys.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单的其他信息
 */
public class ExtraInfo implements Serializable {
    @SerializedName("extra_title")
    public String extraTitle;
    @SerializedName("extra_content")
    public String extraContent;
}
