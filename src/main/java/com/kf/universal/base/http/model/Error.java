package com.kf.universal.base.http.model;

/** A failed step of the pay flow: the backend's errno (or a local code) and its message. */
public class Error {
    public int code;
    public String msg;

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Error{" + code + ", " + msg + "}";
    }
}
