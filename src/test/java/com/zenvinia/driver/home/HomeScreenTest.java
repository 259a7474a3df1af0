package com.zenvinia.driver.home;

import static org.junit.Assert.assertEquals;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.PopupWindow;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.zenvinia.driver.home.component.mainview.widgets.redenvelope.RedEnvelopeHomeDialog;
import com.zenvinia.driver.home.component.mainview.widgets.redenvelope.RedEnvelopeInptDialog;
import com.zenvinia.driver.home.component.mainview.widgets.header.HomeJingGangPagerItemView;
import com.zenvinia.driver.home.component.mainview.widgets.header.HomeJingGangView;
import com.zenvinia.driver.home.component.personalcenter.SideBarFragment;
import com.zenvinia.driver.msg.msgbox.MsgBoxActivity;
import static com.didi.sdk.foundation.net.NetReplies.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.home.banner.internal.PopupDialogFragment;
import com.zenvinia.driver.home.component.mainview.HomeListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The home screen, opened as the splash opens it, on a driver the seed signs in. Each
 * test closes the home and what it starts (long connection, backend), so nothing keeps running.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static final String PHONE = "13800000001";
    private static final String TICKET = "tk-home";
    private Backend backend;
    private ActivityController<HomeActivity> controller;

    @Before
    public void signedIn() throws InterruptedException {
        // the home activates at once on a known fix (and puts its popups up): none is known yet
        StartApp.forgetLocation();
        // the home messages of an earlier test would push the feed's later cards off the screen
        // (Room clears its tables off the main thread only)
        Thread clear = new Thread(() -> com.zenvinia.driver.msg.db.HomeMsgDb.getInstance().clearAllTables());
        clear.start();
        clear.join();
        backend = Backend.start(Backend.DEFAULT_SEED);
        StartApp.signIn(backend, PHONE, TICKET);
        StartApp.resetThrottles();
        index("{\"name\":\"Home\",\"url_type\":1}");
    }

    @After
    public void tearDown() throws InterruptedException {
        try {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            // let the replies of what the home asked (driver info, index...) land before the backend goes
            Thread.sleep(500);
            settle();
        } finally {
            PushClient.getClient().stopPush();
            backend.stop();
            // signed out again, so later tests start as the app does, not with this driver
            com.didi.sdk.business.api.UserInfoProvider.getInstance().logout(null);
        }
    }

    private JsonObject driver() {
        return backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
    }

    /** The backend's dIndexNew answer: the given first menu item and one data-panel figure. */
    private void index(String firstMenuItem) {
        backend.state().root().getAsJsonObject("content").add("dIndexNew", JsonParser.parseString("{\"data\":{"
                + "\"title_info\":[" + firstMenuItem + "],"
                + "\"data_info\":[{\"title\":\"Today\",\"value\":\"7\",\"unit\":\"orders\"}]}}"));
    }

    /** Opens the home as the splash does (its cached menu dropped), once its first page is up. */
    private HomeActivity openHome() throws InterruptedException {
        // the index menu is asked at most once a second (HomeApi), and each test's home asks anew
        Thread.sleep(1100);
        HomePageManager.clearMenu();
        controller = Robolectric.buildActivity(HomeActivity.class).setup().visible();
        HomeActivity home = controller.get();
        await("home page", () -> home.getSupportFragmentManager().findFragmentByTag(HomeView.PAGE_HOME) != null
                || home.getSupportFragmentManager().findFragmentByTag(HomeView.PAGE_WEB) != null);
        settle();
        return home;
    }

    /** Draws the home for a second: the drawer slides as it is drawn, which the test's window does not do by itself. */
    private static void slide(HomeActivity home) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            home.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A location fix, as the platform's location manager gives it to the app's location source. */
    private static void locate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Object source = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(HomeScreenTest.class.getClassLoader(), "com.didi.sdk.foundation.location.LocationSource"), "getInstance");
        LocationManager manager = ReflectionHelpers.getField(ReflectionHelpers.getField(source, "locClient"), "manager");
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ReflectionHelpers.callInstanceMethod(source, "startLocate");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static java.util.List<HomeListAdapter.HomeListItem> feed(HomeActivity home) {
        return new androidx.lifecycle.ViewModelProvider(home).get(HomePageViewModel.class).getBannerItems().getValue();
    }

    /**
     * The home comes up as the splash opens it (its target intent)
     * and shows the header card with the data panel that the backend's dIndexNew returns.
     */
    @Test(timeout = 120_000)
    public void homeOpensAndItsFeedShowsTheIndexData() throws Exception {
        HomeActivity home = openHome();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(HomeView.PAGE_HOME));
        await("feed", () -> {
            RecyclerView list = home.findViewById(R.id.homeListView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        assertTrue(feed(home).get(0) instanceof com.zenvinia.driver.home.model.HomePageData.HeaderInfo);
        assertTrue(StartApp.Run.visibleText(home.getWindow().getDecorView()).contains("7orders"));
    }

    /** A first menu item of url type 0 puts the web page in place of the native home. */
    @Test(timeout = 120_000)
    public void aWebFirstMenuItemShowsTheWebTab() throws Exception {
        index("{\"name\":\"Rewards\",\"url_type\":0,\"url\":\"http://127.0.0.1/rewards\"}");
        HomeActivity home = openHome();
        await("web tab", () -> home.getSupportFragmentManager().findFragmentByTag(HomeView.PAGE_WEB) != null);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(HomeView.PAGE_HOME));
    }

    /** A web first menu item that comes on a later start puts the web page in place of the shown native home. */
    @Test(timeout = 120_000)
    public void aLaterWebMenuItemReplacesTheShownHome() throws Exception {
        HomeActivity home = openHome();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(HomeView.PAGE_HOME));
        index("{\"name\":\"Rewards\",\"url_type\":0,\"url\":\"http://127.0.0.1/rewards\"}");
        Thread.sleep(1100);
        controller.pause().stop().restart().start().resume();
        await("web tab", () -> home.getSupportFragmentManager().findFragmentByTag(HomeView.PAGE_WEB) != null);
        assertNull(home.getSupportFragmentManager().findFragmentByTag(HomeView.PAGE_HOME));
    }

    /** The started screens, as far as any of them names the given text. */
    private static boolean started(String text) {
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (i.toUri(0).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The newbie guide of the backend opens once per driver and guide type, not on the next home. */
    @Test(timeout = 120_000)
    public void theNewbieGuideOpensOncePerDriverAndType() throws Exception {
        backend.state().root().getAsJsonObject("content").add("dGetGuideInfo", JsonParser.parseString(
                "{\"data\":{\"guide_flag\":1,\"guide_type\":2,\"guide_url\":\"http://127.0.0.1/newbie-guide\"}}"));
        boolean[] seen = {false};
        openHome();
        await("newbie guide", () -> seen[0] |= started("newbie-guide"));
        controller.pause().stop().destroy();

        openHome();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            settle();
            assertTrue(!started("newbie-guide"));
        }
    }

    /** The avatar opens the personal centre drawer; the message entry opens the box. */
    @Test(timeout = 120_000)
    public void theAvatarOpensTheDrawerAndTheMessageEntryTheBox() throws Exception {
        HomeActivity home = openHome();
        await("title bar", () -> home.findViewById(R.id.iv_home_page_personal_center) != null);
        home.findViewById(R.id.iv_home_page_personal_center).performClick();
        slide(home);
        Fragment side = home.getSupportFragmentManager().findFragmentByTag("personal_center");
        assertTrue(side instanceof SideBarFragment);
        assertTrue(side.isAdded());
        View drawer = home.findViewById(R.id.sidebar_container);
        assertTrue(((DrawerLayout) drawer.getParent()).isDrawerVisible(drawer));

        ClickThrottle.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.msgCenterBtn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MsgBoxActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The personal centre drawer shows the driver's profile that dInfoNew returns, and its tools open their pages. */
    @Test(timeout = 120_000)
    public void thePersonalCentreShowsTheDriversProfile() throws Exception {
        HomeActivity home = openHome();
        await("title bar", () -> home.findViewById(R.id.iv_home_page_personal_center) != null);
        home.findViewById(R.id.iv_home_page_personal_center).performClick();
        await("profile", () -> {
            slide(home);
            Fragment side = home.getSupportFragmentManager().findFragmentByTag("personal_center");
            return side != null && side.getView() != null
                    && StartApp.Run.visibleText(side.getView()).contains("王磊");
        });
        View side = home.getSupportFragmentManager().findFragmentByTag("personal_center").getView();
        // the name line holds the name, the line under it the masked phone
        assertEquals("王磊", ((android.widget.TextView) side.findViewById(R.id.driver_name_view)).getText().toString());
        assertEquals("138****0001", ((android.widget.TextView) side.findViewById(R.id.driver_info_view)).getText().toString());
        // its tools list opens the tool's page
        RecyclerView tools = side.findViewById(R.id.recycle_view_function_list);
        ClickThrottle.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tools.getChildAt(0).performClick();
        assertTrue(started("127.0.0.1/settings"));
    }

    /** The control panel's start button takes the driver online, its end button offline (with the rights recommendation). */
    @Test(timeout = 120_000)
    public void theControlPanelGoesOnlineAndOffline() throws Exception {
        // the start checks want location and microphone, granted as the permission flow does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        driver().add("rights_recommend", JsonParser.parseString(
                "[{\"activity_id\":\"r1\",\"title\":\"Night bonus\",\"image\":\"http://127.0.0.1:1/r.png\"}]"));
        HomeActivity home = openHome();
        await("control panel", () -> home.findViewById(R.id.home_start_off_btn) != null);
        goOnline(home);
        assertEquals(1, driver().get("is_online").getAsInt());

        settle();
        ClickThrottle.reset();
        home.findViewById(R.id.home_end_off_btn).performClick();
        await("offline", () -> !OnlineStateManager.getInstance().isOnline());
        assertEquals(0, driver().get("is_online").getAsInt());
        // the rights the going-offline reply recommends pop up over the home
        await("rights recommendation", () -> {
            settle();
            return popup(home) != null;
        });
    }

    /** A popup banner the backend's d_home_popup resource holds pops up over the home. */
    @Test(timeout = 120_000)
    public void aPopupBannerOfTheBackendShowsOverTheHome() throws Exception {
        backend.state().root().getAsJsonObject("resources").getAsJsonArray("d_home_popup").add(JsonParser.parseString(
                "{\"activity_id\":\"pop1\",\"type\":\"posterImage\",\"image\":\"http://127.0.0.1/pop1.png\",\"title\":\"Bonus week\"}"));
        HomeActivity home = openHome();
        locate();
        await("popup banner", () -> popup(home) != null);
        // its close button closes it
        popup(home).getView().findViewById(R.id.popup_banner_content_close).performClick();
        await("closed", () -> {
            settle();
            return popup(home) == null;
        });
    }

    /** A banner card of the feed reports its exposure to its impression URL (the backend's track). */
    @Test(timeout = 120_000)
    public void aBannerCardReportsItsImpression() throws Exception {
        backend.state().root().getAsJsonObject("content").add("dIndexActs", JsonParser.parseString(
                "{\"data\":{\"banner_card\":[{\"image\":\"http://127.0.0.1:1/b1.png\",\"link\":\"http://127.0.0.1:1/b1\","
                + "\"linkType\":\"1\",\"imp_tracks\":[\"" + backend.url() + "/track?imp=b1\"]}]}}"));
        openHome();
        await("impression", () -> {
            settle();
            // the backend's threads add to the log under its state's lock
            synchronized (backend.state()) {
                return backend.state().root().get("log").toString().contains("\"imp\":\"b1\"");
            }
        });
    }

    /** Taps the control panel's start button and waits for the driver online; a miss names what the backend was asked and the last toast. */
    private void goOnline(HomeActivity home) throws InterruptedException {
        home.findViewById(R.id.home_start_off_btn).performClick();
        try {
            await("online", () -> OnlineStateManager.getInstance().isOnline());
        } catch (AssertionError e) {
            StringBuilder ops = new StringBuilder();
            synchronized (backend.state()) {
                for (com.google.gson.JsonElement l : backend.state().root().getAsJsonArray("log")) {
                    ops.append(l.getAsJsonObject().get("op").getAsString()).append(' ');
                }
            }
            throw new AssertionError("online; backend asked: " + ops + "; toast: "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), e);
        }
    }

    private static PopupDialogFragment popup(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopupDialogFragment && f.isAdded()) {
                return (PopupDialogFragment) f;
            }
        }
        return null;
    }

    /**
     * The home, once it has the driver's place, loads the listen mode,
     * so the first tap on the control panel's mode-settings button opens the mode settings.
     */
    @Test(timeout = 120_000)
    public void theModeSettingsButtonOpensTheModeSettings() throws Exception {
        HomeActivity home = openHome();
        locate();
        await("mode settings button", () -> home.findViewById(R.id.home_mode_settings_btn) != null);
        await("listen mode asked", () -> {
            // the backend's threads add to the log under its state's lock
            synchronized (backend.state()) {
                return backend.state().root().get("log").toString().contains("dGetListenModeNew");
            }
        });
        settle();
        ClickThrottle.reset();
        home.findViewById(R.id.home_mode_settings_btn).performClick();
        settle();
        Fragment f = home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(String.valueOf(f), f != null && f.getClass().getSimpleName().equals("ModeSettingFragment"));
    }

    /** The home coming back to the front shows no "settings could not be loaded" dialog. */
    @Test(timeout = 120_000)
    public void theHomeComingBackShowsNoResetDialog() throws Exception {
        HomeActivity home = openHome();
        locate();
        controller.pause().stop();
        controller.restart().resume();
        settle();
        String failure = home.getString(R.string.sdk_business_mode_setting_failure);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!StartApp.Run.visibleText(d.getWindow().getDecorView()).toString().contains(failure));
        }
    }

    /** While the menu names hall tabs the hall's entry shows on the home, and it opens the hall. */
    @Test(timeout = 120_000)
    public void theHallEntryOnTheHomeOpensTheHall() throws Exception {
        backend.state().root().getAsJsonObject("content").add("dIndexNew", JsonParser.parseString("{\"data\":{"
                + "\"title_info\":[{\"name\":\"Home\",\"url_type\":1}],\"kflower_info\":{\"tabs\":[{\"type\":1,\"name\":\"Now\"}]}}}"));
        HomeActivity home = openHome();
        await("hall entry", () -> home.findViewById(R.id.os_img_entry_main) != null && home.findViewById(R.id.os_img_entry_main).isShown());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.os_img_entry_main).performClick();
        assertTrue(started("OrderSelectorActivity"));
    }

    /**
     * The rights ring by the start button shows the rights the backend's dData gives the
     * driver (template rights_awareness_given); once they are past, the next load hides it.
     */
    @Test(timeout = 120_000)
    public void theRightsRingShowsTheGivenRights() throws Exception {
        View ring = rightsRingShown("\"text_color\":\"#FF0000\"");
        // rights past their time: the backend's template is rights_awareness_none, the ring goes
        driver().getAsJsonObject("rights_awareness").addProperty("expire_time", System.currentTimeMillis() / 1000 - 600);
        HomePageManager.loadHomeData(HomePageManager.FLAG_BRONZE_DOOR);
        await("ring hidden", () -> {
            settle();
            return ring.getVisibility() == View.GONE;
        });
    }

    /** Ring colours without "#" and a text colour that is no colour leave the ring showing its rights. */
    @Test(timeout = 120_000)
    public void theRightsRingShowsDespiteColoursItCannotRead() throws Exception {
        rightsRingShown("\"text_color\":\"#GG0000\",\"circle_bkg_colors\":[\"red\",\"blue\"]");
    }

    /** The rights ring by the start button, once it shows the rights (Double points) that the backend gives with these fields. */
    private View rightsRingShown(String fields) throws Exception {
        backend.state().root().getAsJsonObject("content").add("dLayout",
                JsonParser.parseString("{\"data\":{\"order_components\":[{\"name\":\"rights_awareness\"}]}}"));
        driver().add("rights_awareness", JsonParser.parseString("{\"expire_time\":" + (System.currentTimeMillis() / 1000 + 600)
                + ",\"text\":\"Double points\"," + fields + "}"));
        HomeActivity home = openHome();
        View ring = find(home.getWindow().getDecorView(),
                com.zenvinia.driver.home.component.mainview.widgets.bottom.StartOffAroundWidget.class, v -> true);
        await("rights ring", () -> {
            settle();
            return ring.getVisibility() == View.VISIBLE && StartApp.Run.visibleText(ring).contains("Double points");
        });
        return ring;
    }

    /** The heat-map card of the header shows the backend's heat map and opens the heat map page. */
    @Test(timeout = 120_000)
    public void theHeatMapCardOpensTheHeatMap() throws Exception {
        HomeActivity home = heatMapCardTapped("");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(com.didi.sdk.business.api.ActivityService.getInstance().getHotMapActivityClass().getName(),
                next.getComponent().getClassName());
    }

    /** A tap on the heat-map card reports its label texts joined by "/", a blank last label adding no "/". */
    @Test(timeout = 120_000)
    public void theHeatMapCardTapReportsItsLabels() throws Exception {
        long since = System.currentTimeMillis();
        heatMapCardTapped(",\"labels\":[{\"desc\":\"Busy\"},{\"desc\":\"\"}]");
        java.util.function.Supplier<Object> tagText = () -> {
            for (OmegaSDK.Event e : OmegaSDK.getEvents()) {
                if (e.id.equals("kf_home_hotmap_card_ck") && e.time >= since) {
                    return e.attrs.get("tag_txt");
                }
            }
            return null;
        };
        await("card tap reported", () -> tagText.get() != null);
        assertEquals("Busy", tagText.get());
    }

    /** The home with the backend's heat map (and these further fields) in its header, once its card is tapped. */
    private HomeActivity heatMapCardTapped(String fields) throws Exception {
        backend.state().root().getAsJsonObject("content").add("dGetActivityInfo", JsonParser.parseString(
                "{\"heat_map\":{\"status\":1,\"type\":1,\"poiName\":\"West Lake\",\"time_interval\":60" + fields + "}}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = openHome();
        locate();
        await("heat map card", () -> {
            View card = home.findViewById(R.id.rl_hot_map_title);
            return card != null && card.isShown();
        });
        ClickThrottle.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.rl_hot_map_title).performClick();
        return home;
    }


    /** Online, the home's next load brings the wait subsidy, and its red envelope dialog shows. */
    @Test(timeout = 120_000)
    public void afterGoingOnlineTheWaitSubsidyRedEnvelopeShows() throws Exception {
        long created = System.currentTimeMillis() / 1000 - 100;
        final String LOTTIE = "http://127.0.0.1:1/lottie.json";
        backend.state().root().getAsJsonObject("content").add("dGetActivityInfo", JsonParser.parseString(
                "{\"willing_wait_subsidy\":{\"create_time\":" + created + ",\"hold_time\":0,\"time_interval\":0,"
                + "\"stage_list\":[{\"period\":60,\"total_amount\":\"10\"},{\"period\":120,\"total_amount\":\"20\"}],"
                + "\"end_stage\":{\"period\":0,\"total_amount\":\"30\",\"total_unit\":\"$\",\"title\":\"end\"},"
                + "\"lottie\":{\"bottom_breath\":\"" + LOTTIE + "\",\"sport_car\":\"" + LOTTIE + "\",\"fire_packet\":\"" + LOTTIE
                + "\",\"fire_turn_packet\":\"" + LOTTIE + "\",\"throw_packet\":\"" + LOTTIE + "\",\"home_float_packet\":\"" + LOTTIE + "\"}}}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        HomeActivity home = openHome();
        goOnline(home);
        // the home comes back to the front: its load asks the online driver's subsidy
        Thread.sleep(1100);
        controller.pause().stop().restart().start().resume();
        locate();
        await("red envelope", () -> {
            settle();
            Fragment f = home.getSupportFragmentManager().findFragmentByTag(RedEnvelopeHomeDialog.class.getCanonicalName());
            return f != null && f.isAdded();
        });
        assertTrue(OnlineStateManager.getInstance().goOffline());
        await("offline", () -> !OnlineStateManager.getInstance().isOnline());
    }

    /**
     * Going offline while the backend holds the driver back (errno 118100), the registered
     * intercept dialog provider shows the red-envelope dialog and the driver stays online.
     */
    @Test(timeout = 120_000)
    public void theOfflineInterceptShowsTheRedEnvelopeDialog() throws Exception {
        driver().add("offline_intercept", JsonParser.parseString("{\"title\":\"Wait a little longer\",\"amount\":\"12\",\"type\":1}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        HomeActivity home = openHome();
        goOnline(home);
        settle();
        ClickThrottle.reset();
        home.findViewById(R.id.home_end_off_btn).performClick();
        await("intercept dialog", () -> {
            settle();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof RedEnvelopeInptDialog && f.isAdded()) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(OnlineStateManager.getInstance().isOnline());
        assertEquals(1, driver().get("is_online").getAsInt());
        // offline again for the next test
        driver().remove("offline_intercept");
        assertTrue(OnlineStateManager.getInstance().goOffline());
        await("offline", () -> !OnlineStateManager.getInstance().isOnline());
    }

    /** The guide bubble the index names shows by the message entry and opens its page. */
    @Test(timeout = 120_000)
    public void theGuideBubbleOpensItsPage() throws Exception {
        String image = new java.io.File("src/main/res/drawable-xxhdpi/icon_estimate_like.png").toURI().toString();
        backend.state().root().getAsJsonObject("content").getAsJsonObject("dIndexNew").getAsJsonObject("data").add("msg_bubble_info",
                JsonParser.parseString("{\"image_url\":\"" + image + "\",\"jump_url\":\"http://127.0.0.1/msg-guide\"}"));
        openHome();
        await("guide bubble", () -> {
            settle();
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        PopupWindow bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ClickThrottle.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bubble.getContentView().findViewById(R.id.niv_guide).performClick();
        assertTrue(started("msg-guide"));
        // the bubble's window goes with the home, not into the next test
        bubble.dismiss();
    }

    /** The shortcut pager shows the index's shortcuts four to a page, and a shortcut opens its link. */
    @Test(timeout = 120_000)
    public void theShortcutPagerShowsAndOpensTheShortcuts() throws Exception {
        StringBuilder items = new StringBuilder("[");
        for (int i = 1; i <= 5; i++) {
            items.append(i > 1 ? "," : "").append("{\"title\":\"Shortcut ").append(i)
                    .append("\",\"jump_type\":\"h5\",\"jump_url\":\"http://127.0.0.1/shortcut-").append(i).append("\"}");
        }
        backend.state().root().getAsJsonObject("content").getAsJsonObject("dIndexNew").getAsJsonObject("data")
                .add("resource_state", JsonParser.parseString(items.append("]").toString()));
        HomeActivity home = openHome();
        await("shortcuts", () -> StartApp.Run.visibleText(home.getWindow().getDecorView()).contains("Shortcut 1"));
        ViewPager pager = find(find(home.getWindow().getDecorView(), HomeJingGangView.class, v -> true), ViewPager.class, v -> true);
        assertEquals(2, pager.getAdapter().getCount());
        ClickThrottle.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        find(pager, HomeJingGangPagerItemView.class, v -> StartApp.Run.visibleText(v).contains("Shortcut 1")).performClick();
        assertTrue(started("shortcut-1"));
    }

    /** The first view of the given type in the tree that passes the test, depth first. */
    private static <T extends View> T find(View v, Class<T> type, java.util.function.Predicate<View> test) {
        if (type.isInstance(v) && test.test(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T t = find(((android.view.ViewGroup) v).getChildAt(i), type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private void activityInfo(String json) {
        backend.state().root().getAsJsonObject("content").add("dGetActivityInfo", JsonParser.parseString(json));
    }

    /** The dynamic-price bubble the backend's pop info holds shows on the control panel. */
    @Test(timeout = 120_000)
    public void theDynamicPriceBubbleShows() throws Exception {
        activityInfo("{\"dynamic_adjust\":{\"bubble\":{\"status\":1,\"time_interval\":60,\"text\":\"Prices up {1.5x} nearby\"}}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = openHome();
        locate();
        await("price bubble", () -> {
            settle();
            return "1.5x".equals(((android.widget.TextView) home.findViewById(R.id.textHighLight)).getText().toString());
        });
        // the bubble's card and text show, not only its frame
        assertTrue(home.findViewById(R.id.textHighLight).isShown());
    }

    /** The online-guide bubble shows after its delay while the driver is offline. */
    @Test(timeout = 120_000)
    public void theOnlineGuideBubbleShowsAfterItsDelay() throws Exception {
        HomeActivity home = onlineGuideShown("Go {online} now");
        assertEquals("online", ((android.widget.TextView) home.findViewById(R.id.tv_online_middle)).getText().toString());
        assertTrue(home.findViewById(R.id.tv_online_middle).isShown());
    }

    /** An online-guide text whose "}" comes before its "{" shows whole on the top line. */
    @Test(timeout = 120_000)
    public void theOnlineGuideShowsATextWithBracesOutOfOrder() throws Exception {
        HomeActivity home = onlineGuideShown("Go }now{ online");
        assertEquals("Go }now{ online", ((android.widget.TextView) home.findViewById(R.id.tv_online_primary)).getText().toString());
    }

    /** The home, once the backend's online guide with this text has shown on it while offline. */
    private HomeActivity onlineGuideShown(String text) throws Exception {
        long end = System.currentTimeMillis() / 1000 + 600;
        activityInfo("{\"dynamic_adjust\":{\"guide\":{\"status\":1,\"time_interval\":60,\"show_time_delay\":1,"
                + "\"end_time_interval\":" + end + ",\"text\":\"" + text + "\",\"title_text\":\"Busy hour\"}}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = openHome();
        locate();
        await("online guide", () -> {
            settle();
            View pop = home.findViewById(R.id.home_page_online_pop_view);
            return pop != null && pop.isShown();
        });
        return home;
    }

    /** Once the popup banner is closed, the backend's solicitude survey card shows over the home. */
    @Test(timeout = 120_000)
    public void theSolicitudeSurveyCardShowsAfterTheBanners() throws Exception {
        backend.state().root().getAsJsonObject("resources").getAsJsonArray("d_home_popup").add(JsonParser.parseString(
                "{\"activity_id\":\"pop1\",\"type\":\"posterImage\",\"image\":\"http://127.0.0.1/pop1.png\",\"title\":\"Bonus week\"}"));
        backend.state().root().getAsJsonObject("content").add("dStartAppDisplay", JsonParser.parseString(
                "{\"data\":{\"display_type\":1,\"operation_buttons\":[{\"type\":1,\"is_highlight\":1,"
                + "\"text\":\"Take the survey\",\"url\":\"http://127.0.0.1/survey\"}]}}"));
        HomeActivity home = openHome();
        locate();
        await("popup banner", () -> popup(home) != null);
        popup(home).getView().findViewById(R.id.popup_banner_content_close).performClick();
        await("solicitude card", () -> {
            settle();
            Fragment f = home.getSupportFragmentManager().findFragmentByTag("solicitudeDialog");
            return f != null && f.isAdded();
        });
    }
}
