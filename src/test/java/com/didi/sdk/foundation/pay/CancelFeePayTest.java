package com.didi.sdk.foundation.pay;

import static com.didi.sdk.foundation.net.NetReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.order_serving.cancel.BookOrderCancelActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kf.universal.PayTestSupport;
import com.kf.universal.open.UniversalPayAPI;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.onecar.view.act.UniversalPayOneCarActivity;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


/**
 * The trip's pay entry: reassigning a reservation with an unpaid cancel fee is answered 2801;
 * the cancel page pays it through the registered pay service, which opens the pay SDK's checkout
 * over the page; unpaid changes nothing, paid (set by the test) sends the reassign again.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelFeePayTest {
    private static final String OID = "5001";
    private Backend backend;
    private String trade;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        // the cancel page is for a signed-in driver (it opens the sign-in page otherwise)
        StartApp.signIn(backend, driver.get("phone").getAsString(), "tk-cancel-fee");
        order().addProperty("driver_uid", driver.get("uid").getAsString());
        order().addProperty("status", 1);
        trade = PayTestSupport.addBill(backend, "{\"oid\":\"" + OID + "\",\"title\":\"cancel fee\",\"total_fee\":500,\"source\":3}");
    }

    @After
    public void tearDown() {
        backend.stop();
        // signed out again, so later tests start as the app does
        UserInfoProvider.getInstance().logout(null);
    }

    private JsonObject order() {
        for (JsonElement e : backend.state().root().getAsJsonArray("orders")) {
            if (OID.equals(e.getAsJsonObject().get("oid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("seed has no order " + OID);
    }

    @Test(timeout = 60_000)
    public void theCancelFeeIsPaidInTheCheckoutBeforeTheReassign() throws Exception {
        Intent start = new Intent().putExtra("params_oid", OID);
        ActivityController<BookOrderCancelActivity> c = Robolectric.buildActivity(BookOrderCancelActivity.class, start).setup();
        BookOrderCancelActivity page = c.get();
        ShadowActivity shadow = shadowOf(page);
        View reassign = page.findViewById(R.id.mTvSecondBookOrder);
        await("judge loaded", () -> reassign.hasOnClickListeners());

        // the reassign is held back for the unpaid fee: the checkout opens with the fee's trade
        reassign.performClick();
        await("checkout opened", () -> shadow.peekNextStartedActivityForResult() != null);
        Intent checkout = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UniversalPayOneCarActivity.class.getName(), checkout.getComponent().getClassName());
        UniversalPayParams params = (UniversalPayParams) checkout.getSerializableExtra(UniversalPayAPI.KEY_PAY_PARAMS);
        assertEquals(trade, params.outTradeId);
        assertEquals(3, params.source);

        // closed unpaid: nothing more is sent and the page stays
        shadow.receiveResult(checkout, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals(1, order().get("status").getAsInt());

        // again; in the checkout the test's own call pays the fee, it closes paid and the reassign
        // goes through
        reassign.performClick();
        await("checkout again", () -> shadow.peekNextStartedActivityForResult() != null);
        PayTestSupport.setPaid(backend, trade);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        await("reassigned", page::isFinishing);
        c.destroy();
    }
}
