/*
 * Gson model for a confirm dialog's texts: sub_title maps to content, and the left and right
 * button labels map to cancel and confrim.
 */
package com.didi.sdk.business.order_serving.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Confirm  implements Serializable{
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "sub_title")
    public String content;
    @SerializedName(value = "button_left")
    public String cancel;
    @SerializedName(value = "button_right")
    public String confrim;
}
