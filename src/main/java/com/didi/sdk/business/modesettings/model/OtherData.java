/*
 * Gson-mapped holder for three other_data fields: two ints and the receive_level string,
 * Serializable for passing between components.
 */
package com.didi.sdk.business.modesettings.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherData implements Serializable {
    @SerializedName("auto_grab_flag")
    public int autoGrabFlag;
    @SerializedName("receive_level_type")
    public int receiveLevelType;
    @SerializedName("receive_level")
    public String receiveLevel;
}
