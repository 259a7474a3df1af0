package com.didi.sdk.numsecurity.api.Model;

/** The number-protection setup: where the driver is, their role, phone and token. */
public class NumSecurityParams {
    public double lat;
    public double lng;
    public int roleIdentity;
    public String userMobileNum;
    public String token;
}
