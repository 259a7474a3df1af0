/*
 * Drives LoginActivity through its pages. The phone page rejects an empty number locally, and a
 * valid number makes the backend issue a code and opens the code page. A wrong code is refused
 * with a toast, and the right code signs in and closes the flow. Each step polls through await,
 * which idles the main looper until its condition holds. Finally the test checks that the token
 * the backend stored for its first driver reached both PassportManager and UserInfoProvider.
 */
package com.didi.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.unifylogin.view.InputPhoneFragment;
import com.didi.unifylogin.view.LoginActivity;
import com.didi.unifylogin.view.VerifyCodeFragment;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.passport.sdk.init.PassportInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Signing in through the login pages against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String PHONE = "13800000001";
    private Backend backend;

    @Before
    public void setUp() {
        // A fresh backend per test, stopped in tearDown, so codes and drivers do not carry over
        // between tests.
        backend = Backend.start(Backend.DEFAULT_SEED);
        // The passport is set up before any login page is built.
        PassportInitializer.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls for up to 10 s, idling the main looper each round so posted callbacks and fragment
     * changes run. On timeout it prints the backend's request log, then fails with what as the
     * message.
     */
    private void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            System.out.println("backend requests: " + backend.state().root().get("log"));
        }
        assertTrue(what, done.getAsBoolean());
    }

    private static Fragment page(LoginActivity a) {
        // The page is whichever fragment currently fills the container, so the same call returns a
        // different page as the flow moves on.
        return a.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);
    }

    @Test
    public void aDriverSignsInWithPhoneAndCode() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = c.get();
        // Idling lets the first fragment transaction commit before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(a) instanceof InputPhoneFragment);
        View root = page(a).getView();

        // an empty number is refused by the page's own check: no request is made
        root.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = root.findViewById(R.id.tv_error_hint);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.login_unify_error_phone_empty), error.getText().toString());
        // A null last code shows that no code was sent for this number.
        assertEquals(null, backend.lastCode(PHONE));

        // the number: the passport sends a code and the code page opens
        ((EditText) root.findViewById(R.id.et_phone)).setText(PHONE);
        root.findViewById(R.id.btn_next).performClick();
        // Waiting for the view as well keeps the next lookups from running against a fragment
        // whose view is not created yet.
        await("code page", () -> page(a) instanceof VerifyCodeFragment && page(a).getView() != null);
        String code = backend.lastCode(PHONE);
        assertNotNull(code);

        // a wrong code is refused with the passport's own words
        View codePage = page(a).getView();
        ((EditText) codePage.findViewById(R.id.et_code)).setText("0000".equals(code) ? "1111" : "0000");
        // The typed code is 0000, or 1111 when the real code is 0000, so it never matches the
        // issued one.
        codePage.findViewById(R.id.btn_next).performClick();
        await("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the activity open for another try.
        assertFalse(a.isFinishing());

        // the code signs in: the app's own sign-in (dLogin) keeps the driver and the flow ends
        ((EditText) codePage.findViewById(R.id.et_code)).setText(code);
        codePage.findViewById(R.id.btn_next).performClick();
        // Both must hold at once: the passport reports a login and the activity is finishing.
        await("signed in", () -> PassportManager.isLogin() && a.isFinishing());

        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        String token = driver.get("token").getAsString();
        assertFalse(token.isEmpty());
        // The same token must reach both holders, not only the passport.
        assertEquals(token, PassportManager.getInstance().getToken());
        assertEquals(token, UserInfoProvider.getInstance().getToken());
        assertEquals(PHONE, PassportManager.getInstance().getPhone());
        assertEquals("王磊", PassportManager.getInstance().getName());
    }
}
