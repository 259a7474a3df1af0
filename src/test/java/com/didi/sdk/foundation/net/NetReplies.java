package com.didi.sdk.foundation.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test helper: runs the main looper until a condition holds, and keeps the reply a request's callback got. */
public final class NetReplies {
    private NetReplies() {
    }

    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The reply that reached the callback, success or failure (subclassed, so the reply type is known). */
    public abstract static class Into<T> implements NetCallback<T> {
        private final AtomicReference<Object> out = new AtomicReference<>();

        @Override
        public void onSuccess(String tag, T response) {
            out.set(response);
        }

        @Override
        public void onFailure(String tag, BaseNetResponse response) {
            out.set(response == null ? new BaseNetResponse() : response);
        }

        public Object await(String what) throws InterruptedException {
            NetReplies.await(what, () -> out.get() != null);
            return out.get();
        }
    }
}
