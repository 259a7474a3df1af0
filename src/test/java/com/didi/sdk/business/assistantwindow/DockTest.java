/*
 * Checks, through the whole app booted by StartApp.Run against a Backend, that tapping a view on
 * the settings screen shows the assistant dock and tapping it again hides it. The test logs in the
 * Backend's first driver and boots and launches the app. It then opens settings by its link and
 * allows overlays before the first tap. tearDown hides any dock the service loader returns, then
 * closes the run and stops the Backend.
 */
package com.didi.sdk.business.assistantwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.didi.sdk.business.api.AssistantWindowService;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.settings.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * The settings' dock switch shows the floating assistant dock
 * (AssistantWindowService) once the overlay may be drawn, and hides it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DockTest {
    private Backend backend;
    private StartApp.Run run;

    @After
    public void tearDown() {
        // Hiding the dock here keeps it from staying up into a later test when an assertion fails
        // before the second tap.
        AssistantWindowService dock = ServiceLoader.load(AssistantWindowService.class).get();
        if (dock != null) {
            dock.hide();
        }
        run.close();
        backend.stop();
    }

    @Test(timeout = 120000)
    public void theSettingsSwitchShowsAndHidesTheDock() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        // The same token is written into the Backend's driver record and saved as the login, so
        // both sides hold a matching token.
        driver.addProperty("token", "t-dock");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-dock", "t-dock",
                driver.get("uid").getAsLong(), null);
        run = new StartApp.Run(System.out);
        run.boot();
        run.launch("accept");
        Activity settings = run.openLink("kfhxzdriver://home/setting");
        assertEquals(SettingsActivity.class, settings.getClass());
        // The overlay permission is granted after settings opens and before the tap, which meets
        // the condition under which the dock may be drawn.
        ShadowSettings.setCanDrawOverlays(true);
        View toggle = settings.findViewById(2131298734);
        toggle.performClick();
        // Each tap is followed by run.follow before the dock's state or the view's selection is
        // read.
        run.follow();
        AssistantWindowService dock = ServiceLoader.load(AssistantWindowService.class).get();
        assertTrue(dock.isShowing());
        assertTrue(toggle.isSelected());
        toggle.performClick();
        run.follow();
        assertFalse(dock.isShowing());
    }
}
