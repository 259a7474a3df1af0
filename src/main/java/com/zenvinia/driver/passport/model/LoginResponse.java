/*
 * Login reply holding the driver_info profile and a jump_url page address, used when the server
 * asks for a jump.
 */
package com.zenvinia.driver.passport.model;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse extends BaseNetResponse implements Serializable {
    @SerializedName("driver_info")
    public DriverInfo mDriveInfo;
    @SerializedName("jump_url")
    public String mUrl;
}
