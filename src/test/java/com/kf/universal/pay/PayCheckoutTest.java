/*
 * Checks the checkout end to end against a bill titled "取消费" for 1250, added in setUp. open starts
 * the checkout through UniversalPayAPI with a callback that stores "success" or "failure" in
 * heard, then builds the started activity itself. The main test sees the title and 12.50, then
 * pays once and gets the unpaid error, with bill status 1 and the trade passed to PayChannels. It
 * retries after telling PayChannels to answer PAID, and expects RESULT_OK, status 3 and "success"
 * once the result reaches the host. The other test backs out unpaid and expects RESULT_CANCELED
 * and "failure".
 */
package com.kf.universal.pay;

import static com.kf.universal.PayTestSupport.addBill;
import static com.kf.universal.PayTestSupport.bill;
import static com.kf.universal.PayTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.kf.universal.open.UniversalPayAPI;
import com.kf.universal.open.callback.UniversalPayCallback;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.onecar.view.act.UniversalPayOneCarActivity;
import com.kf.universal.PayTestSupport;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import paychannel.PayChannels;

/**
 * The checkout opened by UniversalPayAPI shows the backend's bill; paying answers
 * unpaid (the bill stays unpaid, the caller hears failure); only after the test's own call is the
 * trade paid, and the checkout closes paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayCheckoutTest {
    private Backend backend;
    private String trade;
    /**
     * heard starts empty, so the assertions fail if the callback never fires.
     */
    private String heard = "";

    @Before
    public void setUp() {
        backend = PayTestSupport.startBackend();
        // Each test gets its own backend and a new bill.
        trade = addBill(backend, "{\"title\":\"取消费\",\"total_fee\":1250}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private UniversalPayOneCarActivity open(FragmentActivity host) {
        UniversalPayParams params = new UniversalPayParams();
        params.outTradeId = trade;
        params.outToken = "token-1";
        UniversalPayAPI.startPayActivity(host, params, new UniversalPayCallback() {
            @Override
            public void onSuccess() {
                heard = "success";
            }

            @Override
            public void onFailure() {
                heard = "failure";
            }
        });
        // peek leaves the intent in the queue, so the test can take it later and deliver the
        // result to the host.
        Intent started = shadowOf(host).peekNextStartedActivityForResult().intent;
        // Confirms that UniversalPayAPI started the checkout activity.
        assertEquals(UniversalPayOneCarActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UniversalPayOneCarActivity> c = Robolectric.buildActivity(UniversalPayOneCarActivity.class, started);
        return c.setup().get();
    }

    @Test
    public void checkoutShowsBillPaysUnpaidThenPaidOnlyByTest() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final UniversalPayOneCarActivity checkout = open(host);
        final TextView pay = checkout.findViewById(R.id.kf_pay_tv_pay);
        runUntil(() -> pay.getText().toString().contains("12.50"), 5000);
        assertEquals("取消费", ((TextView) checkout.findViewById(R.id.tv_title)).getText().toString());

        // pay with the default channel (WeChat): the channel answers unpaid
        pay.performClick();
        final View error = checkout.findViewById(R.id.error_view);
        // The error view appears once the channel has answered unpaid.
        runUntil(() -> error.getVisibility() == View.VISIBLE, 5000);
        assertEquals(1, bill(backend, trade).get("status").getAsInt());
        // lastTrade confirms the channel was called with this bill's trade id.
        assertEquals(trade, PayChannels.lastTrade());

        // the test's own call: the next pay is answered paid, and the trade becomes paid
        checkout.findViewById(R.id.u_pay_fail_button).performClick();
        // Set before the click so that the retry's answer is PAID.
        PayChannels.answerNext(PayChannels.PAID);
        pay.performClick();
        runUntil(checkout::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        // The status moves from 1 before paying to 3 after.
        assertEquals(3, bill(backend, trade).get("status").getAsInt());
        // Takes the intent that was peeked in open. Delivering the result to the host is what
        // triggers the callback.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, null);
        // heard is set only after the host has received the result.
        assertEquals("success", heard);
    }

    @Test
    public void closingUnpaidReportsFailure() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayOneCarActivity checkout = open(host);
        // Backing out finishes the checkout at once, without waiting.
        checkout.onBackPressed();
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());
        // Delivering the cancelled result to the host makes the callback report failure.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("failure", heard);
    }
}
