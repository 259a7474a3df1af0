package com.didichuxing.carface;

/** How a car-face check ended: below 100 passed, 102 cancelled, other codes failed. */
public class DiCarFaceResult {
    public static final int CODE_CANCEL = 102;
    public static final int CODE_PARAM = 101;
    public static final int CODE_NETWORK = 103;

    private final int code;
    private final String message;

    public DiCarFaceResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
