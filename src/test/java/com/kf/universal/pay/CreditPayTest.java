/*
 * Runs two ways of paying through the checkout, each against a fresh backend. open adds a bill,
 * lets UniversalPayAPI start the checkout from a host activity, builds it from that intent, and
 * waits for the amount text. In the balance test the bill selects channel 126; paying must show
 * the error view with "未完成支付", leave the bill at status 1 and keep the checkout open. In the
 * credit test the agreement is ticked and channel 308 is paid: an actual-name page is filled and
 * submitted, the face step is answered through WebLauncher, and a pay-mode page starts. The bill
 * stays at status 1 until setPaid, after which the checkout finishes with RESULT_OK.
 */
package com.kf.universal.pay;

import static com.kf.universal.PayTestSupport.addBill;
import static com.kf.universal.PayTestSupport.bill;
import static com.kf.universal.PayTestSupport.runUntil;
import static com.kf.universal.PayTestSupport.setPaid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garmetro.finance.hebe.activity.HebeBaseActivity;
import com.garmetro.finance.hebe.util.WebLauncher;
import com.kf.universal.PayTestSupport;
import com.kf.universal.open.UniversalPayAPI;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.onecar.view.act.UniversalPayOneCarActivity;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Balance pay and monthly credit pay. Balance pay leaves the bill unpaid (the
 * checkout's poll ends with "not paid"); credit pay runs name and ID, the face page and the pay
 * poll, which stays unpaid until the test's own call sets the bill paid, then the checkout closes
 * paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreditPayTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = PayTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the checkout once the pay text contains "元", which shows the bill has loaded. No
     * amount is checked here.
     */
    private UniversalPayOneCarActivity open(String billJson) {
        UniversalPayParams params = new UniversalPayParams();
        params.outTradeId = addBill(backend, billJson);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayAPI.startPayActivity(host, params, null);
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        UniversalPayOneCarActivity checkout = Robolectric.buildActivity(UniversalPayOneCarActivity.class, open).setup().get();
        final TextView pay = checkout.findViewById(R.id.kf_pay_tv_pay);
        runUntil(() -> pay.getText().toString().contains("元"), 5000);
        return checkout;
    }

    /** The next activity started of that class (earlier starts are passed over). */
    private static Intent started(final Class<?> cls) {
        // A one-element array holds the match because the lambda cannot assign a local variable.
        final Intent[] found = new Intent[1];
        runUntil(() -> {
            Intent i;
            // Drains the application's queue of started activities, so non-matching starts are
            // used up. A later call therefore sees only starts that came after the match.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component are skipped, and the rest are compared by class
                // name.
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 5000);
        // found[0] is set whenever this line is reached, because runUntil throws on timeout.
        return found[0];
    }

    private static String trade(UniversalPayOneCarActivity checkout) {
        // The trade id is taken from the params the checkout itself received.
        return checkout.getPayParams().outTradeId;
    }

    @Test
    public void balancePayStaysUnpaid() {
        final UniversalPayOneCarActivity checkout = open("{\"total_fee\":1250,\"balance\":5000,\"channels\":[126,127],\"selected_channel\":126}");
        checkout.findViewById(R.id.kf_pay_tv_pay).performClick();
        final TextView message = checkout.findViewById(R.id.u_pay_fail_message);
        // Gives the checkout's payment poll up to 15 seconds to end and show the error view.
        runUntil(() -> checkout.findViewById(R.id.error_view).getVisibility() == View.VISIBLE, 15000);
        assertEquals("未完成支付", message.getText().toString());
        // The bill keeps status 1, the same value the credit test sees before setPaid.
        assertEquals(1, bill(backend, trade(checkout)).get("status").getAsInt());
        assertFalse(checkout.isFinishing());
    }

    @Test
    public void monthlyCreditPayPaidOnlyWhenTheTestSetsIt() {
        final UniversalPayOneCarActivity checkout = open("{\"total_fee\":2000,\"channels\":[308],\"selected_channel\":308}");
        // The agreement checkbox is clicked before paying.
        checkout.findViewById(R.id.iv_agreement_chb).performClick();
        checkout.findViewById(R.id.kf_pay_tv_pay).performClick();

        // name and ID, then the face page answers with its pay code
        Intent hebe = started(HebeBaseActivity.class);
        // The first page started must be in MODE_ACTUAL, the name and ID step.
        assertEquals(HebeBaseActivity.MODE_ACTUAL, hebe.getIntExtra(HebeBaseActivity.KEY_MODE, 0));
        HebeBaseActivity realName = Robolectric.buildActivity(HebeBaseActivity.class, hebe).setup().get();
        ((EditText) realName.findViewById(R.id.hebe_et_actual_name)).setText("张三");
        ((EditText) realName.findViewById(R.id.hebe_et_actual_id)).setText("11010119900101123X");
        realName.findViewById(R.id.hebe_tv_actual_active_btn).performClick();
        // The name page must finish after its submit button is pressed.
        runUntil(realName::isFinishing, 5000);
        // Delivers the face step's answer, as the face page would.
        WebLauncher.deliverResult("face-passed");

        // the payment runs; its poll sees the bill unpaid until the test sets it paid
        Intent payStep = started(HebeBaseActivity.class);
        assertEquals(HebeBaseActivity.MODE_PAY, payStep.getIntExtra(HebeBaseActivity.KEY_MODE, 0));
        HebeBaseActivity paying = Robolectric.buildActivity(HebeBaseActivity.class, payStep).setup().get();
        // Waits for credit_pay_started, which shows the pay request reached the backend.
        runUntil(() -> bill(backend, trade(checkout)).has("credit_pay_started"), 5000);
        assertEquals(1, bill(backend, trade(checkout)).get("status").getAsInt());
        // The pay page stays open while the bill is unpaid.
        assertFalse(paying.isFinishing());
        // The poll can only see the bill as paid after this call.
        setPaid(backend, trade(checkout));
        runUntil(checkout::isFinishing, 15000);
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
    }
}
