/*
 * Response carrying only business_id, plus BaseNetResponse's errno and errmsg.
 */
package com.zenvinia.driver.passport.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class RefreshedDriverInfo extends BaseNetResponse {
    @SerializedName("business_id")
    public int mBusinessId;
}
