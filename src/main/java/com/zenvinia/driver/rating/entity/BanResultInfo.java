/*
 * Gson-mapped ban result that holds a numeric status and the text of a toast.
 */
package com.zenvinia.driver.rating.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BanResultInfo implements Serializable {
    @SerializedName("status")
    public int status;
    @SerializedName("toast_text")
    public String toastText;
}
