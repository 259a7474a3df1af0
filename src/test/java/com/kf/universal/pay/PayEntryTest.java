/*
 * Drives a web page's pay call end to end against a backend started for each test. A bill is added
 * and the page calls PayModule.openUniPay with that trade id. The checkout that this call starts
 * for a result is then built from the captured intent. It shows the total, fails its pay attempt
 * and is closed. Its cancelled result is handed back to the page by hand, after which the page's
 * callback must hold code -1 and the bill's status must still read 1.
 */
package com.kf.universal.pay;

import static com.kf.universal.PayTestSupport.addBill;
import static com.kf.universal.PayTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.didi.onehybrid.FusionWebActivity;
import com.kf.universal.PayTestSupport;
import com.kf.universal.pay.onecar.view.act.UniversalPayOneCarActivity;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay entries of the app: a web page's pay call (PayModule.openUniPay) opens the
 * checkout over the web container with the backend's bill and answers the page unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayEntryTest {
    /**
     * Started in setUp and stopped in tearDown, so no test sees another test's backend.
     */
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
    public void webPagePayOpensTheCheckoutAndHearsUnpaid() throws Exception {
        String trade = addBill(backend, "{\"title\":\"车费\",\"total_fee\":2300}");
        Application app = RuntimeEnvironment.getApplication();
        // the web modules as the application registers them once the consent is signed
        HybridNavigator.init(app);
        Intent page = new Intent(app, FusionWebActivity.class).putExtra("url", "http://127.0.0.1/pay.html");
        FusionWebActivity web = Robolectric.buildActivity(FusionWebActivity.class, page).setup().get();
        // One-slot array, so the callback lambda can store the page's answer; it stays null until
        // a result reaches the page.
        final JSONObject[] answer = new JSONObject[1];
        web.getWebView().callModule("PayModule", "openUniPay",
                new JSONObject().put("out_trade_id", trade).put("source", 3), args -> answer[0] = (JSONObject) args[0]);
        // The module starts the checkout for a result, and this same intent is passed to
        // receiveResult below so that it matches that request.
        Intent open = shadowOf(web).getNextStartedActivityForResult().intent;
        UniversalPayOneCarActivity checkout = Robolectric.buildActivity(UniversalPayOneCarActivity.class, open).setup().get();
        final TextView pay = checkout.findViewById(R.id.kf_pay_tv_pay);
        // The total_fee of 2300 must appear on the pay button as 23.00, that is, divided by 100
        // with two decimals.
        runUntil(() -> pay.getText().toString().contains("23.00"), 5000);

        // the channel answers unpaid; closing the checkout tells the page
        pay.performClick();
        final View error = checkout.findViewById(R.id.error_view);
        runUntil(() -> error.getVisibility() == View.VISIBLE, 5000);
        checkout.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        // Robolectric does not carry a finished activity's result back to its caller, so the
        // cancelled result is delivered to the web page here, and that is what must fill the
        // callback's answer.
        shadowOf(web).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(-1, answer[0].getInt("code"));
        assertEquals(1, PayTestSupport.bill(backend, trade).get("status").getAsInt());
    }
}
