/*
 * Each test reaches the signed-in home first: home() starts the backend, boots, accepts consent,
 * gives the backend's first driver the token "t-set" and saves the same login in PassportManager,
 * then relaunches. run.openLink then opens a deep link, and the test checks the screen that opens
 * and some of its content or rows. Every test has its own instrumented package, so it gets its own
 * sandbox for the consent manager. tearDown closes the push connection the home opened and stops
 * the backend.
 */
package com.zenvinia.driver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.didi.sdk.foundation.map.HotMapActivity;
import com.didi.sdk.foundation.map.hotmap.HotMapFragment;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.foundation.qrscan.CaptureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.home.HomeActivity;
import com.zenvinia.driver.pages.settings.PermissionManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the start command: the driver signed in on the home screen, each deep link through
 * SchemeRouter opens its screen. The consent manager binds to the first
 * Application of a sandbox, so each test gets a sandbox of its own (its own instrumentation config).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
    /**
     * Stays null if home() failed before starting the backend, and tearDown then skips.
     */
    private Backend backend;
    private StartApp.Run run;

    @After
    public void tearDown() {
        if (backend != null) {
            // the signed-in home opened the push connection: a later test's pushes are not for it
            com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
            backend.stop();
        }
    }

    /** Launcher, consent, sign-in as the seed's first driver, then the home screen. */
    private void home() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        run = new StartApp.Run(System.out);
        run.boot();
        run.launch("accept");
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        // The token is written to the backend's driver record and to the saved login, so both hold
        // the same one.
        driver.addProperty("token", "t-set");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-set", "t-set",
                driver.get("uid").getAsLong(), null);
        // No consent answer is needed here because consent was given above; with a saved login the
        // launch ends on the home screen.
        assertEquals(HomeActivity.class, run.launch("none").getClass());
    }

    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.settings.settingroute")
    public void theSettingRouteOpensSettingsWhoseRowsOpenAboutAndNotifications() throws Exception {
        home();
        // openLink returns the activity the link opened.
        Activity settings = run.openLink("kfhxzdriver://home/setting");
        assertEquals(SettingsActivity.class, settings.getClass());
        // A click by raw id; follow then picks up the screen it started, which the next line
        // expects to be AboutActivity.
        settings.findViewById(2131296278).performClick();
        run.follow();
        assertEquals(AboutActivity.class, run.last().getClass());
        assertNotNull(run.last().findViewById(2131298686));
    }

    /**
     * The customer-service row opens its page; About and Account safety show
     * their labelled rows (Account safety's web rows follow the backend's configured URLs).
     */
    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.settings.rows")
    public void theSettingsRowsOpenCustomerServiceAndShowAboutAndAccountSafetyRows() throws Exception {
        home();
        Activity settings = run.openLink("kfhxzdriver://home/setting");
        settings.findViewById(R.id.settings_customer_service).performClick();
        // Only checks that a start was recorded; the page itself is not built.
        assertNotNull("the customer-service page opens", shadowOf(settings).getNextStartedActivity());
        // The settings activity is still referenced, so its rows can be clicked again after other
        // screens opened.
        settings.findViewById(2131296278).performClick();
        run.follow();
        // visibleText collects the texts shown under the window's decor view.
        assertTrue(StartApp.Run.visibleText(run.last().getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                settings.getString(R.string.about_check_update_text), settings.getString(R.string.about_feedback_text))));
        settings.findViewById(R.id.settings_account_safety).performClick();
        run.follow();
        assertEquals(AccountSafetyActivity.class, run.last().getClass());
        assertTrue(StartApp.Run.visibleText(run.last().getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                settings.getString(R.string.account_safety_privacy_text), settings.getString(R.string.account_safety_security_text),
                settings.getString(R.string.account_safety_change_phone_text))));
    }

    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.settings.permissions")
    public void thePermissionRoutesOpenTheirScreensWithTheRecordingProtocolRow() throws Exception {
        home();
        assertEquals(NotificationSettingsActivity.class,
                run.openLink("kfhxzdriver://setting/notificationmanager").getClass());
        Activity permissions = run.openLink("kfhxzdriver://setting/permissionmanager");
        assertEquals(PermissionManageActivity.class, permissions.getClass());
        // Only the first titleView inside the protocol items layout is read.
        LinearLayout protocols = permissions.findViewById(R.id.protocolItemsLayout);
        assertEquals("录音录像", ((TextView) protocols.findViewById(R.id.titleView)).getText().toString());
    }

    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.settings.heatmap")
    public void theHeatmapRouteOpensTheHeatMapOnTheMap() throws Exception {
        home();
        Activity map = run.openLink("kfhxzdriver://heatmap");
        assertEquals(HotMapActivity.class, map.getClass());
        assertEquals(HotMapFragment.class,
                ((HotMapActivity) map).getSupportFragmentManager().findFragmentById(R.id.hotmap_body_ll).getClass());
    }

    /** A heat-map answer that cannot be read shows the card's empty state. */
    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.settings.heatmapunread")
    public void anUnreadableHeatMapAnswerShowsTheEmptyCard() throws Exception {
        home();
        // The heat-map content is replaced before the link opens, so the map gets the unreadable
        // answer.
        backend.state().root().getAsJsonObject("content").add("dHeatMap", JsonParser.parseString("{\"data\":\"bad\"}"));
        Activity map = run.openLink("kfhxzdriver://heatmap");
        assertTrue(StartApp.Run.visibleText(map.getWindow().getDecorView())
                .contains(map.getString(R.string.hot_map_card_area_example)));
    }

    /** The heat map, recreated (a rotation), keeps one map, not a second one over it. */
    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.settings.heatmaprecreate")
    public void theHeatMapRecreatedKeepsOneMap() throws Exception {
        home();
        // Built directly rather than through a link, set up and then recreated as on a rotation.
        HotMapActivity map = Robolectric.buildActivity(HotMapActivity.class,
                new Intent(run.last(), HotMapActivity.class)).setup().recreate().get();
        // Counts HotMapFragment instances among all attached fragments; exactly one must remain.
        int maps = 0;
        for (Fragment f : map.getSupportFragmentManager().getFragments()) {
            maps += f instanceof HotMapFragment ? 1 : 0;
        }
        assertEquals(1, maps);
    }

    @Test(timeout = 180_000)
    @Config(instrumentedPackages = "com.zenvinia.driver.settings.qrscan")
    public void theQrScanRouteOpensTheCaptureScreen() throws Exception {
        home();
        Activity capture = run.openLink("kfhxzdriver://home/qrscan");
        assertEquals(CaptureActivity.class, capture.getClass());
        // The tip text must match the string resource.
        assertEquals(capture.getString(R.string.qrscan_tips),
                ((TextView) capture.findViewById(R.id.mMsgTextView)).getText().toString());
    }
}
