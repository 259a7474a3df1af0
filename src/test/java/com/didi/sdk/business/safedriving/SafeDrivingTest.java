/*
 * End-to-end test of the safe-driving service against the local Backend with its default seed. The
 * first seeded driver is given a token in the backend state, and the same token is saved as the
 * login in PassportManager. The app is then booted through StartApp.Run and opened on its home
 * activity. The test goes online and offline through OnlineStateManager; after each change,
 * run.follow lets the app settle before the backend's is_online flag and SecurityTracker's
 * tracking state are checked.
 */
package com.didi.sdk.business.safedriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didichuxing.tracklib.SecurityTracker;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app starts the registered safe-driving service, which tracks the driving
 * while the driver is online and stops when the driver goes offline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafeDrivingTest {
    /**
     * Kept as fields so tearDown can stop the server and close the run that the test created.
     */
    private Backend backend;
    private StartApp.Run run;

    @After
    public void tearDown() throws Exception {
        // OnlineStateManager is reached through getInstance, so its state outlives this test. A
        // test that fails while online is taken offline, and that change is followed through,
        // before the run closes.
        if (OnlineStateManager.getInstance().isOnline()) {
            OnlineStateManager.getInstance().goOffline();
            run.follow();
        }
        run.close();
        backend.stop();
    }

    @Test(timeout = 120000)
    public void drivingIsTrackedWhileOnline() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        // Fine location and audio permissions are granted before boot, so the app starts with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        // The token written into the backend's driver record matches the one saved in the login,
        // so the app's requests carry a token the backend holds.
        driver.addProperty("token", "t-safe");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-safe", "t-safe",
                driver.get("uid").getAsLong(), null);
        run = new StartApp.Run(System.out);
        run.boot();
        assertEquals("com.zenvinia.driver.home.HomeActivity", run.launch("accept").getClass().getName());
        OnlineStateManager.getInstance().goOnline();
        run.follow();
        // Reads the same driver JsonObject taken from the backend state earlier, which the backend
        // updated when the driver went online.
        assertEquals(1, driver.get("is_online").getAsInt());
        assertTrue(SecurityTracker.getInstance().isTracking());
        OnlineStateManager.getInstance().goOffline();
        run.follow();
        assertFalse(SecurityTracker.getInstance().isTracking());
    }
}
