package com.didi.sdk.business.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * In-app chat with the passenger, as ServiceRegistry registers it (IMServiceProviderImpl). A
 * session is that of a business line and a passenger. IMService forwards to it.
 */
public interface IMServiceProvider {
    boolean isImAvailable();

    /** Opens the chat page of the session. */
    void openSession(int businessId, long passengerId);

    void closeSession(int businessId, long passengerId);

    /** The session's id, or null when there is none. */
    String getSessionId(int businessId, long passengerId);

    /** An order as the chat needs it. */
    interface IMOrderInfo {
        String getOrderId();

        int getBusinessId();

        long getPassengerId();

        int getSid();

        int getOrderStatus();

        int getOrderType();

        String getImSecretKey();

        String getDriverId();

        String getDriverAvatarUrl();

        String getPassengerAvatarUrl();

        String getPassengerNickname();
    }

    /** How the contact button shows (show_type) and the message when it is blocked. */
    class ContactBtnControlInfo implements Serializable {
        @SerializedName("show_type")
        public int showType;
        @SerializedName("msg")
        public String interceptMsg;

        public ContactBtnControlInfo() {
        }

        public ContactBtnControlInfo(int showType) {
            this.showType = showType;
        }
    }

    /** A view that shows the contact button. */
    interface ContactView {
        void setControlInfo(ContactBtnControlInfo info);

        void setText(CharSequence text);

        void setVisibility(int visibility);
    }
}
