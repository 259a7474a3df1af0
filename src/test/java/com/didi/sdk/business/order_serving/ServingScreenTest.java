package com.didi.sdk.business.order_serving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.zenvinia.driver.R;
import com.zenvinia.driver.SchemeRouter;

import com.didi.sdk.foundation.passport.PassportManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Issue 10: the trip screen as the app opens it (OrderServingManager.startServing, as the
 * SchemeRouter's serving link and the running-order check do) on the seeded order given to the
 * signed-in driver, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServingScreenTest {
    private static final String OID = "5001";
    private Backend backend;
    private StartApp.Run run;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        run = new StartApp.Run(System.out);
        run.boot();
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-trip");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-trip", "t-trip",
                driver.get("uid").getAsLong(), null);
        order().addProperty("driver_uid", driver.get("uid").getAsString());
        order().addProperty("status", 1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JsonObject order() {
        for (JsonElement e : backend.state().root().getAsJsonArray("orders")) {
            if (OID.equals(e.getAsJsonObject().get("oid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test(timeout = 120000)
    public void theServingScreenOpensOnTheRunningOrder() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        run.follow();
        Activity last = run.last();
        assertEquals(OrderServingActivity.class, last == null ? null : last.getClass());
    }

    private int status() {
        JsonObject o = order();
        return o == null ? -1 : o.get("status").getAsInt();
    }

    /** Drags the trip screen's slide bar from its start to its end, as the driver does. */
    private void slide() throws Exception {
        View slider = run.last().findViewById(R.id.wait_passenger_slider);
        int w = slider.getWidth();
        int y = slider.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w - 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w - 2, y, 0));
        run.follow();
    }

    @Test(timeout = 240000)
    public void theDriverSlidesFromPickUpToTheTripEnd() throws Exception {
        SchemeRouter.getInstance().dispatch(run.boot(), Uri.parse("kfhxzdriver://orderpick/reservedetail?oid=" + OID));
        run.follow();
        assertEquals(OrderServingActivity.class, run.last().getClass());
        slide();
        System.out.println("[trip] after slide 1: status " + status() + " screen " + run.last().getClass().getSimpleName());
        assertEquals(2, status());
        slide();
        System.out.println("[trip] after slide 2: status " + status() + " screen " + run.last().getClass().getSimpleName());
        assertEquals(4, status());
        slide();
        System.out.println("[trip] after slide 3: status " + status() + " screen " + run.last().getClass().getSimpleName());
        run.printScreen(run.last());
        assertEquals(TripEndActivity.class, run.last().getClass());
    }
}
