/*
 * Runs the app against an in-process backend whose root JSON is seeded with three places and a
 * three-day search window, and drives the reserve tab's route screens. The helpers open the
 * reserve tab, type into the place search and pick a result, and then hand that result back to the
 * host activity by hand through the runner's activity controllers. They also read the backend's
 * request log to see which parameters the app sent with its order-list searches. Before acting,
 * each test records the log's size, so askedFor only looks at searches made after that point. The
 * tests mutate the backend's routes and content before each action.
 */
package com.didi.sdk.business.orderselector.view.list.pre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.map.sug.business.view.SugSearchActivity;
import com.didi.sdk.foundation.passport.PassportManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The hall's reserve routes from the home: the hall's own place search picks a start and an end
 * and opens their filter result; a route card's filter result asks for the route; a route is
 * added from the places' result, its new places are edited, and a route is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReserveRouteTest {
    private Backend backend;
    private StartApp.Run run;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-route");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-route", "t-route",
                driver.get("uid").getAsLong(), null);
        // p1 and p2 lie about 0.001 degrees apart, while p3 is far from both; the edited-route
        // test relies on this gap.
        backend.state().root().add("places", JsonParser.parseString("["
                + "{poi_id:'p1',displayname:'Botanic Garden',address:'Taoyuan Rd',lat:30.2500,lng:120.1300,city_id:5,city_name:'Hangzhou'},"
                + "{poi_id:'p2',displayname:'Garden Gate',address:'Taoyuan Rd 9',lat:30.2510,lng:120.1310,city_id:5,city_name:'Hangzhou'},"
                + "{poi_id:'p3',displayname:'Harbour',address:'Bund Rd',lat:30.3200,lng:120.2100,city_id:5,city_name:'Hangzhou'}]"));
        long now = System.currentTimeMillis() / 1000;
        // Times are in epoch seconds: with now = 1000, the window runs from 1000 to 1000 + 3 ×
        // 86400 = 260200.
        backend.state().root().getAsJsonObject("content").add("dSearchCyborgOrderInfo", JsonParser.parseString(
                "{\"extra_info\":{\"search_setting\":{\"start_time\":" + now + ",\"end_time\":" + (now + 3 * 86400) + "}}}"));
        run = new StartApp.Run(System.out);
        run.boot();
        // The hall's link is opened from the home screen, so the home activity has to be up before
        // any test uses reserveTab.
        run.openIntent("com.zenvinia.driver.home.HomeActivity");
    }

    @After
    public void tearDown() {
        run.close();
        backend.stop();
    }

    /** The hall's reserve tab, opened from the home. */
    private Activity reserveTab() throws Exception {
        Activity hall = run.openLink("kfhxzdriver://orderpickhall");
        ((TabLayout) hall.findViewById(R.id.tab_layout)).getTabAt(1).select();
        run.follow();
        return hall;
    }

    /** Searches the open place search for query and picks the place named name; a place taken goes back to host. */
    private void pick(Activity host, String query, String name) throws Exception {
        // The cast assumes that the place search is the most recent activity; any other activity
        // there makes this throw a ClassCastException.
        SugSearchActivity sug = (SugSearchActivity) run.last();
        find(sug.getWindow().getDecorView(), EditText.class).setText(query);
        // Waits for the typed query's results to contain the name, because the index scan below
        // needs the name to be in the list.
        until(() -> sug.getPois().stream().anyMatch(p -> name.equals(p.displayName)));
        ListView list = find(sug.getWindow().getDecorView(), ListView.class);
        int at = 0;
        // at ends as the index of the first result with that display name, and it is passed as
        // both the position and the id of the click.
        while (!name.equals(sug.getPois().get(at).displayName)) {
            at++;
        }
        list.performItemClick(null, at, at);
        // A refused pick leaves the search open. In that case no result is delivered and the
        // caller can check that the search is still up.
        until(sug::isFinishing);
        if (!sug.isFinishing()) {
            return;
        }
        // the host comes back to the front with the answer, as Android brings it
        org.robolectric.android.controller.ActivityController<?> back = null;
        // Reads the runner's private controllers list by reflection and keeps the last controller
        // whose activity is the host; back stays null if none matches.
        for (Object c : (java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(run, "controllers")) {
            back = ((org.robolectric.android.controller.ActivityController<?>) c).get() == host
                    ? (org.robolectric.android.controller.ActivityController<?>) c : back;
        }
        // The host is restarted before the result and resumed after it, which matches Android's
        // order of onStart, then onActivityResult, then onResume.
        boolean stopped = !((FragmentActivity) host).getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
        if (stopped) {
            back.restart();
        }
        // Delivers the search's result code and result intent to the host as the answer to the
        // intent that started the search.
        shadowOf(host).receiveResult(sug.getIntent(), shadowOf(sug).getResultCode(), shadowOf(sug).getResultIntent());
        if (stopped) {
            back.resume();
        }
        run.follow();
    }

    /** The reserve tab's place search: the start picked, the end's search opens; the end picked, their result opens. */
    private Activity placesResult() throws Exception {
        Activity hall = reserveTab();
        // Clicking the start field opens the place search; after the start is picked, a second
        // search opens for the end.
        hall.findViewById(R.id.et_from_address).performClick();
        run.follow();
        pick(hall, "Garden", "Botanic Garden");
        assertEquals(SugSearchActivity.class, run.last().getClass());
        pick(hall, "Harbour", "Harbour");
        // Only once both places are picked does the app move on to the filter result.
        assertEquals(ReserveFilterResultActivity.class, run.last().getClass());
        return run.last();
    }

    @Test(timeout = 180000)
    public void theHallsPlaceSearchTakesTheStartThenTheEndAndOpensTheirResult() throws Exception {
        // The log size is taken before acting so that searches from the setup steps cannot match.
        int from = log().size();
        placesResult();
        // 30.32 is the latitude of Harbour (p3), so this finds the search made for the picked end,
        // and its start must be Botanic Garden's 30.25.
        JsonObject asked = askedFor(from, "end_lat", "30.32");
        assertNotNull("no search for the two places", asked);
        assertEquals("30.25", asked.get("start_lat").getAsString());
    }

    /** A route card of the reserve tab, which opens the route's result. */
    private Activity routeResult() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // The route's points match p1 and p3, and its window runs from one hour to two hours after
        // now, in seconds.
        backend.state().root().add("routes", JsonParser.parseString("[{route_id:'r7',uid:'10001',from_address:'Botanic Garden',"
                + "to_address:'Harbour',start_point:{lat:30.25,lng:120.13,name:'Botanic Garden'},end_point:{lat:30.32,lng:120.21,name:'Harbour'},"
                + "start_time:" + (now + 3600) + ",end_time:" + (now + 7200) + "}]"));
        ViewGroup routes = reserveTab().findViewById(R.id.route_list);
        // Checks that at least one card was drawn before the first child, taken as r7's card, is
        // clicked.
        assertTrue(routes.getChildCount() > 0);
        routes.getChildAt(0).performClick();
        run.follow();
        assertEquals(ReserveFilterResultActivity.class, run.last().getClass());
        return run.last();
    }

    @Test(timeout = 180000)
    public void aRouteCardsResultAsksForTheRoute() throws Exception {
        int from = log().size();
        routeResult();
        // The route's search has to carry its id r7 along with both of the route's latitudes.
        JsonObject asked = askedFor(from, "route_id", "r7");
        assertNotNull("no search for the route", asked);
        assertEquals("30.25", asked.get("start_lat").getAsString());
        assertEquals("30.32", asked.get("end_lat").getAsString());
    }

    /** A retry with the network gone says so, not that there are no orders. */
    @Test(timeout = 180000)
    public void aRetryWithNoNetworkShowsTheNetworkError() throws Exception {
        Activity result = routeResult();
        // With no active network the retry can't reach the backend, so the page must show the
        // network-error title and not an empty list.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        result.findViewById(R.id.put_order_error_btn).performClick();
        run.follow();
        String shown = StartApp.Run.visibleText(result.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains(result.getString(R.string.service_orderlist_networkerror_title)));
    }

    /** The list's route state (current_route_info) and the route settings the backend sends (edit_config). */
    private void routeSettings(int status) {
        JsonObject list = backend.state().root().getAsJsonObject("content").getAsJsonObject("dSearchCyborgOrderInfo");
        // The status goes in as given: adding uses 0 and deleting uses 1.
        list.add("current_route_info", JsonParser.parseString("{\"status_info\":{\"status\":" + status + ",\"text\":\"Auto search\"}}"));
        // The Stop button (type 1) in cancel_route_intercept is the one the delete test clicks in
        // its confirmation dialog.
        list.add("edit_config", JsonParser.parseString("{\"title\":\"Auto search\","
                + "\"start_time_config\":{\"title\":\"Leave at\",\"range_title\":\"Give or take\","
                + "\"time_range_set\":[{\"text\":\"10 min\",\"value\":10},{\"text\":\"30 min\",\"value\":30}]},"
                + "\"auto_receive_config\":{\"title\":\"Grab for me\",\"sub_title\":\"Orders on the route are taken\"},"
                + "\"ride_config\":{\"title\":\"Detour\",\"ride_limit_set\":[{\"text\":\"Small detour\",\"value\":80},{\"text\":\"Any detour\",\"value\":60}]},"
                + "\"cancel_route_intercept\":{\"title\":\"Stop searching this route?\",\"button\":[{\"text\":\"Keep\",\"type\":2},{\"text\":\"Stop\",\"type\":1}]}}"));
    }

    /** The route settings page the result's button opened. */
    private View settingsPage(Activity result) throws Exception {
        result.findViewById(R.id.reserve_edit_helper_btn).performClick();
        run.follow();
        // Searches the whole fragment tree, because the settings fragment may sit under child
        // managers.
        Fragment settings = fragment(((FragmentActivity) result).getSupportFragmentManager(),
                com.didi.sdk.business.orderselector.view.reservesettings.ReserveSettingsFragment.class);
        assertNotNull("no route settings", settings);
        return settings.requireView();
    }

    @Test(timeout = 180000)
    public void aRouteIsAddedFromThePlacesResult() throws Exception {
        routeSettings(0);
        Activity result = placesResult();
        View page = settingsPage(result);
        TextView time = page.findViewById(R.id.timeView);
        // A route that is not saved yet shows the choose-time prompt and the not-set-time cancel
        // text.
        assertEquals(result.getString(R.string.oc_choose_time), time.getText().toString());
        assertNotNull(page.findViewById(R.id.reserve_settings_autograb_sw).getBackground());
        assertEquals(result.getString(R.string.order_selector_confirm_cancel_reserve_not_set_time),
                ((TextView) page.findViewById(R.id.order_selector_tv_reserve_cancel)).getText().toString());
        // a time picked, then auto grab with its detour choices
        time.performClick();
        run.follow();
        // Submitting the picker without turning any wheel keeps the time it opened with.
        fragment(((FragmentActivity) result).getSupportFragmentManager(),
                com.didi.sdk.business.orderselector.view.dialog.ReserveTimeSelectorDialog.class)
                .requireView().findViewById(R.id.submit_tv).performClick();
        run.follow();
        // The text must be a label, a space, then two-digit hours and minutes, as in "X 09:30".
        assertTrue(time.getText().toString(), time.getText().toString().matches(".+ \\d\\d:\\d\\d"));
        page.findViewById(R.id.reserve_settings_autograb_sw).performClick();
        run.follow();
        String shown = StartApp.Run.visibleText(page).toString();
        // Both strings are the second entries of time_range_set and ride_limit_set, so they only
        // show once auto grab has revealed those choices.
        assertTrue(shown, shown.contains("30 min") && shown.contains("Any detour"));
        int from = log().size();
        page.findViewById(R.id.order_selector_tv_button).performClick();
        run.follow();
        // The seed has no routes on this path, so the first entry in routes is the one just saved.
        JsonObject route = backend.state().root().getAsJsonArray("routes").get(0).getAsJsonObject();
        assertEquals("Botanic Garden", route.get("from_address").getAsString());
        // is_cyborg_auto is 1 because the auto-grab switch was turned on before saving.
        assertEquals(1, route.get("is_cyborg_auto").getAsInt());
        // the new route's result asks for it
        assertNotNull(askedFor(from, "route_id", route.get("route_id").getAsString()));
    }

    @Test(timeout = 180000)
    public void aRouteIsDeletedFromItsSettings() throws Exception {
        routeSettings(1);
        View page = settingsPage(routeResult());
        page.findViewById(R.id.order_selector_tv_reserve_cancel).performClick();
        run.follow();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(StartApp.Run.visibleText(confirm.getWindow().getDecorView()).contains("Stop"));
        // find matches only a shown TextView whose whole text is "Stop".
        find(confirm.getWindow().getDecorView(), "Stop").performClick();
        run.follow();
        // The backend's route list holds only r7, so deleting it leaves the list empty.
        assertEquals(0, backend.state().root().getAsJsonArray("routes").size());
        JsonObject asked = null;
        // Keeps the params of the last dUpdateRouteInfo in the log, which is the one the Stop
        // button sent.
        for (JsonElement e : log()) {
            asked = "dUpdateRouteInfo".equals(e.getAsJsonObject().get("op").getAsString()) ? e.getAsJsonObject().getAsJsonObject("params") : asked;
        }
        assertEquals("3", asked.get("action_type").getAsString());
        assertEquals("r7", asked.get("route_id").getAsString());
    }

    @Test(timeout = 180000)
    public void anEditedRoutesResultShowsTheNewPlaces() throws Exception {
        routeSettings(0);
        Activity result = placesResult();
        ((View) result.findViewById(R.id.from_address).getParent()).performClick();
        run.follow();
        assertNotNull(fragment(((FragmentActivity) result).getSupportFragmentManager(), ReserveModifyRouteFragment.class));
        result.findViewById(R.id.fromAddress).performClick();
        run.follow();
        // Garden Gate (p2) becomes the new start, and the end's search then opens.
        pick(result, "Gate", "Garden Gate");
        // the end's search: a place too near the new start is refused
        SugSearchActivity end = (SugSearchActivity) run.last();
        // The end's search opens with the select_resever_start_addr string as the first text it
        // shows.
        assertEquals(result.getString(R.string.select_resever_start_addr), StartApp.Run.visibleText(end.getWindow().getDecorView()).iterator().next());
        pick(result, "Garden", "Botanic Garden");
        // Botanic Garden lies about 0.001 degrees from the new start, so the pick is refused and
        // pick returns without a result.
        assertTrue(!end.isFinishing());
        int from = log().size();
        pick(result, "Harbour", "Harbour");
        String shown = StartApp.Run.visibleText(result.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Auto search") && shown.contains("Harbour"));
        // 30.251 is Garden Gate's latitude, so only a search sent after the edit can match.
        JsonObject asked = askedFor(from, "start_lat", "30.251");
        assertNotNull("no search for the new places", asked);
        assertEquals("30.32", asked.get("end_lat").getAsString());
    }

    private com.google.gson.JsonArray log() {
        return backend.state().root().getAsJsonArray("log");
    }

    /** The first order-list search since the log's entry from whose key has the value, or null. */
    private JsonObject askedFor(int from, String key, String value) {
        // Scans forward from from and returns the first match, so later searches with the same
        // value are never looked at.
        for (int i = from; i < log().size(); i++) {
            JsonObject e = log().get(i).getAsJsonObject();
            JsonObject params = e.getAsJsonObject("params");
            if ("dSearchCyborgOrderInfo".equals(e.get("op").getAsString()) && params.has(key)
                    && value.equals(params.get(key).getAsString())) {
                return params;
            }
        }
        return null;
    }

    /** The visible view showing the text. */
    private static View find(View v, String text) {
        // isShown skips hidden views. The tree is searched depth-first, so the first visible match
        // in child order is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type in the tree. */
    private static <T extends View> T find(View v, Class<T> type) {
        // The view itself is checked before its children, so a container of the type wins over
        // views inside it.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first fragment of the class under the manager, at any depth. */
    private static <T> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // A fragment's children are searched before its later siblings, so the first match is
            // found depth-first.
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the app run until the check holds: at most 8 s of its clock, 10 s of real time. */
    private static void until(BooleanSupplier check) throws Exception {
        // The budget is 400 rounds: 400 × 25 ms is 10 s of real time and 400 × 20 ms is 8 s of
        // looper clock. When it runs out the method returns quietly and the caller's own assertion
        // reports the failure.
        for (int i = 0; i < 400 && !check.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
