package com.didi.unifylogin.base.net.pojo.response;

/** A sign-in that worked: the ticket (the session's token) and who signed in. */
public class BaseLoginSuccessResponse extends BaseResponse {
    public String ticket;
    public String token;
    public long uid;
    public String phone;
    public int role;
    public int countryId;
}
