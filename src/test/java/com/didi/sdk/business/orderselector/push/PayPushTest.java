/*
 * Checks, against an in-process backend, that a server-pushed common message of type 303 ends up
 * at the listener registered on PayPushMsgHelper. setUp gives the first seeded driver a token,
 * saves the same login in the app, and boots it to the home screen. The test records each
 * delivered oid, posts the push and lets the app run. tearDown clears the listener and closes the
 * app and the push connection before it stops the backend.
 */
package com.didi.sdk.business.orderselector.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.didi.sdk.foundation.passport.PassportManager;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A payment message the server pushes (common message, type 303) reaches the
 * registered PayPushMsgReceiver through the long connection and is handed to the listener set on
 * PayPushMsgHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPushTest {
    private Backend backend;
    private StartApp.Run run;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        // The same token string goes into the backend's driver record and into the app's saved
        // login, so both sides hold one value.
        driver.addProperty("token", "t-pay");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-pay", "t-pay",
                driver.get("uid").getAsLong(), null);
        run = new StartApp.Run(System.out);
        run.boot();
        // setUp fails here unless the launch ends on HomeActivity, so the test only runs once the
        // app has reached its home screen.
        assertEquals("com.zenvinia.driver.home.HomeActivity", run.launch("accept").getClass().getName());
    }

    @After
    public void tearDown() {
        // The helper is reached through getInstance, so the listener is cleared here rather than
        // left behind for a later test.
        PayPushMsgHelper.getInstance().clearListener();
        run.close();
        // the push connection polls whichever backend runs: it ends with this one
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
        backend.stop();
    }

    @Test(timeout = 120000)
    public void aPaymentPushReachesTheListener() throws Exception {
        List<String> paid = new ArrayList<>();
        PayPushMsgHelper.getInstance().setListener(msg -> paid.add(msg.oid));
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":303,\"msg\":{\"oid\":\"5001\"}}}");
        // The push is only delivered while the app runs, so without follow the list would still be
        // empty at the assertion.
        run.follow();
        // Comparing the whole list checks for exactly one delivery: a duplicate would print as
        // "[5001, 5001]".
        assertEquals("[5001]", paid.toString());
    }
}
