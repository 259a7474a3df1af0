/*
 * Walks a coupon through the checkout. A bill of 1250 with one coupon c1 worth 300 is added. The
 * checkout is built from the intent UniversalPayAPI starts on a host activity, and the test waits
 * for 12.50 on the pay button. Clicking the first fee row's check area must start a
 * UniversalCouponsIntent with request code 3. The test builds the web page from that intent, calls
 * selectedCoupon with coupon_id c1 through the pay module, and passes the page's result back to
 * the checkout. It then waits for 9.50 and for the backend bill to record c1.
 */
package com.kf.universal.pay;

import static com.kf.universal.PayTestSupport.addBill;
import static com.kf.universal.PayTestSupport.bill;
import static com.kf.universal.PayTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.onehybrid.FusionWebActivity;
import com.kf.universal.PayTestSupport;
import com.kf.universal.base.hybrid.PayHybridModule;
import com.kf.universal.base.hybrid.UniversalCouponsIntent;
import com.kf.universal.open.UniversalPayAPI;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.onecar.view.act.UniversalPayOneCarActivity;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The checkout's coupon line opens the coupon page; the page's selectedCoupon
 * (PayHybridModule) returns the pick to the checkout, which asks the backend again and shows the
 * lower amount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CouponPageTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = PayTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pickedCouponLowersTheAmount() throws Exception {
        UniversalPayParams params = new UniversalPayParams();
        // Amounts are in hundredths: 1250 shows as 12.50, and 1250 minus the 300 coupon gives 950,
        // shown as 9.50.
        params.outTradeId = addBill(backend, "{\"title\":\"车费\",\"total_fee\":1250,\"coupons\":[{\"id\":\"c1\",\"amount\":300}]}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayAPI.startPayActivity(host, params, null);
        // Robolectric only records started activities, so the test takes the checkout's intent
        // from the host and builds the activity itself.
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        final UniversalPayOneCarActivity checkout = Robolectric.buildActivity(UniversalPayOneCarActivity.class, open).setup().get();
        final TextView pay = checkout.findViewById(R.id.kf_pay_tv_pay);
        runUntil(() -> pay.getText().toString().contains("12.50"), 5000);

        // the coupon line of the fee list: its check area opens the coupon page for a result
        RecyclerView fees = checkout.findViewById(R.id.rv_fee);
        // The first child of the fee list is the coupon line, and its check area is what opens the
        // coupon page.
        fees.getChildAt(0).findViewById(R.id.ll_bill_checkbox).performClick();
        ShadowActivity.IntentForResult page = shadowOf(checkout).getNextStartedActivityForResult();
        // The checkout must ask for the coupon page with request code 3. The same intent is later
        // used to deliver the result.
        assertEquals(3, page.requestCode);
        // Compares exact classes, so the started intent must be a UniversalCouponsIntent itself.
        assertEquals(UniversalCouponsIntent.class, page.intent.getClass());

        // the page picks the coupon through the pay module
        FusionWebActivity web = Robolectric.buildActivity(FusionWebActivity.class, page.intent).setup().get();
        // The module call gets no callback (null). The result is checked straight after, so
        // selectedCoupon must set it before returning.
        web.getWebView().callModule(PayHybridModule.HYBRID_MODULE_NAME, "selectedCoupon",
                new JSONObject().put("coupon_id", "c1"), null);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // The result is delivered by hand, since Robolectric does not route results between
        // activities.
        shadowOf(checkout).receiveResult(page.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        runUntil(() -> pay.getText().toString().contains("9.50"), 5000);
        // bill returns a copy read from the backend state, so this confirms the pick reached the
        // backend and not only the screen.
        assertEquals("c1", bill(backend, params.outTradeId).get("coupon_id").getAsString());
    }
}
