/*
 * Holds one labeled fee, with a title and a fee string, parsed by Gson from the title and fee
 * keys.
 */
package com.zenvinia.driver.pages.orderflow.tripend.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActualPayFee implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("fee")
    public String fee;

}
