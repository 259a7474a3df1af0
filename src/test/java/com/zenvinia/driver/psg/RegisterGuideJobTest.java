/*
 * Tests the hand-off from the passenger app to the driver home, with the driver still signed out.
 * openDriverHome does the shared setup: backend with one open reserve order, boot, accepted
 * consent, the account dialog's store flag set, and the backend driver given the ticket
 * "psg-ticket". It then starts DriverHomeActivity from the application with ticket and dialog
 * extras, optionally hands a second ticket to the open home, taps the dialog's button and follows
 * the screens. Each test passes its own ticket and checks the register guide, the toast, the
 * waiting dialog or the push service. tearDown undoes the setup in reverse, skipping any part that
 * was never created.
 */
package com.zenvinia.driver.psg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.business.api.ConfigManager;
import com.didi.sdk.business.api.DriverInfoService;
import com.didi.sdk.business.register_guide.RegisterGuideFragment;
import com.didi.sdk.tools.widgets.toast.ToastUtil;
import com.didi.sdk.foundation.push.didi.DiPushCenter;
import com.didi.sdk.push.PushClient;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.psg.home.DriverHomeActivity;
import com.zenvinia.driver.psg.service.DriverConnService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The passenger app hands a signed-in passenger to the driver home
 * (DriverHomeActivity with its ticket and phone). The account dialog shows; its button signs the
 * driver in with the ticket (dLogin), and on the login broadcast the register guide shows its page
 * (the reserve orders an unregistered driver may look at, the backend's open one) and the push
 * connection service is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterGuideJobTest {
    private Backend backend;
    private StartApp.Run run;
    private ServiceController<DriverConnService> service;

    /**
     * Each field may be null if setup stopped early, hence the checks.
     */
    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        PushClient.getClient().stopPush();
        DiPushCenter.INSTANCE.closePushConn();
        if (run != null) {
            run.close();
        }
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * One ticket only, with no second hand-over.
     */
    private Activity openDriverHome(String ticket) throws Exception {
        return openDriverHome(ticket, null);
    }

    /** A second ticket is handed over again while the account dialog shows, before its tap. */
    private Activity openDriverHome(String ticket, String laterTicket) throws Exception {
        // the passenger app hands over a driver who is not signed in yet
        StartApp.signOut();
        backend = Backend.start(Backend.DEFAULT_SEED);
        // The open order whose place name the guide's list is later checked for.
        backend.postOrder("{\"from\":\"Lakeside Hotel\",\"to\":\"Harbour\",\"price\":60,\"type\":1}");
        run = new StartApp.Run(System.out);
        Application app = run.boot();
        run.launch("accept");
        // the account dialog shows until its button is tapped (the tap clears this flag)
        ConfigManager.getInstance().getStore("kf_driver_entrance")
                .putBoolean("isUserAgreeAcountAuth" + DriverInfoService.getInstance().getUid(), true);
        // Only this ticket is set on the backend's first driver, so "stale-ticket" and the empty
        // ticket do not match it.
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("ticket", "psg-ticket");
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK; the phone
        // comes from the backend's driver record.
        app.startActivity(new Intent(app, DriverHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("psgTicket", ticket)
                .putExtra("psgPhoneNumber", driver.get("phone").getAsString())
                .putExtra("window_title", "Account")
                .putExtra("window_content", "Use your passenger account to drive")
                .putExtra("window_button_text", "Agree"));
        run.follow();
        Activity home = run.last();
        assertEquals(DriverHomeActivity.class, home.getClass());
        // The dialog is found by its fragment tag.
        Fragment dialog = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("KfDialogFragment");
        assertNotNull("the account dialog shows", dialog);
        // The second start targets the already open home; the assert checks that follow leaves the
        // same instance on top rather than a new one.
        if (laterTicket != null) {
            app.startActivity(new Intent(app, DriverHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("psgTicket", laterTicket)
                    .putExtra("psgPhoneNumber", driver.get("phone").getAsString()));
            run.follow();
            assertEquals(home, run.last());
        }
        // The button text must match the window_button_text extra passed above.
        TextView agree = ((androidx.fragment.app.DialogFragment) dialog).requireDialog().findViewById(R.id.btn1);
        assertEquals("Agree", agree.getText().toString());
        agree.performClick();
        // Follows again so the sign-in and whatever it opens have run before the test checks.
        run.follow();
        return home;
    }

    @Test(timeout = 120_000)
    public void theTicketSignsInAndTheRegisterGuideShowsItsPageWithThePushServiceBound() throws Exception {
        FragmentActivity home = (FragmentActivity) openDriverHome("psg-ticket");
        Fragment guide = home.getSupportFragmentManager().findFragmentByTag("RegisterGuideFragment");
        assertNotNull("the register guide shows after the login broadcast", guide);
        assertEquals(RegisterGuideFragment.class, guide.getClass());
        assertEquals(home.getString(R.string.drg_take_order_guide),
                ((TextView) guide.requireView().findViewById(R.id.tv_title)).getText().toString());
        // the page fills the screen and its list shows its rows (the header views)
        assertEquals(home.findViewById(android.R.id.content).getHeight(), guide.requireView().getHeight());
        RecyclerView list = guide.requireView().findViewById(R.id.recycle_view);
        // At least two child rows, the header views, show that the list was laid out.
        assertTrue(list.getChildCount() >= 2);
        // it lists the backend's open reserve order
        String shown = StartApp.Run.visibleText(guide.requireView()).toString();
        // The shown text is the assertion message, so a failure prints what the page displayed.
        assertTrue(shown, shown.contains("Lakeside Hotel") && !shown.contains("订单加载失败"));

        // The intent the home used for the push connection service, read from the shadow activity.
        Intent bound = shadowOf(home).getNextStartedService();
        assertNotNull("the push connection service is bound", bound);
        assertEquals(DriverConnService.class.getName(), bound.getComponent().getClassName());
        // The service is created and bound by hand from that intent; the asserts then check that
        // binding set the push option's phone and token.
        service = Robolectric.buildService(DriverConnService.class, bound).create();
        service.get().onBind(bound);
        assertEquals(backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject().get("phone").getAsString(),
                PushClient.getClient().getOption().getPhone());
        assertEquals("psg-ticket", PushClient.getClient().getOption().getToken());
    }

    @Test(timeout = 120_000)
    public void aTicketHandedOverAgainToTheOpenHomeIsTheOneThatSignsIn() throws Exception {
        // The stale ticket arrives first and the matching one later, so a guide appearing means
        // the later ticket signed in.
        FragmentActivity home = (FragmentActivity) openDriverHome("stale-ticket", "psg-ticket");
        assertNotNull("the later ticket signs in", home.getSupportFragmentManager().findFragmentByTag("RegisterGuideFragment"));
    }

    @Test(timeout = 120_000)
    public void noTicketShowsItsMessageAndLeavesNoWaitingDialog() throws Exception {
        // An empty ticket must leave no waiting dialog behind, checked by its tag.
        FragmentActivity home = (FragmentActivity) openDriverHome("");
        assertEquals("登录信息无效，请重新登录", ToastUtil.getLastText().toString());
        assertNull("the waiting dialog is gone", home.getSupportFragmentManager().findFragmentByTag("psg_loading"));
    }

    @Test(timeout = 120_000)
    public void aTicketTheBackendRefusesShowsItsMessageAndNoGuide() throws Exception {
        // The backend refuses a ticket that differs from the driver's, so no guide is added.
        FragmentActivity home = (FragmentActivity) openDriverHome("stale-ticket");
        assertNull(home.getSupportFragmentManager().findFragmentByTag("RegisterGuideFragment"));
        assertEquals("登录已失效，请重新登录", ToastUtil.getLastText().toString());
    }
}
