/*
 * Gson model for cancel tips, where the response wraps a data object whose only field is the
 * hook_info dialog description.
 */
package com.zenvinia.driver.pages.orderflow.common.net.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

public class NGetOrderCancelTipsResponse extends BaseNetResponse {

    /**
     * Null when the data key is absent, so hookInfo can only be reached after a null check.
     */
    @SerializedName("data")
    public CancelTipsData data;


    /**
     * Final and not Serializable, unlike most of the nested models here.
     */
    public static final class CancelTipsData {
        @SerializedName("hook_info")
        public KfDialogInfo hookInfo;
    }
}
