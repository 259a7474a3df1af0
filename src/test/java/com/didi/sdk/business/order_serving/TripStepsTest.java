/*
 * Drives one seeded order through the trip's server calls against a Backend started fresh for each
 * test, checking each reply's errno and then the order's record in the backend's JSON state. The
 * order has to be assigned first with giveOrderToDriver, which leaves it at status 1; arrival then
 * moves it to 2, begin charge to 4, end charge sets charge_ended, and finishing removes it. A
 * second test shows a step refused before assignment and one refused out of sequence. A third
 * pushes a realtime fee message straight into OrderFeeReceiver and checks what a registered
 * FeeListener and OrderCache end up holding.
 */
package com.didi.sdk.business.order_serving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.didi.sdk.foundation.net.NetReplies.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.sdk.business.order_serving.fee.ChargeReceiverManager;
import com.didi.sdk.business.order_serving.fee.OrderFee;
import com.didi.sdk.business.order_serving.fee.TravelFee;
import com.didi.sdk.business.order_serving.request.OrderApi;
import com.didi.sdk.business.order_serving.serving.model.NFinishOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderArrivedResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderBeginChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderEndChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetReplies.Into;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.foundation.protobuf.OrderRealtimeFeeReqV2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The trip's steps as the serving screen sends them, against the
 * backend stand-in with the seeded order given to the driver: arrive, begin and end charge, finish;
 * and the live fee pushes the bottom bar listens to.
 */
@RunWith(RobolectricTestRunner.class)
public class TripStepsTest {
    /**
     * Must match an "oid" in the seed's orders array, or order() finds nothing.
     */
    private static final String OID = "5001";
    private Backend backend;

    @Before
    public void setUp() {
        // A new backend for each test keeps one test's status changes and removed order from
        // leaking into the next.
        backend = Backend.start(Backend.DEFAULT_SEED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Searches the live state on every call instead of keeping a reference, so it sees changes the
     * backend made while answering a request, and returns null once finishing has removed the
     * order.
     */
    private JsonObject order() {
        for (JsonElement e : backend.state().root().getAsJsonArray("orders")) {
            if (OID.equals(e.getAsJsonObject().get("oid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void giveOrderToDriver() {
        // Takes the first seeded driver, so the seed needs at least one.
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        order().addProperty("driver_uid", driver.get("uid").getAsString());
        order().addProperty("status", 1);
    }

    @Test
    public void orderGoesFromPickUpThroughChargeToFinished() throws Exception {
        giveOrderToDriver();

        Into<NOrderArrivedResponse> arrived = new Into<NOrderArrivedResponse>() { };
        new OrderStatusApi().arrived(OID, false, false, arrived);
        // The await blocks until the reply arrives; the string only labels the wait.
        assertEquals(0, ((BaseNetResponse) arrived.await("dArrived answered")).errno);
        assertEquals(2, order().get("status").getAsInt());

        Into<NOrderBeginChargeResponse> begun = new Into<NOrderBeginChargeResponse>() { };
        OrderApi.beginChargeNotIntercepted(OID, begun);
        assertEquals(0, ((BaseNetResponse) begun.await("dBeginCharge answered")).errno);
        assertEquals(4, order().get("status").getAsInt());

        Into<NOrderEndChargeResponse> ended = new Into<NOrderEndChargeResponse>() { };
        new OrderStatusApi().endCharge(OID, false, ended);
        NOrderEndChargeResponse bill = (NOrderEndChargeResponse) ended.await("dEndCharge answered");
        assertEquals(0, bill.errno);
        // End charge leaves status alone and marks the order through charge_ended instead.
        assertEquals(1, order().get("charge_ended").getAsInt());

        Into<NFinishOrderResponse> finished = new Into<NFinishOrderResponse>() { };
        new OrderStatusApi().finishOrder(new NetRequest.NetRequestBuilder().setApi("dFinishOrder")
                .addParam("oid", OID).build(), finished);
        assertEquals(0, ((BaseNetResponse) finished.await("dFinishOrder answered")).errno);
        // Null here means the backend dropped the finished order from its orders array.
        assertEquals(null, order());
    }

    @Test
    public void stepsOutOfOrderOrOnAnotherDriversOrderAreRefused() throws Exception {
        Into<NOrderArrivedResponse> notMine = new Into<NOrderArrivedResponse>() { };
        new OrderStatusApi().arrived(OID, false, false, notMine);
        // Runs before giveOrderToDriver, so the order is not yet this driver's.
        assertNotEquals(0, ((BaseNetResponse) notMine.await("dArrived answered")).errno);

        giveOrderToDriver();
        Into<NOrderEndChargeResponse> early = new Into<NOrderEndChargeResponse>() { };
        new OrderStatusApi().endCharge(OID, false, early);
        assertNotEquals(0, ((BaseNetResponse) early.await("dEndCharge answered")).errno);
        // The refused end charge must leave the status where assignment put it.
        assertEquals(1, order().get("status").getAsInt());
    }

    @Test
    public void liveFeePushReachesListenersAndKeepsThePlutusDataForEndCharge() throws Exception {
        // Delivery to the listener happens after handleMessage returns and is polled with await,
        // so the value is passed through an AtomicReference.
        AtomicReference<OrderFee> got = new AtomicReference<>();
        ChargeReceiverManager.FeeListener listener = new ChargeReceiverManager.FeeListener() {
            @Override
            public void onOrderFee(OrderFee data) {
                got.set(data);
            }

            @Override
            public void onTravelFee(TravelFee travelFee) {
            }
        };
        NOrderInfo cached = new NOrderInfo();
        cached.mOrderId = OID;
        // Puts the order in OrderCache before the push so that getPlusData(OID) has an order to
        // read afterwards.
        OrderCache.getInstance().addOrder(cached);
        ChargeReceiverManager.addListener(listener);
        try {
            // The fee text "41.20" arrives as both totalFeeText unchanged and the number 41.2 in
            // fee, compared within 0.001.
            new ChargeReceiverManager.OrderFeeReceiver().handleMessage(null, new OrderRealtimeFeeReqV2(
                    OID, "t5001", "41.20", null, null, Collections.emptyList(), "plutus-1", 7));
            await("fee delivered", () -> got.get() != null);
            assertEquals(OID, got.get().orderId);
            assertEquals("41.20", got.get().totalFeeText);
            assertEquals(41.2, got.get().fee, 0.001);
            assertEquals("plutus-1", OrderCache.getInstance().getPlusData(OID));

            // a fee without an order id reaches the listeners as null
            got.set(null);
            new ChargeReceiverManager.OrderFeeReceiver().handleMessage(null, new OrderRealtimeFeeReqV2(
                    "", null, "1", null, null, null, null, null));
            // Drains the main looper, waits, then drains again so that anything posted from
            // another thread during the wait has run before got is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, got.get());
        } finally {
            // The listener is held by the manager statically, so it is removed in finally to keep
            // a failed assertion from leaving it registered for later tests.
            ChargeReceiverManager.removeListener(listener);
        }
    }
}
