package com.didi.sdk.business.carstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.foundation.passport.PassportManager;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.SchemeRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The driver goes online from the app's "chuche" link (SchemeRouter, then the
 * OnlineStateManager facade and the registered OnlineStateServiceProvider) and offline again
 * through the facade; the backend stand-in holds the state each time. The app's online state is
 * process-wide, so this class gets a sandbox of its own (its own instrumentation config).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.didi.sdk.business.carstatus.online")
public class GoOnlineTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        // the start checks want location and microphone, granted as the permission flow does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        JsonObject driver = driver();
        driver.addProperty("token", "t-online");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-online", "t-online",
                driver.get("uid").getAsLong(), null);
    }

    @After
    public void tearDown() throws InterruptedException {
        // let the app finish what going offline started before the backend goes
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the push connection polls whichever backend runs: it ends with this one
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
        backend.stop();
    }

    private JsonObject driver() {
        return backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
    }

    private void settle(boolean online) throws InterruptedException {
        for (int i = 0; i < 100 && OnlineStateManager.getInstance().isOnline() != online; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test(timeout = 60000)
    public void theDriverGoesOnlineFromTheLinkAndOfflineThroughTheFacade() throws Exception {
        SchemeRouter.getInstance().dispatch(RuntimeEnvironment.getApplication(), Uri.parse("kfhxzdriver://chuche"));
        settle(true);
        assertTrue(OnlineStateManager.getInstance().isOnline());
        assertEquals(1, driver().get("is_online").getAsInt());

        assertTrue(OnlineStateManager.getInstance().goOffline());
        settle(false);
        assertEquals(false, OnlineStateManager.getInstance().isOnline());
        assertEquals(0, driver().get("is_online").getAsInt());
    }
}
