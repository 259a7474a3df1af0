/*
 * Runs the app against the test backend up to its home screen, gives it a GPS location, opens the
 * listening-mode settings dialog and checks what the backend stores. Every test goes through
 * openSettings. That method signs in, grants permissions, boots the app, feeds it the location,
 * and then opens the settings either by link or by the home button. It tries twice, because the
 * first attempt may only fetch the settings. Tests that need particular settings write a
 * dGetListenModeNew reply into the backend's content before calling openSettings. Saving is
 * checked on the driver JSON that openSettings keeps in the driver field, because the backend
 * writes listen_mode into that same record.
 */
package com.didi.sdk.business.modesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.map.sug.business.view.SugSearchActivity;
import com.didi.sdk.business.modesettings.view.fragment.ModeSettingFragment;
import com.didi.sdk.foundation.passport.PassportManager;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The "modesetting" link opens the listening-mode settings on the home screen with
 * the backend's settings (dGetListenModeNew); saving them reaches the backend (dSetListenModeNew).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModeSettingTest {
    private Backend backend;
    private StartApp.Run run;
    /**
     * The backend's own record for the first driver, set by openSettings; assertions read
     * listen_mode from it after saving.
     */
    private JsonObject driver;

    @Before
    public void setUp() {
        // A fresh backend per test, so content changes a test makes before openSettings apply to
        // that test only.
        backend = Backend.start(Backend.DEFAULT_SEED);
    }

    @After
    public void tearDown() {
        if (run != null) {
            run.close();
        }
        // the push connection polls whichever backend runs: it ends with this one
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
        backend.stop();
    }

    /**
     * Opens the settings through the modesetting link rather than the home screen's button.
     */
    private Fragment openSettings() throws Exception {
        return openSettings(false);
    }

    /** Signs in, starts the app to the home, gives it a place and opens the settings by their link or the home's button. */
    private Fragment openSettings(boolean byButton) throws Exception {
        driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        // The token is written to both the backend record and the saved login, so the two sides
        // agree on it.
        driver.addProperty("token", "t-mode");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-mode", "t-mode",
                driver.get("uid").getAsLong(), null);
        // the settings are asked for where the driver is: location granted as the permission flow does
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        run = new StartApp.Run(System.out);
        run.boot();
        Activity home = run.launch("accept");
        assertEquals("com.zenvinia.driver.home.HomeActivity", home.getClass().getName());
        // the settings are asked for where the driver is: a fix from the platform's location
        Object source = ReflectionHelpers.callStaticMethod(
                Class.forName("com.didi.sdk.foundation.location.LocationSource"), "getInstance");
        android.location.LocationManager manager = ReflectionHelpers.getField(
                ReflectionHelpers.getField(source, "locClient"), "manager");
        // The provider must be enabled before startLocate, or the client has no GPS provider to
        // register with.
        org.robolectric.Shadows.shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        ReflectionHelpers.callInstanceMethod(source, "startLocate");
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        org.robolectric.Shadows.shadowOf(manager).simulateLocation(fix);
        // follow lets the home screen receive the location before the settings are requested,
        // since the request is made for the driver's position.
        run.follow();
        Fragment settings = null;
        // At most two attempts; the loop ends as soon as a fragment tagged "dialog" is found, and
        // assertNotNull fails if both attempts open nothing.
        for (int i = 0; i < 2 && settings == null; i++) {
            // the first call may only fetch the settings; the page shows once they are known
            if (byButton) {
                // The throttle is reset before each tap, so the second attempt's tap, coming soon
                // after the first, is not dropped as a repeat.
                com.didi.sdk.tools.utils.ClickThrottle.reset();
                home.findViewById(com.zenvinia.driver.R.id.home_mode_settings_btn).performClick();
                run.follow();
            } else {
                run.openLink("kfhxzdriver://modesetting");
            }
            settings = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog");
        }
        assertNotNull(settings);
        assertTrue(settings instanceof ModeSettingFragment);
        return settings;
    }

    @Test(timeout = 120000)
    public void theLinkOpensTheSettingsAndSavingReachesTheBackend() throws Exception {
        Fragment settings = openSettings();
        // The save is judged only by its effect: listen_mode must appear on the driver record once
        // the request has reached the backend.
        settings.getView().findViewById(2131298257).performClick();
        run.follow();
        assertTrue(driver.toString(), driver.has("listen_mode"));
    }

    /** A plate-limit row whose dates the city does not allow shows its box when tapped. */
    @Test(timeout = 120000)
    public void aPlateLimitRowTheCityDoesNotAllowShowsItsBox() throws Exception {
        // The reply has one traffic_control row whose start and end are both disabled with value
        // -1, and whose choose_date_info carries a box with a single button; tapping the row must
        // show that box.
        backend.state().root().getAsJsonObject("content").add("dGetListenModeNew", com.google.gson.JsonParser.parseString(
                "{\"real_order\":{\"title\":\"Real-time orders\",\"select_flag\":1},\"fiter_data\":{\"title\":\"Other\","
                + "\"setting_items\":{\"traffic_control\":{\"item_data\":[{\"title\":\"Plate limit\","
                + "\"control_stime\":{\"enable\":0,\"value\":-1,\"default_title\":\"Start\"},"
                + "\"control_etime\":{\"enable\":0,\"value\":-1,\"default_title\":\"End\"},"
                + "\"choose_date_info\":{\"box_info\":{\"title\":\"No plate limit here\",\"desc\":\"This city has none\","
                + "\"button_list\":[{\"text\":\"OK\",\"type\":3,\"highlight\":1}]}}}]}}}}"));
        Fragment settings = openSettings();
        // setting_box is the row's tappable area; the box then opens as a dialog, which
        // ShadowDialog tracks as the latest one.
        settings.getView().findViewById(com.zenvinia.driver.R.id.setting_box).performClick();
        run.follow();
        android.app.Dialog box = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(box);
        assertTrue(StartApp.Run.visibleText(box.getWindow().getDecorView()).toString(),
                StartApp.Run.visibleText(box.getWindow().getDecorView()).toString().contains("No plate limit here"));
    }

    /** The destination's reminder (with its "do not remind" box) survives the screen's recreation, as on a rotation. */
    @Test(timeout = 120000)
    public void theDestinationReminderSurvivesARecreatedScreen() throws Exception {
        // The real_dest row links to the address picker and carries a dest_remind box_info;
        // tapping the destination text shows that box as an InterceptDialogWithCheckBox.
        backend.state().root().getAsJsonObject("content").add("dGetListenModeNew", com.google.gson.JsonParser.parseString(
                "{\"real_order\":{\"title\":\"实时单\",\"select_flag\":1,\"setting_items\":{\"real_dest\":{\"item_title\":\"目的地\","
                + "\"item_data\":{\"addr_info\":{\"default_title\":\"设置目的地\",\"link_url\":\"unidriver://modeSettingAddrSug\","
                + "\"box_info\":{\"key\":\"dest_remind\",\"title\":\"顺路提醒\",\"desc\":\"每天可设置3次\",\"button_list\":[{\"text\":\"去设置\",\"type\":2,\"highlight\":1}]}}}}}},"
                + "\"fiter_data\":{\"title\":\"其他\",\"setting_items\":{}}}"));
        Fragment settings = openSettings();
        settings.getView().findViewById(com.zenvinia.driver.R.id.dest_text).performClick();
        run.follow();
        FragmentActivity host = settings.requireActivity();
        assertTrue(host.getSupportFragmentManager().getFragments().stream().anyMatch(
                d -> d instanceof com.didi.sdk.business.modesettings.dest.dialog.InterceptDialogWithCheckBox));
        // The run keeps its activity controllers in a private field, so reflection finds the
        // controller that owns the settings' host and recreates it.
        java.lang.reflect.Field f = StartApp.Run.class.getDeclaredField("controllers");
        f.setAccessible(true);
        for (Object c : (java.util.List<?>) f.get(run)) {
            org.robolectric.android.controller.ActivityController<?> controller = (org.robolectric.android.controller.ActivityController<?>) c;
            if (controller.get() == host) {
                controller.recreate();
                // recreate builds a new activity instance, so host is re-read; the old reference
                // would still point at the destroyed activity.
                host = (FragmentActivity) controller.get();
            }
        }
        run.follow();
        // The check also requires a view, so a dialog fragment that was restored but never shown
        // again does not pass.
        assertTrue(host.getSupportFragmentManager().getFragments().stream().anyMatch(
                d -> d instanceof com.didi.sdk.business.modesettings.dest.dialog.InterceptDialogWithCheckBox && d.getView() != null));
    }

    /**
     * From the home's settings button, the destination picker refuses a place
     * within 3 km with its warning and takes one farther away: it shows and is saved to the backend.
     */
    @Test(timeout = 120000)
    public void aFarDestinationIsTakenAndANearOneRefused() throws Exception {
        backend.state().root().getAsJsonObject("content").add("dGetListenModeNew", com.google.gson.JsonParser.parseString(
                "{\"real_order\":{\"title\":\"实时单\",\"select_flag\":1,\"setting_items\":{\"real_dest\":{\"item_title\":\"目的地\","
                + "\"item_data\":{\"addr_info\":{\"default_title\":\"设置目的地\",\"link_url\":\"unidriver://modeSettingAddrSug\"}}}}},"
                + "\"fiter_data\":{\"title\":\"其他\",\"setting_items\":{}}}"));
        // Gson parses leniently here, accepting the single quotes and unquoted keys. Near Gate is
        // 0.0009 degrees off in both latitude and longitude from the 30.2741, 120.1551 location,
        // about 100 m by 86 m, so roughly 130 m. Far Harbour is 0.0459 by 0.0549 degrees, about
        // 5.1 km by 5.3 km, so roughly 7 km.
        backend.state().root().add("places", com.google.gson.JsonParser.parseString("["
                + "{poi_id:'p1',displayname:'Near Gate',lat:30.2750,lng:120.1560,city_id:5},"
                + "{poi_id:'p2',displayname:'Far Harbour',lat:30.3200,lng:120.2100,city_id:5}]"));
        // This test opens the settings by the home's button instead of the link.
        Fragment settings = openSettings(true);
        settings.getView().findViewById(com.zenvinia.driver.R.id.dest_text).performClick();
        run.follow();
        SugSearchActivity sug = (SugSearchActivity) run.last();
        // The picker page is the content view's first child; its child 1 is the search box and
        // child 3 the result list, so a change in that layout breaks these lookups.
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) sug.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) page.getChildAt(1)).setText("a");
        run.follow();
        java.util.List<String> names = new java.util.ArrayList<>();
        // List positions are taken from the picker's own result order, so the clicks below do not
        // depend on how the backend orders places.
        sug.getPois().forEach(p -> names.add(p.displayName));
        // the near place (about 130 m from the driver) is refused with the warning
        ((android.widget.ListView) page.getChildAt(3)).performItemClick(null, names.indexOf("Near Gate"), 0);
        run.follow();
        assertTrue(!sug.isFinishing());
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The warning must contain the order_mode_longest_title text formatted with "3.0", the 3
        // km limit.
        assertTrue(String.valueOf(warning), warning != null && StartApp.Run.visibleText(warning.getWindow().getDecorView())
                .contains(sug.getString(com.zenvinia.driver.R.string.order_mode_longest_title, "3.0")));
        // the far one (about 7 km) is taken: the settings show it and save it
        ((android.widget.ListView) page.getChildAt(3)).performItemClick(null, names.indexOf("Far Harbour"), 0);
        run.follow();
        // Finishing the picker is the sign that the far place was accepted.
        assertTrue(sug.isFinishing());
        // The picker's result is handed to the settings' activity by hand, with the picker's
        // intent as the request, so the settings treat it as the answer to the picker they
        // started.
        shadowOf(settings.requireActivity()).receiveResult(sug.getIntent(), shadowOf(sug).getResultCode(), shadowOf(sug).getResultIntent());
        run.follow();
        assertTrue(StartApp.Run.visibleText(settings.getView()).toString(), StartApp.Run.visibleText(settings.getView()).contains("Far Harbour"));
        settings.getView().findViewById(2131298257).performClick();
        run.follow();
        // The saved settings must carry the chosen place's name as dest_name under
        // listen_mode.settings.
        assertEquals(driver.toString(), "Far Harbour", driver.getAsJsonObject("listen_mode").getAsJsonObject("settings").get("dest_name").getAsString());
    }
}
