/*
 * Holds the title, subtitle and two button labels of a confirmation prompt; content is read from
 * the sub_title key, and BanInfo turns these texts into dialog buttons.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Confirm implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("sub_title")
    public String content;

    @SerializedName("button_left")
    public String cancel;

    @SerializedName("button_right")
    public String confrim;

}
