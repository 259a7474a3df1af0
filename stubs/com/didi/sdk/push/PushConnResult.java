// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Outcome of a connection attempt: 0 connected; negative codes are failures (-1 unreachable). */
public class PushConnResult {
    private final int retCode;
    private final String msg;

    public PushConnResult(int retCode, String msg) {
        this.retCode = retCode;
        this.msg = msg;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return retCode == 0;
    }

    @Override
    public String toString() {
        return "PushConnResult{" + retCode + ", " + msg + '}';
    }
}
