package com.didi.sdk.foundation.push.didi.connection;

/** Results of work on the push connection (the push ticket upload, ...). */
public final class PushConnection {
    private PushConnection() {
    }

    /** The outcome of one piece of work. */
    public interface Callback {
        void onSuccess();

        /** @param code the backend's errno, or -1 for a transport failure */
        void onFailure(int code);
    }

    /** Hears the connection go up and down. */
    public interface Listener {
        void onConnectionChanged(boolean connected);
    }
}
