// Stand-in for the maker's long-connection push SDK (the connection is a long poll of the backend stand-in).
package com.didi.sdk.push;

/** Identifies what a receiver listens to: a frame type (msgType), as a long key. */
public interface PushKey {
    long generateKey();

    final class Creator {
        private Creator() {
        }

        public static PushKey createPushMsgKey(final int msgType) {
            return new PushKey() {
                @Override
                public long generateKey() {
                    return msgType;
                }
            };
        }
    }
}
