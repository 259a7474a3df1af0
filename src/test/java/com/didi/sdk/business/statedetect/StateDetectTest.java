package com.didi.sdk.business.statedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.didi.sdk.foundation.passport.PassportManager;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The "home/caroutcheck" link opens the self-check, which asks the backend for a
 * check (dCheckDriverStatus); the result the server then pushes (common push, type 34) is listed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StateDetectTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
    }

    @After
    public void tearDown() {
        // the push connection polls whichever backend runs: it ends with this one
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
        backend.stop();
    }

    @Test(timeout = 120000)
    public void theCheckListsWhatTheServerPushes() throws Exception {
        StartApp.Run run = new StartApp.Run(System.out);
        Activity check = openCheck(run);
        assertEquals(StateDetectActivity.class, check.getClass());

        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":34,\"msg\":{\"status\":1,\"summary\":\"All good\","
                + "\"subitems\":[{\"desc\":\"GPS signal\",\"status\":1},{\"desc\":\"Network\",\"status\":1}]}}}");
        run.follow();
        assertFalse(check.isFinishing());
        assertEquals(View.VISIBLE, check.findViewById(R.id.subitem_list).getVisibility());
        assertTrue(StartApp.Run.visibleText(check.getWindow().getDecorView()).toString(),
                StartApp.Run.visibleText(check.getWindow().getDecorView()).toString().contains("GPS signal"));
        // the self-check page left on top would take a later test's links
        run.close();
    }

    /** A pushed result with no items closes the self-check without listing it. */
    @Test(timeout = 120000)
    public void aResultWithoutItemsClosesTheCheck() throws Exception {
        StartApp.Run run = new StartApp.Run(System.out);
        Activity check = openCheck(run);

        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":34,\"msg\":{\"status\":1,\"summary\":\"All good\","
                + "\"subitems\":[]}}}");
        run.follow();
        assertTrue(check.isFinishing());
        assertNotEquals(View.VISIBLE, check.findViewById(R.id.subitem_list).getVisibility());
        run.close();
    }

    /** Signs the seeded driver in, starts the app and opens the self-check page through its link. */
    private Activity openCheck(StartApp.Run run) throws Exception {
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-check");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-check", "t-check",
                driver.get("uid").getAsLong(), null);
        run.boot();
        run.launch("accept");
        return run.openLink("kfhxzdriver://home/caroutcheck");
    }
}
