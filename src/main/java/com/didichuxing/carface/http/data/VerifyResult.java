package com.didichuxing.carface.http.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Reply of dd_carface_verify3: whether the car in the photo is the registered one. */
public class VerifyResult implements Serializable {
    /** Below 100 passed; 100 and above failed. */
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
}
