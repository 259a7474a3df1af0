package com.didi.unifylogin.base.net.pojo.response;

/** Changing the phone number: 0 done; the passport may answer that the number is taken. */
public class SetCellResponse extends BaseResponse {
    public String phone;
}
