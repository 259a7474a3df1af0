/*
 * Checks the prepay sheet and the bill detail view against one bill per test, added in setUp with
 * a total_fee of 3000 and two fee lines and passed on through UniversalPayParams. Each sheet is
 * built from an intent that carries those params. Each test then waits for the fetched fee to read
 * 30.00, or for the sheet to finish, before it checks anything. The bill detail is driven through
 * the bill manager from UniversalPayManagerFactory, which is given a view that the test attaches
 * to a plain host activity.
 */
package com.kf.universal.pay;

import static com.kf.universal.PayTestSupport.addBill;
import static com.kf.universal.PayTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kf.universal.PayTestSupport;
import com.kf.universal.open.UniversalPayAPI;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.onecar.manager.IUniversalBillManager;
import com.kf.universal.pay.onecar.manager.UniversalPayManagerFactory;
import com.kf.universal.pay.onecar.view.act.UniversalPrePayActivity;
import com.kf.universal.pay.onecar.view.onecar.UniversalPayBillDetailView;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The prepay sheet shows the backend's fee and channels and closes unpaid, or closes paid for a
 * paid bill; the bill detail shows the bill's fee lines and total, the lines behind the toggle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrepayAndBillTest {
    private Backend backend;
    /**
     * Rebuilt in setUp, so a test may change a field such as source without affecting the other
     * tests.
     */
    private UniversalPayParams params;

    @Before
    public void setUp() {
        backend = PayTestSupport.startBackend();
        params = new UniversalPayParams();
        // These two fee lines are what the bill detail test later counts as two children of its
        // fee container.
        params.outTradeId = addBill(backend, "{\"title\":\"预付车费\",\"total_fee\":3000,"
                + "\"fee_lines\":[{\"label\":\"起步价\",\"value\":\"10.00元\"},{\"label\":\"里程费\",\"value\":\"20.00元\"}]}");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void prepaySheetShowsFeeAndClosesUnpaid() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(UniversalPayAPI.KEY_PAY_PARAMS, params);
        UniversalPrePayActivity sheet = Robolectric.buildActivity(UniversalPrePayActivity.class, intent).setup().get();
        final TextView fee = sheet.findViewById(R.id.prepay_fee_text);
        // 3000 must show as 30.00: the fee divided by 100 and printed with two decimals.
        runUntil(() -> fee.getText().toString().equals("30.00"), 5000);
        assertEquals("预付车费", ((TextView) sheet.findViewById(R.id.prepay_title)).getText().toString());
        RecyclerView channels = sheet.findViewById(R.id.prepay_prod_layout);
        // The adapter must list exactly three pay channels for this bill.
        assertEquals(3, channels.getAdapter().getItemCount());

        sheet.findViewById(R.id.sign_pub_close_button).performClick();
        // A close tap only starts finishing, so the test waits for isFinishing before it reads the
        // cancelled result.
        runUntil(sheet::isFinishing, 3000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
    }

    @Test
    public void prepaySheetForPaidBillClosesPaid() {
        // Marked paid before the sheet opens, so the sheet must finish by itself with RESULT_OK
        // and with no tap.
        PayTestSupport.setPaid(backend, params.outTradeId);
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(UniversalPayAPI.KEY_PAY_PARAMS, params);
        UniversalPrePayActivity sheet = Robolectric.buildActivity(UniversalPrePayActivity.class, intent).setup().get();
        runUntil(sheet::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
    }

    @Test
    public void finishPrePayClosesTheOpenSheet() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(UniversalPayAPI.KEY_PAY_PARAMS, params);
        UniversalPrePayActivity sheet = Robolectric.buildActivity(UniversalPrePayActivity.class, intent).setup().get();
        // A static call with no reference to the sheet; it must still reach and finish the sheet
        // built above.
        UniversalPrePayActivity.finishPrePay();
        runUntil(sheet::isFinishing, 3000);
    }

    @Test
    public void billDetailShowsLinesBehindToggle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UniversalPayBillDetailView billView = new UniversalPayBillDetailView(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(billView);
        // The manager is handed the view to fill, and doGetBillDetail loads the bill for the
        // params' trade id into it.
        IUniversalBillManager manager = UniversalPayManagerFactory.getBillManager(host, params, billView);
        manager.doGetBillDetail();
        runUntil(() -> {
            // Looked up again on every poll, because the total view may not exist yet and is null
            // until the detail is built.
            TextView total = billView.findViewById(R.id.tv_bill_total_fee_summary);
            return total != null && total.isShown() && "30.00".equals(total.getText().toString());
        }, 5000);
        LinearLayout lines = billView.findViewById(R.id.ll_fee_detail_container);
        assertEquals(2, lines.getChildCount());
        // The fee lines start hidden, and only the toggle tap below makes them shown.
        assertEquals(ViewGroup.GONE, lines.getVisibility());
        billView.findViewById(R.id.tv_top_area_toggle_detail).performClick();
        assertTrue(lines.isShown());
    }

    @Test
    public void prepaySheetFromSourceOneWithoutProtocolCanConfirm() {
        // With source 1 and no protocol in the bill, the confirm button must already be enabled
        // once the fee shows.
        params.source = 1;
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(UniversalPayAPI.KEY_PAY_PARAMS, params);
        UniversalPrePayActivity sheet = Robolectric.buildActivity(UniversalPrePayActivity.class, intent).setup().get();
        final TextView fee = sheet.findViewById(R.id.prepay_fee_text);
        runUntil(() -> fee.getText().toString().equals("30.00"), 5000);
        assertTrue(sheet.findViewById(R.id.prepay_pub_continuer_button).isEnabled());
    }
}
