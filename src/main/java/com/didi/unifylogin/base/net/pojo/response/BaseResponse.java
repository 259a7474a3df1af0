package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;

/** The passport's reply envelope: errno 0 is success, error says what went wrong. */
public class BaseResponse implements Serializable {
    public int errno;
    public String error;
    public String requestid;

    public boolean isSuccess() {
        return errno == 0;
    }
}
