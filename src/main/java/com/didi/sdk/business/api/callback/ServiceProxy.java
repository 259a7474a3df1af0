/*
 * Singleton pass-through to whichever BusinessService implementation ServiceLoader finds when the
 * proxy is first built. Each method checks the single delegate and forwards its arguments
 * unchanged, so every lifecycle call, observer registration and send goes to that one
 * implementation. Without a delegate, isActive returns false, the send and lookup methods return
 * null, and the rest do nothing. The proxy itself holds no state besides the delegate.
 */
package com.didi.sdk.business.api.callback;

import android.content.Context;

import com.didi.sdk.dpush.PushObserver;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.squareup.wire.Message;

import java.math.BigInteger;

public final class ServiceProxy implements BusinessService {

    /**
     * Lazy holder: the proxy and its delegate lookup are created on the first getInstance() call,
     * and class initialisation keeps that single creation thread-safe.
     */
    private static final class SingletonHolder {
        static final ServiceProxy instance = new ServiceProxy();
    }

    public static final ServiceProxy getInstance() {
        return SingletonHolder.instance;
    }

    // Registered implementation; may be null, in which case every call is a no-op.
    private final BusinessService delegate = ServiceLoader.load(BusinessService.class).get();

    private ServiceProxy() {
    }

    @Override
    public final void init(Context context) {
        if (delegate != null) {
            delegate.init(context);
        }
    }

    @Override
    public final void start() {
        if (delegate != null) {
            delegate.start();
        }
    }

    @Override
    public final void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    @Override
    public final void pause() {
        if (delegate != null) {
            delegate.pause();
        }
    }

    @Override
    public final void resume() {
        if (delegate != null) {
            delegate.resume();
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (delegate != null) {
            delegate.setEnabled(enabled);
        }
    }

    @Override
    public final void release() {
        if (delegate != null) {
            delegate.release();
        }
    }

    @Override
    public final boolean isActive() {
        // Reports inactive when no implementation is loaded, so callers can use this as a guard
        // before sending.
        return delegate != null && delegate.isActive();
    }

    @Override
    public final void reset() {
        if (delegate != null) {
            delegate.reset();
        }
    }

    @Override
    public final void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public final void register(PushObserver observer) {
        if (delegate != null) {
            delegate.register(observer);
        }
    }

    @Override
    public final void unregister(PushObserver observer) {
        if (delegate != null) {
            delegate.unregister(observer);
        }
    }

    @Override
    public final BigInteger sendMessage(int businessId, Message message) {
        // The returned BigInteger comes from the delegate; null means no delegate is loaded, or
        // the delegate itself returned null.
        return delegate != null ? delegate.sendMessage(businessId, message) : null;
    }

    @Override
    public final BigInteger sendBytes(int businessId, byte[] bytes) {
        // Passes the byte array through as is; the proxy neither copies it nor checks its length.
        return delegate != null ? delegate.sendBytes(businessId, bytes) : null;
    }

    @Override
    public final String lookup(Context context, String url) {
        // Returns null with no delegate, so callers should handle a missing resolution.
        return delegate != null ? delegate.lookup(context, url) : null;
    }

}
