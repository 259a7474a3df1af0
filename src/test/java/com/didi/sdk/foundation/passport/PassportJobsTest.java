/*
 * Runs passport flows against a fresh Backend, with the first seeded driver signed in before each
 * test, and asserts on both app state and the backend's JSON state tree. Pages are opened by
 * building LoginActivity from an intent, made directly, by a scheme route or by the login action
 * service, and then driving the fragment in login_fragment_container. NetReplies.await pumps the
 * main looper until a backend or UI condition holds. driver() and account() read the first entries
 * of the backend's drivers and accounts arrays, which the tests treat as the signed-in driver.
 */
package com.didi.sdk.foundation.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.didi.sdk.foundation.net.NetReplies.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.sdk.business.api.DriverInfoService;
import com.didi.sdk.business.api.LoginManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.unifylogin.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.input.PhoneUtils;
import com.didi.unifylogin.view.LoginActivity;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Passport cases on a signed-in driver: an account page, the driver's info, signing out. */
@RunWith(RobolectricTestRunner.class)
public class PassportJobsTest {
    /**
     * This number signs in before each test and is expected back, masked, on the change-number
     * page and inside the cancel explanation.
     */
    private static final String PHONE = "13800000001";
    private static final String TICKET = "tk-signed-in";
    private Backend backend;

    @Before
    public void signedIn() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        com.zenvinia.driver.StartApp.signIn(backend, PHONE, TICKET);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JsonObject driver() {
        // Read from backend state on every call, so requests the app makes are seen, and
        // properties added here shape the backend's later replies.
        return backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
    }

    private JsonObject account() {
        return backend.state().root().getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    @Test
    public void theModifyPasswordPageRefusesAWrongPasswordAndSetsANewOne() throws Exception {
        Intent i = LoginActivity.intent(RuntimeEnvironment.getApplication(), LoginState.STATE_SET_PWD,
                LoginScene.SCENE_RESET_PWD, false);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        // Idling lets the fragment attach, so its view exists for the lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        View page = a.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container).getView();

        // a wrong current password is refused by the passport; the account keeps its password
        ((EditText) page.findViewById(R.id.dl_old_password)).setText("not-it-123");
        ((EditText) page.findViewById(R.id.dl_new_password)).setText("newpass2024");
        page.findViewById(R.id.login_submit_commit).performClick();
        // setPassword in the backend log shows the request arrived; the refusal itself is handled
        // after that on the main looper.
        await("refused", () -> {
            // the backend's threads add to the log under its state's lock
            synchronized (backend.state()) {
                return backend.state().root().get("log").toString().contains("setPassword");
            }
        });
        // This delivers the refusal reply before the account and the still-open page are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // driver123 is the seeded password, used below as the correct current one.
        assertEquals("driver123", account().get("password").getAsString());
        assertFalse(a.isFinishing());

        ((EditText) page.findViewById(R.id.dl_old_password)).setText("driver123");
        page.findViewById(R.id.login_submit_commit).performClick();
        // Success needs both the stored password to change and the page to finish; the driver
        // stays signed in.
        await("changed", () -> "newpass2024".equals(account().get("password").getAsString()) && a.isFinishing());
        assertTrue(PassportManager.isLogin());
    }

    /** The change-number route opens the page on the signed-in number. */
    @Test
    public void theChangeNumberRouteAsksAboutTheSignedInNumber() throws Exception {
        com.zenvinia.driver.SchemeRouter.getInstance().dispatch(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse("kfhxzdriver://home/changephonenum"));
        // Dispatching the route only starts an intent, which is taken from the application and
        // built into the page here.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = a.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container).getView();
        // The expected text is the string resource formatted with the phone as
        // PhoneUtils.maskPhone masks it.
        assertEquals(a.getString(R.string.login_unify_maychange_oldphone, PhoneUtils.maskPhone(PHONE)),
                ((TextView) page.findViewById(R.id.desc_tv)).getText().toString());
    }

    /** The cancel-account page shows what the passport says cancelling means. */
    @Test
    public void theCancelAccountPageShowsThePassportsExplanation() throws Exception {
        Intent i = LoginActivity.intent(RuntimeEnvironment.getApplication(), LoginState.STATE_CANCEL,
                LoginScene.SCENE_CANCEL, false);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        TextView message = a.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container)
                .getView().findViewById(R.id.tv_msg);
        // No idle comes before this; await pumps the main looper until the explanation from the
        // backend names the phone.
        await("explained", () -> message.getText().toString().contains(PHONE));
    }

    /** The set-email route's skip leaves the page without setting an email. */
    @Test
    public void theSetEmailPagesSkipLeavesThePage() throws Exception {
        new com.didi.unifylogin.adapter.LoginActionServiceImpl().go2SetEmail(RuntimeEnvironment.getApplication());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        View page = a.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container).getView();
        // Waits for the email page to show before skip is pressed.
        await("email info", () -> page.findViewById(R.id.email_page).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.skip_btn).performClick();
        await("left", a::isFinishing);
        // Skipping gives the account no email property.
        assertFalse(account().has("email"));
    }

    @Test
    public void driverInfoAndAuditStateComeFromTheBackend() throws Exception {
        // a refresh that an earlier test of this sandbox left waiting on its stopped backend
        java.lang.reflect.Field refreshing = PassportManager.class.getDeclaredField("refreshing");
        // refreshing is a static boolean, hence the null receiver; clearing it lets refresh()
        // below run against this test's backend.
        refreshing.setAccessible(true);
        refreshing.setBoolean(null, false);
        PassportManager.refresh();
        // 260 is the business id expected once the refresh has read the seeded driver.
        await("business id", () -> PassportManager.getInstance().getBusinessId() == 260);

        // Set in backend state before the access refresh, so the listener hears false and the
        // manager then reports no access.
        driver().addProperty("audit_status", 0);
        List<Boolean> heard = new ArrayList<>();
        new DriverInfoServiceProviderImpl().getAccessState().refresh(new DriverInfoService.AccessState.Listener() {
            @Override
            public void onAccessChanged(boolean accessible) {
                heard.add(accessible);
            }
        });
        await("audit state", () -> !heard.isEmpty());
        assertEquals(Boolean.FALSE, heard.get(0));
        assertFalse(PassportManager.getInstance().isAccessible());
    }

    @Test
    public void signingOutClearsTheTokenAndTellsTheListeners() throws Exception {
        List<Boolean> heard = new ArrayList<>();
        // Registered before logout, so the single call heard is the sign-out.
        UserInfoProvider.getInstance().addLoginStateListener(new LoginManager.LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isLogin) {
                heard.add(isLogin);
            }
        });
        com.zenvinia.driver.passport.LoginManager.logout(null);
        // The driver's ticket disappearing shows logout reached the backend; the checks after it
        // look at PassportManager, UserInfoProvider, the login store and the listener.
        await("signed off at the passport", () -> !driver().has("ticket"));
        assertFalse(PassportManager.isLogin());
        assertNull(UserInfoProvider.getInstance().getToken());
        assertFalse(com.didi.unifylogin.api.LoginStore.getInstance().isLoggedIn());
        assertEquals(1, heard.size());
        assertFalse(heard.get(0));
    }
}
