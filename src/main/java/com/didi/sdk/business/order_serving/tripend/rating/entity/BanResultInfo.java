/*
 * Gson fills these two fields from the JSON keys status and toast_text; Serializable lets it pass
 * between components.
 */
package com.didi.sdk.business.order_serving.tripend.rating.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 限价结果
 */
public class BanResultInfo implements Serializable {
    @SerializedName("status")
    public int status;

    @SerializedName("toast_text")
    public String toastText;
}
