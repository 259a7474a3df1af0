package com.didi.it.vc.Ayra.interfaces;

public interface AyraSDKInitializeListener {

    /** 0: the SDK is ready for calls; anything else: it is not. */
    void onAyraSDKInitializeResult(int result);
}
