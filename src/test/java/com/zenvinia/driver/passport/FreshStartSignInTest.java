/*
 * Drives a fresh start through LoginActivity's pages by typing into their fields and clicking
 * their buttons, waiting after each click until the fragment container shows the expected next
 * page with its view created. The verification code is read back from the backend for the phone
 * used. Once signed in, run.follow lets the screens that open next run, and the order of the
 * screens it records is checked. A sign-out after each test keeps the sign-in from carrying into
 * the next one, and each test uses its own instrumented package, so the consent manager is bound
 * per sandbox.
 */
package com.zenvinia.driver.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.unifylogin.R;
import com.didi.unifylogin.view.CertificationFragment;
import com.didi.unifylogin.view.InputPhoneFragment;
import com.didi.unifylogin.view.LoginActivity;
import com.didi.unifylogin.view.NewEmailFragment;
import com.didi.unifylogin.view.PreCertificationFragment;
import com.didi.unifylogin.view.PreSetEmailFragment;
import com.didi.unifylogin.view.VerifyCodeFragment;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.splash.SplashActivity;
import com.zenvinia.driver.startpage.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A fresh start without a token goes launcher -> start page -> sign-in pages (phone,
 * code) -> start page again -> splash -> home, in one run against the backend stand-in. The
 * consent manager binds to the first Application of a sandbox, so this class has its own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.zenvinia.driver.passport")
public class FreshStartSignInTest {
    private static final String PHONE = "13800000001";

    /**
     * The fragment currently in the login container; the cast fails if the activity is not a
     * LoginActivity.
     */
    private static Fragment page(Activity a) {
        return ((LoginActivity) a).getSupportFragmentManager().findFragmentById(R.id.login_fragment_container);
    }

    /**
     * Polls the condition for up to about 10 seconds, idling the main looper and sleeping 10 ms
     * each round, then asserts it with the given message so a timeout names the step that stalled.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Signed out again: the sign-in outlives the run, and the next test starts fresh. */
    @After
    public void signOut() {
        com.didi.sdk.business.api.UserInfoProvider.getInstance().logout(null);
    }

    @Test(timeout = 120_000)
    public void aFreshStartSignsInThroughTheLoginPagesAndReachesHome() throws Exception {
        StartApp.Run run = new StartApp.Run(System.out);
        Backend backend = Backend.start(Backend.DEFAULT_SEED);
        try {
            run.boot();
            // A precondition: the signed-out state left by the last teardown.
            assertFalse(PassportManager.isLogin());
            // With no token, the accepted consent leads to the login screen, whose first page asks
            // for the phone.
            Activity login = run.launch("accept");
            assertEquals(LoginActivity.class, login.getClass());
            assertTrue(page(login) instanceof InputPhoneFragment);

            ((EditText) page(login).getView().findViewById(R.id.et_phone)).setText(PHONE);
            page(login).getView().findViewById(R.id.btn_next).performClick();
            // Both the page type and its view are required, because the view's fields are used
            // right after and a fragment can be attached before its view exists.
            await("code page", () -> page(login) instanceof VerifyCodeFragment && page(login).getView() != null);
            // The code the backend issued for this phone.
            String code = backend.lastCode(PHONE);
            assertNotNull(code);
            View codePage = page(login).getView();
            ((EditText) codePage.findViewById(R.id.et_code)).setText(code);
            codePage.findViewById(R.id.btn_next).performClick();
            // Both conditions must hold: the passport reports the sign-in, and LoginActivity is
            // closing.
            await("signed in", () -> PassportManager.isLogin() && login.isFinishing());

            // Counted before follow, so only the screens opened afterwards form the path.
            int before = run.screens.size();
            run.follow();
            List<Class<?>> path = new ArrayList<>();
            for (Activity a : run.screens.subList(before, run.screens.size())) {
                path.add(a.getClass());
            }
            // indexOf gives -1 for an absent screen; the check needs all three in this order and
            // allows other screens between them.
            int start = path.indexOf(StartActivity.class);
            int splash = path.indexOf(SplashActivity.class);
            int home = path.indexOf(HomeActivity.class);
            assertTrue("path " + path, start >= 0 && splash > start && home > splash);
            assertEquals(HomeActivity.class, run.last().getClass());
            assertFalse(run.last().isFinishing());
        } finally {
            // Closed in finally, so a failed step still stops the run and the backend.
            run.close();
            backend.stop();
        }
    }

    /**
     * An account whose passport asks for the certification and email pages after
     * signing in goes through both (certified, a new email) and reaches home.
     */
    @Test(timeout = 120_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.passport.pending")
    public void aSignInWithCertificationAndEmailPagesReachesHome() throws Exception {
        StartApp.Run run = new StartApp.Run(System.out);
        Backend backend = Backend.start(Backend.DEFAULT_SEED);
        try {
            // The seed's first account is edited before boot, so its sign-in answer carries the
            // two action entries that lead to the certification and email pages.
            com.google.gson.JsonObject account = backend.state().root().getAsJsonArray("accounts").get(0).getAsJsonObject();
            account.add("actions", com.google.gson.JsonParser.parseString("[{\"state\":17},{\"state\":8}]"));
            run.boot();
            Activity login = run.launch("accept");
            ((EditText) page(login).getView().findViewById(R.id.et_phone)).setText(PHONE);
            page(login).getView().findViewById(R.id.btn_next).performClick();
            await("code page", () -> page(login) instanceof VerifyCodeFragment && page(login).getView() != null);
            ((EditText) page(login).getView().findViewById(R.id.et_code)).setText(backend.lastCode(PHONE));
            page(login).getView().findViewById(R.id.btn_next).performClick();
            // Every page change is awaited the same way, since each follows an asynchronous
            // backend answer.
            await("certification prompt", () -> page(login) instanceof PreCertificationFragment && page(login).getView() != null);
            page(login).getView().findViewById(R.id.login_next_btn).performClick();
            await("certification page", () -> page(login) instanceof CertificationFragment && page(login).getView() != null);
            View form = page(login).getView();
            ((EditText) form.findViewById(R.id.et_name)).setText("王磊");
            ((EditText) form.findViewById(R.id.et_id)).setText("330106199001011234");
            ((EditText) form.findViewById(R.id.et_pass_card_number)).setText("A1234567");
            form.findViewById(R.id.btn_next).performClick();
            await("email page", () -> page(login) instanceof PreSetEmailFragment && page(login).getView() != null);
            page(login).getView().findViewById(R.id.login_submit_commit).performClick();
            await("new email page", () -> page(login) instanceof NewEmailFragment && page(login).getView() != null);
            ((EditText) page(login).getView().findViewById(R.id.et_email)).setText("wang.lei@example.com");
            page(login).getView().findViewById(R.id.btn_next).performClick();
            // Completing the new-email page is what finishes the sign-in here.
            await("signed in", () -> PassportManager.isLogin() && login.isFinishing());

            run.follow();
            assertEquals(HomeActivity.class, run.last().getClass());
            // The backend's account record now holds the submitted name and email, which shows the
            // forms reached it.
            assertEquals("王磊", account.get("certified_name").getAsString());
            assertEquals("wang.lei@example.com", account.get("email").getAsString());
        } finally {
            run.close();
            backend.stop();
        }
    }
}
