package com.didi.sdk.business.orderselector.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.sdk.foundation.passport.PassportManager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * From the home screen through SchemeRouter's "orderpickhall" link: the hall's tabs are
 * the ones the backend's home menu names; an instant order is grabbed from the list;
 * the self-select tab shows the backend's tag chips; the reserve tab lists the
 * reserve orders; the "orderpick/reservedetail/tograb" link opens a reserve order's detail,
 * which grabs it. A won grab leaves the app serving the order (its trip and trip-end pages
 * come up at a later launch), so each test that wins one takes a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderHallTest {
    private Backend backend;
    private StartApp.Run run;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-hall");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-hall", "t-hall",
                driver.get("uid").getAsLong(), null);
        run = new StartApp.Run(System.out);
        run.boot();
        run.openIntent("com.zenvinia.driver.home.HomeActivity");
    }

    @After
    public void tearDown() {
        run.close();
        // a grab's trip leaves its order served in the process: the next test starts without it
        com.didi.sdk.business.order_serving.serving.ordercache.OrderCache.getInstance().clearOrders();
        com.didi.sdk.business.order_serving.serving.ordercache.OrderCache.getInstance().setCurrentOrder(null);
        backend.stop();
    }

    @Test(timeout = 120000)
    public void theHallOpensFromItsLinkWithTheTabsTheBackendNames() throws Exception {
        Activity hall = run.openLink("kfhxzdriver://orderpickhall");
        assertEquals(OrderSelectorActivity.class, hall.getClass());
        TabLayout tabs = hall.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals("[实时, 预约, 自选]", titles.toString());
        // the instant tab is the first one shown, with the backend's open order
        assertTrue(StartApp.Run.visibleText(hall.getWindow().getDecorView()).toString(),
                StartApp.Run.visibleText(hall.getWindow().getDecorView()).toString().contains("西湖站"));
    }

    private JsonObject driver() {
        return backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
    }

    private String text(Activity a) {
        return StartApp.Run.visibleText(a.getWindow().getDecorView()).toString();
    }

    private JsonObject order(String oid) {
        for (com.google.gson.JsonElement e : backend.state().root().getAsJsonArray("orders")) {
            if (oid.equals(e.getAsJsonObject().get("oid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + oid);
    }

    private Activity tab(int index) throws Exception {
        Activity hall = run.openLink("kfhxzdriver://orderpickhall");
        TabLayout tabs = hall.findViewById(R.id.tab_layout);
        tabs.getTabAt(index).select();
        run.follow();
        return hall;
    }

    @Test(timeout = 120000)
    @Config(instrumentedPackages = "com.didi.sdk.business.orderselector.view.grab1")
    public void anInstantOrderIsGrabbedFromTheList() throws Exception {
        Activity hall = tab(0);
        // the backend takes grabs from online drivers only
        driver().addProperty("is_online", 1);
        // the instant card's grab button (the reserve tab beside it has grab buttons too)
        android.view.View grab = hall.findViewById(R.id.clickable_item_view).findViewById(R.id.grabBtn);
        grab.performClick();
        run.follow();
        assertEquals("10001", order("5001").get("driver_uid").getAsString());
        // the grabbed order opens the trip screen on it
        assertEquals(com.didi.sdk.business.order_serving.OrderServingActivity.class, run.last().getClass());
        assertEquals("5001", run.last().getIntent().getStringExtra("params_oid"));
    }

    /** A grab the backend puts on hold (22130) is polled every 3 s until the order is given. */
    @Test(timeout = 120000)
    @Config(instrumentedPackages = "com.didi.sdk.business.orderselector.view.grab2")
    public void aGrabOnHoldIsPolledUntilTheBackendDecides() throws Exception {
        Activity hall = tab(0);
        driver().addProperty("is_online", 1);
        order("5001").add("grab_reply", com.google.gson.JsonParser.parseString("{\"errno\":22130,\"errmsg\":\"deciding\"}"));
        hall.findViewById(R.id.clickable_item_view).findViewById(R.id.grabBtn).performClick();
        run.follow();
        assertTrue(backend.state().root().getAsJsonArray("log").toString().contains("dQueryStriveStatus"));
        assertEquals("10001", order("5001").get("driver_uid").getAsString());
    }

    /** A grab the backend refuses shows the grab-fail dialog with the backend's words. */
    @Test(timeout = 120000)
    public void aRefusedGrabShowsTheGrabFailDialog() throws Exception {
        Activity hall = tab(0);
        driver().addProperty("is_online", 1);
        order("5001").add("grab_reply", com.google.gson.JsonParser.parseString(
                "{\"errno\":2004,\"errmsg\":\"refused\",\"data\":{\"title\":\"Too far to take it\",\"text\":\"Try a nearer order\"}}"));
        hall.findViewById(R.id.clickable_item_view).findViewById(R.id.grabBtn).performClick();
        // the dialog closes itself after 6 s: it is read while it is up
        String[] shown = {""};
        until(() -> (shown[0] = grabFailDialogText()).contains("Too far to take it"));
        assertTrue(shown[0], shown[0].contains("Too far to take it"));
    }

    /** A refused reserve grab's dialog counts its button time (msg_button_time) in seconds: a 6 s one is still up 2 s on. */
    @Test(timeout = 120000)
    public void aRefusedReserveGrabsDialogStaysUpForItsSeconds() throws Exception {
        String oid = backend.postOrder("{\"from\":\"Botanic Garden\",\"to\":\"Harbour\",\"price\":80,\"type\":1}");
        Activity hall = tab(1);
        driver().addProperty("is_online", 1);
        order(oid).add("grab_reply", com.google.gson.JsonParser.parseString("{\"errno\":2004,\"errmsg\":\"refused\","
                + "\"data\":{\"title\":\"Too far to take it\",\"text\":\"Try a nearer order\",\"msg_button_time\":6}}"));
        fragment(((androidx.fragment.app.FragmentActivity) hall).getSupportFragmentManager(),
                com.didi.sdk.business.orderselector.view.list.pre.ReserveOrderListFragment.class).requireView()
                .findViewById(R.id.grabBtn).performClick();
        until(() -> grabFailDialogText().contains("Too far to take it"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(grabFailDialogText(), grabFailDialogText().contains("Too far to take it"));
    }

    /** The text of the grab-fail dialog on screen, if one is up. */
    private static String grabFailDialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.title_tv) != null
                ? StartApp.Run.visibleText(d.getWindow().getDecorView()).toString() : "no grab-fail dialog";
    }

    /** Lets the app run until the check holds: at most 8 s of its clock (the lists refresh themselves later), 10 s of real time. */
    private static void until(java.util.function.BooleanSupplier check) throws Exception {
        for (int i = 0; i < 400 && !check.getAsBoolean(); i++) {
            Thread.sleep(25);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** A reserve order the driver took heads the reserve list, where the cancel watcher looks for it. */
    @Test(timeout = 120000)
    public void aTakenReserveOrderHeadsTheReserveList() throws Exception {
        backend.postOrder("{\"from\":\"Botanic Garden\",\"to\":\"Harbour\",\"price\":80,\"type\":1,"
                + "\"status\":1,\"driver_uid\":\"" + driver().get("uid").getAsString() + "\"}");
        Activity hall = tab(1);
        assertTrue(text(hall), text(hall).contains("Botanic Garden"));
    }

    /** The passenger cancels a reserve order the driver took; the cancel push takes it off the reserve list. */
    @Test(timeout = 120000)
    public void aCancelledTakenReserveOrderLeavesTheReserveList() throws Exception {
        String oid = backend.postOrder("{\"from\":\"Botanic Garden\",\"to\":\"Harbour\",\"price\":80,\"type\":1,"
                + "\"status\":1,\"driver_uid\":\"" + driver().get("uid").getAsString() + "\"}");
        // an open reserve order beside it, so the list does not go empty
        backend.postOrder("{\"from\":\"Lakeside Hotel\",\"to\":\"Harbour\",\"price\":60,\"type\":1}");
        Activity hall = tab(1);
        assertTrue(text(hall), text(hall).contains("Botanic Garden"));
        // the push centre's start-up, as the app's lifecycle listeners run it once consent is signed
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.init(hall.getApplication());
        backend.cancelOrder(oid);
        until(() -> !text(hall).contains("Botanic Garden"));
        assertFalse(text(hall), text(hall).contains("Botanic Garden"));
    }

    /** A sort picked in the reserve list's sort picker goes into the list's next request. */
    @Test(timeout = 120000)
    public void theSortPickedIsTheReserveListsNextRequest() throws Exception {
        backend.state().root().getAsJsonObject("content").getAsJsonObject("dSearchCyborgOrderInfo").add("sort_type_set",
                com.google.gson.JsonParser.parseString("[{\"type\":1,\"name\":\"Nearest first\"},{\"type\":3,\"name\":\"Earliest first\"}]"));
        backend.postOrder("{\"from\":\"Lakeside Hotel\",\"to\":\"Harbour\",\"price\":60,\"type\":1}");
        Activity hall = tab(1);
        androidx.fragment.app.Fragment list = fragment(((androidx.fragment.app.FragmentActivity) hall).getSupportFragmentManager(),
                com.didi.sdk.business.orderselector.view.list.pre.ReserveOrderListFragment.class);
        // a pick made while the list still fetches is dropped (the request manager's cancelIfBusy),
        // so the driver picks once the list's searches have settled
        int[] settled = {-1, 0};
        until(() -> {
            int now = searches();
            settled[1] = now == settled[0] ? settled[1] + 1 : 0;
            settled[0] = now;
            return settled[1] >= 10;
        });
        list.requireView().findViewById(R.id.sort_button).performClick();
        run.follow();
        com.didi.sdk.business.orderselector.view.dialog.OrderSortTypeDialog picker = fragment(list.getParentFragmentManager(),
                com.didi.sdk.business.orderselector.view.dialog.OrderSortTypeDialog.class);
        picker.getPickerViews().get(0).setValue(1);
        picker.requireView().findViewById(R.id.action_right).performClick();
        // the reserve list's last request (order_type 1; the self-select tab asks with 0): the label
        // may show before the request reaches the backend
        String[] asked = {""};
        until(() -> "3".equals(asked[0] = lastRequest("1", "sort_type")) && text(hall).contains("Earliest first"));
        assertEquals("3", asked[0]);
        assertTrue(text(hall), text(hall).contains("Earliest first"));
    }

    /** A time picked in the time picker of a place pair's filter result goes into the list's next request and shows on its button. */
    @Test(timeout = 120000)
    public void theTimePickedIsThePlacePairsNextRequest() throws Exception {
        long now = System.currentTimeMillis() / 1000, time = (now / 300 + 24) * 300;
        backend.state().root().getAsJsonObject("content").add("dSearchCyborgOrderInfo", com.google.gson.JsonParser.parseString(
                "{\"current_route_info\":{\"status_info\":{\"status\":0}},\"extra_info\":{\"search_setting\":"
                + "{\"start_time\":" + now + ",\"end_time\":" + (now + 3 * 86400) + ",\"time\":" + time + "}}}"));
        com.didi.sdk.business.orderselector.view.list.pre.ReserveFilterResultActivity.Launcher.startWithPois(run.last(),
                new com.didi.sdk.business.api.MapServiceProvider.Poi(30.25, 120.15, "Botanic Garden", null),
                new com.didi.sdk.business.api.MapServiceProvider.Poi(30.27, 120.17, "Harbour", null));
        run.follow();
        Activity result = run.last();
        result.findViewById(R.id.reserve_order_time_btn).performClick();
        run.follow();
        com.didi.sdk.business.orderselector.view.dialog.ReserveTimeSelectorDialog picker = fragment(
                ((androidx.fragment.app.FragmentActivity) result).getSupportFragmentManager(),
                com.didi.sdk.business.orderselector.view.dialog.ReserveTimeSelectorDialog.class);
        // the driver turns the day wheel one day on (the hour and minute stay)
        android.view.View days = picker.requireView().findViewById(R.id.day_picker);
        assertTrue(days.getHeight() > 0);
        days.scrollBy(0, -days.getHeight() / 3);
        picker.requireView().findViewById(R.id.submit_tv).performClick();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(time * 1000);
        day.add(java.util.Calendar.DATE, 1);
        String picked = String.valueOf(day.getTimeInMillis() / 1000);
        String[] asked = {""};
        until(() -> picked.equals(asked[0] = lastRequest(null, "start_time")));
        assertEquals(picked, asked[0]);
        // the time button shows the picked day, as the answer tells it back
        android.widget.TextView button = result.findViewById(R.id.reserve_order_time_btn);
        String shows = com.didi.sdk.business.orderselector.OrderSelectorCallbacks.Companion.describeReserveDay(
                R.string.os_reserve_time_format, Long.parseLong(picked));
        until(() -> shows.equals(button.getText().toString()));
        assertEquals(shows, button.getText().toString());
    }

    /** How many order-list searches the backend has had. */
    private int searches() {
        int count = 0;
        synchronized (backend.state()) {
            for (com.google.gson.JsonElement e : backend.state().root().getAsJsonArray("log")) {
                if ("dSearchCyborgOrderInfo".equals(e.getAsJsonObject().get("op").getAsString())) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A parameter of the backend's last order-list search (of the order type, when one is given). */
    private String lastRequest(String orderType, String name) {
        String last = "";
        synchronized (backend.state()) {
            for (com.google.gson.JsonElement e : backend.state().root().getAsJsonArray("log")) {
                JsonObject params = e.getAsJsonObject().getAsJsonObject("params");
                if ("dSearchCyborgOrderInfo".equals(e.getAsJsonObject().get("op").getAsString())
                        && (orderType == null || orderType.equals(params.get("order_type").getAsString()))) {
                    last = params.has(name) ? params.get(name).getAsString() : "";
                }
            }
        }
        return last;
    }

    /** The first fragment of the class under the manager, at any depth. */
    private static <T> T fragment(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : fragment(f.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A closed hall (errno 598011 on the list) shows the time-fence page with the backend's title. */
    @Test(timeout = 120000)
    public void aClosedHallShowsTheTimeFencePage() throws Exception {
        long opens = System.currentTimeMillis() / 1000 + 3600;
        backend.state().root().add("hall", com.google.gson.JsonParser.parseString("{\"errno\":598011,\"data\":{\"closed\":"
                + "{\"open_type\":1,\"main_title\":{\"head\":\"The hall is closed\",\"second_head\":\" to opening\","
                + "\"nearest_begin_time\":" + opens + "}}}}"));
        Activity hall = run.openLink("kfhxzdriver://orderpickhall");
        assertTrue(text(hall), text(hall).contains("The hall is closed"));
        assertTrue(((androidx.fragment.app.FragmentActivity) hall).getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .flatMap(f -> java.util.stream.Stream.concat(java.util.stream.Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .anyMatch(f -> f instanceof com.didi.sdk.business.orderselector.view.timefence.TimeFenceInterceptFragment));
    }

    /** Driving too fast (errno 598008 on the list) opens the over-speed page with the backend's words. */
    @Test(timeout = 120000)
    public void overSpeedOpensTheSpeedingPage() throws Exception {
        backend.state().root().add("hall", com.google.gson.JsonParser.parseString("{\"errno\":598008,\"data\":{\"speed_check\":"
                + "{\"errno\":598008,\"msg_title\":\"Slow down first\",\"msg_text\":\"Orders wait until you stop\","
                + "\"msg_button\":\"OK\",\"msg_tts\":\"Please slow down\"}}}"));
        Activity page = run.openLink("kfhxzdriver://orderpickhall");
        assertEquals(com.didi.sdk.business.orderselector.view.speeding.SpeedingInterceptActivity.class, page.getClass());
        assertTrue(text(page), text(page).contains("Slow down first"));
    }

    @Test(timeout = 120000)
    public void theSelfSelectTabShowsItsTagChips() throws Exception {
        Activity hall = tab(2);
        assertTrue(text(hall), text(hall).contains("接送机") && text(hall).contains("长途单"));
        assertTrue(text(hall), text(hall).contains("西湖站"));
    }

    /** The self-select tab's tag chips are still there when the driver scrolls down its list and back up. */
    @Test(timeout = 120000)
    public void theSelfSelectTagChipsStayWhenTheListScrollsBack() throws Exception {
        for (int i = 1; i <= 12; i++) {
            backend.postOrder("{\"from\":\"Stop " + i + "\",\"to\":\"Harbour\",\"price\":20}");
        }
        Activity hall = tab(2);
        androidx.recyclerview.widget.RecyclerView list = fragment(((androidx.fragment.app.FragmentActivity) hall).getSupportFragmentManager(),
                com.didi.sdk.business.orderselector.view.list.selector.SelectorOrderListFragment.class).requireView().findViewById(R.id.recyclerView);
        for (int dy : new int[]{300, -300}) {
            for (int i = 0; i < 20; i++) {
                list.scrollBy(0, dy);
            }
        }
        run.follow();
        String shown = StartApp.Run.visibleText(list).toString();
        assertTrue(shown, shown.contains("接送机") && shown.contains("长途单"));
    }

    /** The reserve tab lists the reserve orders, not the instant one. */
    @Test(timeout = 120000)
    public void theReserveTabListsTheReserveOrders() throws Exception {
        backend.postOrder("{\"from\":\"Botanic Garden\",\"to\":\"Harbour\",\"price\":80,\"type\":1}");
        Activity hall = tab(1);
        String list = StartApp.Run.visibleText(fragment(((androidx.fragment.app.FragmentActivity) hall).getSupportFragmentManager(),
                com.didi.sdk.business.orderselector.view.list.pre.ReserveOrderListFragment.class).requireView()).toString();
        assertTrue(list, list.contains("Botanic Garden"));
        assertFalse(list, list.contains("西湖站"));
    }

    /** A full page of instant orders leaves more to load; loading more asks for the next page. */
    @Test(timeout = 120000)
    public void theInstantListLoadsItsNextPage() throws Exception {
        for (int i = 1; i <= 30; i++) {
            backend.postOrder("{\"from\":\"Stop " + i + "\",\"to\":\"Harbour\",\"price\":20}");
        }
        Activity hall = tab(0);
        com.scwang.smart.refresh.layout.SmartRefreshLayout list = fragment(((androidx.fragment.app.FragmentActivity) hall)
                .getSupportFragmentManager(), com.didi.sdk.business.orderselector.view.list.instant.InstantOrderListFragment.class)
                .requireView().findViewById(R.id.refreshLayout);
        assertTrue(list.autoLoadMore());
        until(() -> backend.state().root().getAsJsonArray("log").toString().contains("\"page_no\":\"1\""));
        assertTrue(backend.state().root().getAsJsonArray("log").toString().contains("\"page_no\":\"1\""));
    }

    /** A next page that comes back empty (an order went meanwhile) keeps the orders already shown. */
    @Test(timeout = 120000)
    public void anEmptyNextPageKeepsTheInstantOrdersShown() throws Exception {
        String last = null;
        for (int i = 1; i <= 30; i++) {
            last = backend.postOrder("{\"from\":\"Stop " + i + "\",\"to\":\"Harbour\",\"price\":20}");
        }
        Activity hall = tab(0);
        assertTrue(text(hall), text(hall).contains("西湖站"));
        // another driver takes an order, so the next page has none left
        order(last).addProperty("status", 1);
        order(last).addProperty("driver_uid", "10002");
        com.scwang.smart.refresh.layout.SmartRefreshLayout list = fragment(((androidx.fragment.app.FragmentActivity) hall)
                .getSupportFragmentManager(), com.didi.sdk.business.orderselector.view.list.instant.InstantOrderListFragment.class)
                .requireView().findViewById(R.id.refreshLayout);
        assertTrue(list.autoLoadMore());
        until(() -> backend.state().root().getAsJsonArray("log").toString().contains("\"page_no\":\"1\"")
                && list.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        assertTrue(text(hall), text(hall).contains("西湖站"));
    }

    /** A grab the backend refuses for being offline shows the backend's words, not "another driver was faster". */
    @Test(timeout = 120000)
    public void aGrabRefusedOfflineShowsTheBackendsWords() throws Exception {
        Activity hall = tab(0);
        hall.findViewById(R.id.clickable_item_view).findViewById(R.id.grabBtn).performClick();
        String[] shown = {""};
        until(() -> (shown[0] = grabFailDialogText()).contains("请先出车再抢单"));
        assertTrue(shown[0], shown[0].contains("请先出车再抢单"));
        assertFalse(shown[0], shown[0].contains(hall.getString(R.string.os_grab_fail_content)));
    }

    @Test(timeout = 120000)
    @Config(instrumentedPackages = "com.didi.sdk.business.orderselector.view.grab3")
    public void theReserveDetailLinkOpensTheOrderWhichIsGrabbedThere() throws Exception {
        driver().addProperty("is_online", 1);
        Activity detail = run.openLink("kfhxzdriver://orderpick/reservedetail/tograb?oid=5001&push_token=13800000001");
        assertEquals(com.didi.sdk.business.orderselector.view.detail.ReserveOrderDetailActivity.class, detail.getClass());
        assertTrue(text(detail), text(detail).contains("西湖站"));
        detail.findViewById(R.id.grabBtn).performClick();
        run.follow();
        assertEquals("10001", order("5001").get("driver_uid").getAsString());
    }
}
