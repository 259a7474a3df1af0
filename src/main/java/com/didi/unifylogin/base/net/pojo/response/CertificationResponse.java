package com.didi.unifylogin.base.net.pojo.response;

/** Whether the account holder's identity is certified. */
public class CertificationResponse extends BaseResponse {
    /** 1 certified, 0 not. */
    public int status;
    public String name;
}
