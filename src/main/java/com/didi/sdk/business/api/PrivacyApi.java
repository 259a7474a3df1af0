package com.didi.sdk.business.api;

import android.app.Dialog;

/** Privacy protocol requests: showing a scene's protocol and hearing how it went. */
public interface PrivacyApi {

    /** Every outcome of a request to show a scene's protocol. */
    interface ShowCallback {
        /** The protocols are still loading; nothing is shown now. */
        void onPrivacyProtocolCacheLoading(String scene);

        /** The scene has no protocol to show (none, or already signed). */
        void onNonePrivacyProtocolToShow(String scene);

        void onPrivacyProtocolShown(Dialog dialog, String scene, ProtocolDoc.Protocol protocol);

        void onPrivacyProtocolShowFailed(String scene, ProtocolDoc.Protocol protocol);

        void onPrivacyProtocolSignSucceed(String scene, ProtocolDoc.Protocol protocol);

        void onPrivacyProtocolSignFailed(String scene, ProtocolDoc.Protocol protocol);

        void onPrivacyProtocolRefused(String scene, ProtocolDoc.Protocol protocol);
    }

    /** Shows the scene's unsigned protocol, if any, and reports through the callback. */
    void requestShowPrivacyProtocol(String scene, ShowCallback callback);

    /** Whether the app's own protocol was accepted on this device. */
    boolean hasSignedLocalProtocol();
}
