// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.dpush;

/**
 * Stand-in for the maker's DPush listener: gets the long connection's frames of one frame type
 * (msgType) as raw bytes.
 */
@SuppressWarnings("checkstyle:TypeName")
public interface reliable_push_get_message_v2 {
    /** The frame type (MsgType value) this listener takes; -1 for every frame. */
    int listenMsgType();

    void onPush(int msgType, byte[] data);
}
