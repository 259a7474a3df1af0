package com.kf.universal.open.callback;

/** Result of the channel verification: the channel and its auth code, or an error code. */
public interface VerifyCallback {
    void onVerifySuccess(int channelId, String authCode);

    /** errorCode: -2 closed, -3 identity not the account's, -4 network. */
    void onVerifyFailure(int channelId, int errorCode);
}
