/*
 * Driver profile as Gson reads it from a JSON response, each public field bound to the key in its
 * annotation. It extends BaseNetResponse, so errno and errmsg arrive with it. Ids are numbers, uid
 * a long; most other values stay text.
 */
package com.zenvinia.driver.passport.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class DriverInfo extends BaseNetResponse {
    @SerializedName("business_id")
    public int mBusinessId;
    @SerializedName("car_type")
    public String mCarType;
    @SerializedName("city")
    public String mCityName;
    @SerializedName("company")
    public String mCompany;
    @SerializedName("coop_mode")
    public String mCoopMode;
    @SerializedName("head_url")
    public String mHeadUrl;
    @SerializedName("license_number")
    public String mLicenseNumber;
    @SerializedName("name")
    public String mName;
    @SerializedName("token")
    public String mToken;
    @SerializedName("city_id")
    public int mCityId;
    @SerializedName("uid")
    public long mUid;
}
