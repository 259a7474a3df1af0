package com.didi.unifylogin.base.net.pojo.response;

/** The account's email and whether it is verified. */
public class EmailInfoResponse extends BaseResponse {
    public String email;
    /** 1 verified, 0 not. */
    public int verify_status;
    public long verify_time;
}
