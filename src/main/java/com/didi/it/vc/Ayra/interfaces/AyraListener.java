package com.didi.it.vc.Ayra.interfaces;

/** Base of the SDK's listeners: SDK release and log lines. */
public interface AyraListener {

    void onReleaseNotice();

    void onSDKLogMessage(String message);
}
