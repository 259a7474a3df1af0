/*
 * Lifecycle and messaging contract for a business module. It covers init, start and stop, pause
 * and resume, enable and release, push-observer registration, sending a protobuf message or raw
 * bytes for a business id, and resolving a URL against a Context.
 */
package com.didi.sdk.business.api.callback;

import android.content.Context;

import com.didi.sdk.dpush.PushObserver;
import com.squareup.wire.Message;

import java.math.BigInteger;

public interface BusinessService {
    void init(Context appContext);
    void start();
    void stop();
    void pause();
    void resume();
    void setEnabled(boolean flag);
    void release();
    boolean isActive();
    void reset();
    void destroy();
    /**
     * Observers added here should be removed with unregister to stop them from receiving pushes.
     */
    void register(PushObserver observer);
    void unregister(PushObserver observer);
    BigInteger sendMessage(int businessId, Message message);
    BigInteger sendBytes(int businessId, byte[] bytes);
    String lookup(Context context, String url);
}
