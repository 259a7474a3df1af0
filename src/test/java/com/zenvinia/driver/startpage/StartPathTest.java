package com.zenvinia.driver.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.unifylogin.view.LoginActivity;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * From the launcher: the start page sends a driver who is not signed in to sign-in; signed in,
 * it opens the splash with the home screen as its target, the splash without an ad moves on to
 * the home screen, and the home screen comes up.
 * The consent manager binds to the first Application of a sandbox, so this class gets a sandbox
 * of its own (its own instrumentation config).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.zenvinia.driver.startpage")
public class StartPathTest {
    private static final String SEED = "stubs/backend/seed.json";

    @Test(timeout = 300_000)
    public void theStartPageSignsInThenTheSplashOpensTheHomeScreen() throws Exception {
        StartApp.Run run = new StartApp.Run(System.out);
        Backend backend = Backend.start(SEED);
        try {
            run.boot();
            // not signed in: consent, the start page, then the sign-in page
            Activity last = run.launch("accept");
            assertEquals(StartActivity.class, run.screens.get(1).getClass());
            assertEquals(LoginActivity.class, last.getClass());
            // exactly one sign-in page: the start page opens it itself, the base screen's check is off for it
            int logins = 0;
            for (Activity a : run.screens) {
                logins += a instanceof LoginActivity ? 1 : 0;
            }
            assertEquals(1, logins);

            // signed in (the backend knows the driver by its token): launcher -> start -> splash -> home
            JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
            driver.addProperty("token", "t-start");
            PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-start", "t-start",
                    driver.get("uid").getAsLong(), null);
            int before = run.screens.size();
            last = run.launch("none");
            List<Class<?>> path = new ArrayList<>();
            for (Activity a : run.screens.subList(before, run.screens.size())) {
                path.add(a.getClass());
            }
            int start = path.indexOf(StartActivity.class);
            int splash = path.indexOf(SplashActivity.class);
            int home = path.indexOf(HomeActivity.class);
            assertTrue("path " + path, start >= 0 && splash > start && home > splash);
            Intent target = run.screens.get(before + splash).getIntent().getParcelableExtra("targetIntent");
            assertEquals(HomeActivity.class.getName(), target.getComponent().getClassName());

            // the home screen is up and stays
            assertEquals(HomeActivity.class, last.getClass());
            assertFalse(last.isFinishing());
        } finally {
            // the signed-in home opened the push connection: a later test's pushes are not for it
            com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
            backend.stop();
        }
    }
}
