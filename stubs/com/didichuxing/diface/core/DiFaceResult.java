// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks: the camera is a device, so the face frame is the one the user passes in (FaceCapture).
package com.didichuxing.diface.core;

/** How a face check ended. */
public class DiFaceResult {
    public enum ResultCode {
        SUCCESS(3, 0, "face check passed"),
        USER_CANCEL(2, 0, "cancelled by the user"),
        FAILED(1, 0, "face check failed"),
        USER_TOKEN_INVALIDATE(4, 103, "token invalid"),
        PARAM_ERROR(5, 0, "bad parameters");

        public final int resultCode;
        public final int subCode;
        public final String resultMessage;

        ResultCode(int resultCode, int subCode, String resultMessage) {
            this.resultCode = resultCode;
            this.subCode = subCode;
            this.resultMessage = resultMessage;
        }

        public int getResultCode() { return resultCode; }
        public int getSubCode() { return subCode; }
        public String getResultMessage() { return resultMessage; }
    }

    public final ResultCode resultCode;
    public final String sessionId;
    public final String extra;

    public DiFaceResult(ResultCode resultCode, String sessionId, String extra) {
        this.resultCode = resultCode;
        this.sessionId = sessionId;
        this.extra = extra;
    }

    public ResultCode getResultCode() { return resultCode; }
    public String getSessionId() { return sessionId; }
    public String getExtra() { return extra; }
}
