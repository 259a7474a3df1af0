package com.kf.universal.base.http.model;

import com.google.gson.JsonElement;

/** Envelope of every pay backend reply: errno 0 is success, data the operation's payload. */
public class BaseResponse {
    public int errno;
    public String errmsg;
    public JsonElement data;
}
