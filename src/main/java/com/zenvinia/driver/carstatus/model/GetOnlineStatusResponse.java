/*
 * Gson-mapped network response holding the is_online and is_record_permission flags as ints.
 */
package com.zenvinia.driver.carstatus.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class GetOnlineStatusResponse extends BaseNetResponse {
    @SerializedName("is_online")
    public int isOnline;
    @SerializedName("is_record_permission")
    public int isRecordPermission;
}
