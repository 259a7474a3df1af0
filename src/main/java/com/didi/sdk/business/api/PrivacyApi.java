package com.didi.sdk.business.api;

import android.app.Dialog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The privacy protocols the driver signs: the protocol, and what showing one reports. */
public final class PrivacyApi {
    private PrivacyApi() {
    }

    /** A protocol: its id, texts and page, and whether the driver signed it. */
    public static class Protocol implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("title")
        public String title;
        @SerializedName("url")
        public String url;
        @SerializedName("link_text")
        public String linkText;
        @SerializedName("negative_btn")
        public String negativeBtn;
        @SerializedName("positive_btn")
        public String positiveBtn;
        @SerializedName("is_signed")
        public boolean isSigned;
        /** The app's own protocol, kept on the device, not one from the backend. */
        @SerializedName("local")
        public boolean local;

        public boolean isUnsignedLocal() {
            return local && !isSigned;
        }
    }

    /** What happened while a scene's protocols were looked up, shown and signed. */
    public interface ShowCallback {
        default void onPreloadSucceeded() {}
        default void onPreloadFailed() {}
        default void onCacheLoading(String scene) {}
        default void onPrivacyProtocolCacheLoading(String scene) {}
        default void onNoProtocol(String scene) {}
        default void onNonePrivacyProtocolToShow(String scene) {}
        default void onProtocolFound(String scene, Protocol protocol) {}
        default void onPrivacyDialogShown(Dialog dialog, String scene, Protocol protocol) {}
        default void onPrivacyProtocolShown(Dialog dialog, String scene, Protocol protocol) {}
        default void onPrivacyDialogShowFailed(String scene, Protocol protocol) {}
        default void onPrivacyProtocolShowFailed(String scene, Protocol protocol) {}
        default void onProtocolAccepted(String scene, Protocol protocol) {}
        default void onProtocolRefused(String scene, Protocol protocol) {}
        default void onPrivacyProtocolRefused(String scene, Protocol protocol) {}
        default void onSignSucceed(String scene, Protocol protocol) {}
        default void onPrivacyProtocolSignSucceed(String scene, Protocol protocol) {}
        default void onSignFailed(String scene, Protocol protocol) {}
        default void onPrivacyProtocolSignFailed(String scene, Protocol protocol) {}
    }
}
