/*
 * Robolectric tests that drive the shield view end to end against a local backend seeded with JSON
 * under a "guard" key. Each test builds an activity, adds a SafetyGuardView with fixed trip
 * parameters, clicks through the UI, and polls with runUntil, because answers arrive on other
 * threads. The scene listener records events in a list that the first test compares with the
 * expected order. setUp and tearDown both init the core with client type 1, so a test that
 * switches to type 0 does not leak into the next one.
 */
package com.dalterio.sdk.safetyguard.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalterio.sdk.safetyguard.business.SafetyGuardCore;
import com.dalterio.sdk.safetyguard.ui.driver.DrvMainDialog;
import com.dalterio.sdk.safetyguard.ui.passenger.PsgMainDialog;
import com.didi.sdk.business.audiorecorder.guardview.TripShieldTest;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A tap on the driver's shield opens the driver
 * dashboard with the backend's tools; a tool opens its page and the police button goes to the
 * app's alarm handler. With the passenger client type (the host's init parameter; the
 * driver app passes the driver type) the passenger shield and panel show, and a panel report
 * reaches the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverShieldTest {
    /**
     * A fresh backend per test; state().root() is the JSON it answers from and where it stores
     * reports, so tests edit it to change what the UI sees.
     */
    private Backend backend;
    /**
     * Filled by Listener in call order; each test instance gets its own list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        backend = Backend.start(Backend.DEFAULT_SEED);
        // Seeds one shield tip and two dashboard tools; the first test waits for exactly these two
        // tools in the grid.
        backend.state().root().add("guard", JsonParser.parseString("{"
                + "shield:{shieldInfo:[{content:'Buckle up, please',duration:-1,showDuration:5,level:1,color:'#FF0000'}]},"
                + "dashboard:{topBoardTitle:'Safety',tools:[{title:'Emergency contacts',link:'https://h5.example/contacts'},"
                + "{title:'Trip recording',actionDesc:'on'}]}}"));
        SafetyGuardCore.getInstance().init(RuntimeEnvironment.getApplication(), 1, "1.0.0", "1");
        // Points the core at the local backend's URL, ending in "/".
        SafetyGuardCore.getInstance().setHost(backend.url() + "/");
    }

    @After
    public void tearDown() {
        // Restores type 1 after a test that switched to 0, before the backend stops.
        SafetyGuardCore.getInstance().init(RuntimeEnvironment.getApplication(), 1, "1.0.0", "1");
        backend.stop();
    }

    @Test
    public void aTapOnTheShieldOpensTheDashboardWithTheBackendsTools() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SafetyGuardView shield = new SafetyGuardView(activity);
        activity.addContentView(shield, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shield.setParametersCallback(new Trip());
        shield.setSceneEventListener(new Listener());

        // Calls the view's click handler directly, with the view itself as the clicked view.
        shield.onClick(shield);
        // dashboard() is looked up anew on each poll because the fragment and its dialog appear
        // later; the wait ends once the grid holds both seeded tools.
        runUntil(() -> dashboard(activity) != null && dashboard(activity).getDialog() != null
                && ((ViewGroup) dashboard(activity).getDialog().findViewById(com.dalterio.sdk.safetyguard.R.id.grid_layout)).getChildCount() == 2);
        ViewGroup grid = dashboard(activity).getDialog().findViewById(com.dalterio.sdk.safetyguard.R.id.grid_layout);
        // The first tool has a link, so it should report "web" with its title and URL.
        grid.getChildAt(0).performClick();
        dashboard(activity).getDialog().findViewById(com.dalterio.sdk.safetyguard.R.id.button_alarm_to_police).performClick();
        // Order matters: "panel" from the dashboard opening, then the tool's page, then the police
        // button.
        assertEquals("[panel, web Emergency contacts https://h5.example/contacts, alarm]", events.toString());
    }

    @Test
    public void withThePassengerTypeThePassengerShieldAndPanelShowAndAReportReachesTheBackend() {
        // Replaces the whole guard object, so only a passenger dashboard with one button carrying
        // reportKey psg_safe is served.
        backend.state().root().add("guard", JsonParser.parseString("{dashboard:{guardModeInfo:{"
                + "topBoardList:[{title:'All is well',riskType:1,buttons:[{text:'I am safe',type:1,"
                + "fontColor:'#333333',bgColor:'none',reportKey:'psg_safe',reportValue:1}]}]}}}"));
        // Client type 0 selects the passenger shield and panel.
        SafetyGuardCore.getInstance().init(RuntimeEnvironment.getApplication(), 0, "1.0.0", "1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SafetyGuardView shield = new SafetyGuardView(activity);
        activity.addContentView(shield, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shield.setParametersCallback(new Trip());
        shield.setSceneEventListener(new Listener());
        // the passenger's shield icon (its banner is filled by refresh(), whose Retrofit answer
        // comes on OkHttp's thread on a plain JVM, not on the main thread as on Android)
        shield.findViewById(com.dalterio.sdk.safetyguard.R.id.layout_ball).performClick();
        runUntil(() -> psgPanel(activity) != null && psgPanel(activity).getVisibility() == View.VISIBLE);
        ViewGroup buttons = psgPanel(activity).findViewById(com.dalterio.sdk.safetyguard.R.id.layout_emergency_button_normal);
        buttons.getChildAt(0).findViewById(com.dalterio.sdk.safetyguard.R.id.board_text).performClick();
        // Polls until the backend has stored a report under guard.
        runUntil(() -> backend.state().root().getAsJsonObject("guard").has("reports"));
        assertEquals("psg_safe", backend.state().root().getAsJsonObject("guard").getAsJsonArray("reports")
                .get(0).getAsJsonObject().get("reportKey").getAsString());
    }

    /**
     * After the shield has shown its tips once, a status refresh (the app's recorder
     * events) whose first tip stays on screen (duration -1) shows that tip.
     */
    @Test
    public void aLastingTipAfterTheFirstRoundIsShown() {
        // Replaces only the shield part with a one-second tip and keeps the dashboard from setUp.
        backend.state().root().getAsJsonObject("guard").add("shield", JsonParser.parseString(
                "{shieldInfo:[{content:'Buckle up, please',duration:1,level:1,color:'#FF0000'}]}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SafetyGuardView shield = new SafetyGuardView(activity);
        activity.addContentView(shield, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        shield.setParametersCallback(new Trip());
        // the tip views inflate off the main thread
        runUntil(() -> TripShieldTest.texts(shield).size() == 2);
        // Both refreshes pass the same status, so only the served tip differs between rounds.
        shield.refreshWithLocalStatus(2);
        runUntil(() -> TripShieldTest.texts(shield).contains("Buckle up, please"));
        // Moves the main looper's clock 3 seconds on, past the one-second tip, so the first round
        // ends before the second refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Swaps in a tip with duration -1, whose text the test then waits for.
        backend.state().root().getAsJsonObject("guard").add("shield", JsonParser.parseString(
                "{shieldInfo:[{content:'Recording is on',duration:-1,level:1,color:'#FF0000'}]}"));
        shield.refreshWithLocalStatus(2);
        runUntil(() -> TripShieldTest.texts(shield).contains("Recording is on"));
    }

    /**
     * Returns null until the picker fragment is a passenger dialog whose dialog exists, so
     * runUntil can call it repeatedly before the panel shows.
     */
    private static View psgPanel(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("SafetyGuardPicker");
        return f instanceof PsgMainDialog && ((PsgMainDialog) f).getDialog() != null
                ? ((PsgMainDialog) f).getDialog().findViewById(com.dalterio.sdk.safetyguard.R.id.psg_guard_view) : null;
    }

    /**
     * Fails at once if the picker tag holds anything but a driver dialog; returns null while none
     * is shown.
     */
    private static DrvMainDialog dashboard(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("SafetyGuardPicker");
        assertTrue(f == null || f instanceof DrvMainDialog);
        return (DrvMainDialog) f;
    }

    /**
     * Alternates running the main looper's posted work for 100 ms of scheduler time with a 20 ms
     * real sleep that lets background threads deliver answers, and fails after about 20 real
     * seconds. An interrupt is put back on the flag and polling goes on.
     */
    private static void runUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Constant trip parameters in driver service status, so every test sends the same request
     * values.
     */
    private static final class Trip implements ISceneParameters {
        @Override public String getAppId() { return "1"; }
        @Override public String getLanguage() { return "en-US"; }
        @Override public String getToken() { return "t1"; }
        @Override public String getOrderId() { return "o1"; }
        @Override public int getCityId() { return 5; }
        @Override public int getProductId() { return 260; }
        @Override public String getUid() { return "d1"; }
        @Override public int getScene() { return 0; }
        @Override public OrderStatus getOrderStatus() { return OrderStatus.DRV_STATUS_SERVICE; }
    }

    /**
     * An inner class, not static, so it writes to this test's events list; the update dialog is
     * not recorded.
     */
    private final class Listener extends SafetyEventListener {
        @Override public void onAlarmClick(int status) { events.add("alarm"); }
        @Override public void onOpenWebView(String url, String title, boolean hide) { events.add("web " + title + " " + url); }
        @Override public void onOpenUpdateDialog() { }
        @Override public void onShareClick(String url, int type) { events.add("share " + url); }
        @Override public void onSafetyPanelDialogShow(int count) { events.add("panel"); }
    }
}
