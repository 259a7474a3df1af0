// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the end codes of a capture step.
package com.didi.safety.onesdk;

/** How a capture step ended: its code and reason. */
public class ErrorCode {
    public static final ErrorCode SUCCESS = new ErrorCode(100000, "success");
    public static final ErrorCode USER_CANCEL = new ErrorCode(100001, "cancelled by the user");
    public static final ErrorCode NETWORK_ERROR = new ErrorCode(100002, "no network");
    public static final ErrorCode EID_ERROR = new ErrorCode(100003, "eID reading failed");
    public static final ErrorCode EID_HANDLER_MISSING = new ErrorCode(100004, "no eID reader step");

    public final int code;
    public final String msg;

    public ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
