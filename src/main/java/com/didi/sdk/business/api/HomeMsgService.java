package com.didi.sdk.business.api;

/** Messages on the home screen, as ServiceRegistry registers them (bridge.HomeMsgDispatcher). */
public interface HomeMsgService {
    void showHomeMsg(String id, int type, int subType, String title, String text, String source, String buttonText, String buttonUrl, boolean delay);

    void dismissHomeMsg(String id, int type, int subType, String uri);

    /** A payment message of the order. */
    void onPayMsg(Object oid);
}
