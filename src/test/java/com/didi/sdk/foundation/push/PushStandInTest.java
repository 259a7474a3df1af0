/*
 * Registers a DriverNewOrderComingListener with DiPushCenter and opens the push connection to the
 * backend's push endpoint. It then puts the first driver online in backend state, posts an order
 * and waits for the new-order push to reach the handler. Each message is recorded as oid/token, so
 * one assertion checks both the order id and the identity the message carried. The listener is
 * removed and the connection stopped after each test, so nothing carries into later tests.
 */
package com.didi.sdk.foundation.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.sdk.foundation.protobuf.DriverNewOrderComingReq;
import com.didi.sdk.foundation.push.didi.DiPushCenter;
import com.didi.sdk.foundation.push.didi.listener.order.DriverNewOrderComingListener;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushOption;
import com.squareup.wire.Wire;
import com.zenvinia.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the backend stand-in queues for the driver reaches the app's push handler. */
@RunWith(RobolectricTestRunner.class)
public class PushStandInTest {
    private Backend backend;
    /**
     * A concurrent list is used here because the handler may add from a push thread while the test
     * thread polls it.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final DriverNewOrderComingListener handler = new DriverNewOrderComingListener() {
        @Override
        public void onMessage(Wire wire, DriverNewOrderComingReq msg) {
            received.add(msg.oid + "/" + msg.token);
        }
    };

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        DiPushCenter.INSTANCE.addDpushListener(handler);
    }

    @After
    public void tearDown() {
        DiPushCenter.INSTANCE.removeDpushListener(handler);
        PushClient.getClient().stopPush();
        backend.stop();
    }

    @Test
    public void aQueuedNewOrderReachesItsRegisteredHandler() throws Exception {
        // the push host the app names is routed to the stand-in by the host setting
        PushClient.getClient().setOption(new PushOption.Builder().ip("dpush.driverapp.example").port(25269)
                .phone("13800000001").token("").role(2).build());
        PushClient.getClient().startPush();

        // an order posted to the backend is offered to online drivers: go online through it first
        backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("is_online", 1);
        String oid = backend.postOrder("{\"from\":\"Airport\",\"to\":\"Harbour\",\"price\":52}");

        long end = System.currentTimeMillis() + 10_000;
        // Idling lets a handler delivery posted to the main looper run; after 10 seconds the loop
        // gives up and the size check fails.
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, received.size());
        // The recorded token equals the phone set on the option, even though the option's token
        // was empty.
        assertEquals(oid + "/13800000001", received.get(0));
        assertTrue(PushClient.getClient().isConnected());
    }
}
