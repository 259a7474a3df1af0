package com.didi.unifylogin.base.net.pojo.response;

/** Whether a phone number has an account (role 1) or not (role 0). */
public class GateKeeperResponse extends BaseResponse {
    public int role;
    public boolean registered;
}
