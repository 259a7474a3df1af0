package com.didi.sdk.business.api.serving;

import android.content.Context;

/**
 * Order cancellation: opens the cancel page, and tells listeners when the driver or the
 * passenger cancelled.
 */
public interface CancelProcessor {
    /** Opens the cancel page of the order. */
    void start(Context context, String orderId);

    void addListener(CancelListener listener);

    void removeListener(CancelListener listener);

    void dispatchDriverCancel(DriverCancelOrderMsg msg);

    default void cancel(Context context, String orderId) {
        start(context, orderId);
    }

    interface CancelListener {
        void onDriverCancel(Message msg);

        void onPassengerCancel(Message msg);
    }

    /** A cancellation; the first listener that gets it marks it handled. */
    /** Serializable: the passenger-cancel broadcast carries it (params_data). */
    class Message implements java.io.Serializable {
        public String oid;
        public String travelId;
        public String content;
        public int action;
        public int cancelType;
        private boolean handled;

        public String orderId() {
            return oid;
        }

        public boolean isHandled() {
            return handled;
        }

        public void setHandled(boolean handled) {
            this.handled = handled;
        }
    }

    class CancelMsg extends Message {
    }

    class DriverCancelOrderMsg extends CancelMsg {
        public boolean isSuccess;
        public String state;
        public int result;
        public boolean isForbidden;
        public int endOffScene;
        /** Set by the web page's cancel: 0, and the order's status at that moment. */
        public int type;
        public int orderStatus;
    }

    class PassengerCancelOrderMsg extends CancelMsg {
        public String amount;
        public String subTitle;
        /** 1: the passenger's number is protected. */
        public int phoneProtected;
        /** Seconds the protected number can still be called. */
        public int phoneExpired;
    }

    /** A listener that is ordered among others (by compareTo). */
    abstract class Consumer implements CancelListener, Comparable<Consumer> {
    }

    /** A listener that takes the messages as CancelMsg; ordered by class name. */
    abstract class BaseProcessor extends Consumer {
        private static CancelMsg of(Message m) {
            if (m instanceof CancelMsg) return (CancelMsg) m;
            CancelMsg c = new CancelMsg();
            c.oid = m.oid;
            c.travelId = m.travelId;
            c.content = m.content;
            c.action = m.action;
            c.cancelType = m.cancelType;
            c.setHandled(m.isHandled());
            return c;
        }

        @Override
        public final void onDriverCancel(Message msg) {
            onDriverCancel(of(msg));
        }

        @Override
        public final void onPassengerCancel(Message msg) {
            onPassengerCancel(of(msg));
        }

        public abstract void onDriverCancel(CancelMsg msg);

        public abstract void onPassengerCancel(CancelMsg msg);

        @Override
        public int compareTo(Consumer other) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
    }
}
