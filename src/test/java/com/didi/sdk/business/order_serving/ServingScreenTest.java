/*
 * Builds the trip screens by hand instead of through a run. settle drains the application's
 * started intents into Robolectric activity controllers kept in screens, newest last, and advances
 * the main looper in half-second steps; top is the newest controller's activity. setUp seeds order
 * 5001 in the backend's JSON as the signed-in driver's, with status 1. Each test then drives the
 * app through OrderServingManager, SchemeRouter links, taps, slides or pushes, and reads the order
 * record or the backend log. Setup and teardown clear the process-wide OrderCache and
 * ClickThrottle and close the push connection, because those singletons outlive a single test. The
 * push tests call connectPush before they post any push.
 */
package com.didi.sdk.business.order_serving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.order_serving.cancel.BookOrderCancelActivity;
import com.didi.sdk.business.order_serving.processor.ServingProcessor;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.view.RatingActivity;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.foundation.call.OrderPhoneChooseFragment;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.foundation.push.didi.DiPushCenter;
import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushOption;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didichuxing.map.maprouter.sdk.base.IMapRouter;
import com.didichuxing.map.maprouter.sdk.base.MapRouterView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.SchemeRouter;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.pages.tripin.booklist.OrderBookListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The trip screen as the app opens it, against the backend stand-in with the seeded
 * order given to the signed-in driver: the serving link of the SchemeRouter, the
 * running-order check, the slide bar's arrival and begin charge, and the
 * in-trip slide that ends the charge, whose bill page finishes the order into trip end,
 * the passenger card's "more" page, the trip-end link, cancelling a reservation,
 * rating the trip, the reserved orders list, the map's navigation and the
 * cancel and safety pushes. The screen is singleTask, so
 * a second start of it reaches the open one as a new intent, as Android does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServingScreenTest {
    /**
     * The oid of the seeded order that setUp gives to the driver; the lookups in order(), the log
     * and the intents all key on it.
     */
    private static final String OID = "5001";
    private Backend backend;
    private Application app;
    /**
     * Controllers in the order their screens were built; top() and the tests that pause or
     * recreate a screen use the last one.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Every intent the app started, including dial intents with no component that are never built
     * into screens; the dial checks scan this list.
     */
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The cache is cleared before anything else, so no order left served by an earlier test
        // class leaks into this one.
        OrderCache.getInstance().clearOrders();
        OrderCache.getInstance().setCurrentOrder(null);
        // an earlier test's tap, on its own clock, must not throttle this test's first tap
        ClickThrottle.reset();
        backend = Backend.start(Backend.DEFAULT_SEED);
        app = RuntimeEnvironment.getApplication();
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-trip");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-trip", "t-trip",
                driver.get("uid").getAsLong(), null);
        // This must run before the order is assigned to the driver, because the running-order
        // check has to answer "none" to free the processor.
        freeTheProcessor();
        order().addProperty("driver_uid", driver.get("uid").getAsString());
        // Status 1 is the order's starting point for the slide tests: one slide gives 2, a second
        // gives 4.
        order().addProperty("status", 1);
    }

    @After
    public void tearDown() throws Exception {
        // Only a test that went online leaves the app online; going offline and settling lets that
        // request finish before the backend stops.
        if (OnlineStateManager.getInstance().isOnline()) {
            OnlineStateManager.getInstance().goOffline();
            settle();
        }
        DiPushCenter.INSTANCE.closePushConn();
        // Screens are torn down newest first; one the app already destroyed throws, and that is
        // ignored.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        // the trip's order stays served in the process: the next test class starts without it
        OrderCache.getInstance().clearOrders();
        OrderCache.getInstance().setCurrentOrder(null);
        backend.stop();
    }

    /**
     * A serving request whose reply died with an earlier test's main looper (the app's requests
     * are always answered) leaves the process-wide processor busy, and a busy processor drops new
     * requests: the running-order check, answered "none" before the order is the driver's, frees it.
     */
    private void freeTheProcessor() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // No other request is made in this method, so the answer comes from the running-order
        // check made after registration; any of the three callbacks ends the wait.
        OrderServingManager.getInstance().registerListener(new ServingProcessor.RunningOrderCallback() {
            @Override
            public void onRunningOrder(String oid) {
                answer.set(oid);
            }

            @Override
            public void onNoRunningOrder() {
                answer.set("none");
            }

            @Override
            public void onRequestError() {
                answer.set("error");
            }
        });
        // If no callback fires within settleUntil's 40 rounds, answer stays null and the assertion
        // below fails.
        settleUntil(() -> answer.get() != null);
        assertEquals("none", answer.get());
    }

    private JsonObject order() {
        // Looks in orders first and then trips, treats a missing list as empty, and returns the
        // live record, so property changes go straight into the backend's state; it returns null
        // if neither list holds the oid.
        for (String list : new String[]{"orders", "trips"}) {
            JsonArray all = backend.state().root().getAsJsonArray(list);
            for (JsonElement e : all == null ? new JsonArray() : all) {
                if (OID.equals(e.getAsJsonObject().get("oid").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private Activity top() {
        // Null while no screen has been built, which assertServingScreenOnOrder reports with the
        // serving flag and the ops.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Lets the app work for a few seconds (network, timers) and builds the screens it starts. */
    private void settle() throws Exception {
        // Twelve rounds, each draining every started intent and then advancing the looper 500 ms
        // after a 30 ms real sleep: about 6 s of looper time and 360 ms of wall time per call. The
        // sleep gives backend threads a moment to answer.
        for (int i = 0; i < 12; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(next);
                deliver(next);
            }
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private void deliver(Intent intent) throws Exception {
        // Dial and other implicit intents have no component; they stay in started but get no
        // screen.
        if (intent.getComponent() == null) {
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        for (ActivityController<? extends Activity> c : screens) {
            // The trip screen is singleTask: a second start of it while one is open and not
            // finishing reaches that one through newIntent instead of building a copy.
            if (cls == OrderServingActivity.class && c.get().getClass() == cls && !c.get().isFinishing()) {
                c.newIntent(intent);
                return;
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        screens.add(c);
        // setup takes the activity through create, start and resume, and visible attaches its
        // window, so its views are laid out before visibleText reads them.
        c.setup().visible();
        System.out.println("[trip] screen " + cls.getSimpleName() + " " + StartApp.Run.visibleText(c.get().getWindow().getDecorView()));
    }

    private String ops() {
        // Op names of the whole backend log, space-separated, used in failure messages to show
        // which requests were made.
        StringBuilder b = new StringBuilder();
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().root().getAsJsonArray("log")) {
                b.append(e.getAsJsonObject().get("op").getAsString()).append(' ');
            }
        }
        return b.toString();
    }

    /** Whether the backend took a call report (dLogCollection) of the order. */
    private boolean callReported() {
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().root().getAsJsonArray("log")) {
                JsonObject l = e.getAsJsonObject();
                // A match needs the dLogCollection op and the order's oid anywhere in the params'
                // JSON text.
                if ("dLogCollection".equals(l.get("op").getAsString()) && l.get("params").toString().contains(OID)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void assertServingScreenOnOrder() {
        Activity a = top();
        // The failure message includes the serving flag and the op list, which tell a screen never
        // started apart from a request never made.
        assertNotNull("no screen; serving busy " + OrderServingManager.getInstance().isServing() + ", ops " + ops(), a);
        assertEquals(OrderServingActivity.class, a.getClass());
        assertFalse(a.isFinishing());
        // The screen must be the trip screen, still open, on this order's oid, and showing the
        // seeded order's place text.
        assertEquals(OID, a.getIntent().getStringExtra("params_oid"));
        assertTrue(StartApp.Run.visibleText(a.getWindow().getDecorView()).contains("西湖站"));
    }

    @Test(timeout = 120000)
    public void theServingLinkOpensTheTripScreenOnTheOrder() throws Exception {
        // The reservedetail link carries the oid as a query parameter; the SchemeRouter has to
        // turn it into a trip screen start, which settle then builds.
        SchemeRouter.getInstance().dispatch(app, Uri.parse("kfhxzdriver://orderpick/reservedetail?oid=" + OID));
        settle();
        assertServingScreenOnOrder();
    }

    @Test(timeout = 120000)
    public void theRunningOrderCheckFindsTheOrderAndServesIt() throws Exception {
        AtomicReference<String> running = new AtomicReference<>();
        // Now that the order belongs to the driver, the same check must report its oid and go on
        // to open the trip screen.
        OrderServingManager.getInstance().registerListener(new ServingProcessor.RunningOrderCallback() {
            @Override
            public void onRunningOrder(String oid) {
                running.set(oid);
            }

            @Override
            public void onNoRunningOrder() {
                running.set("none");
            }

            @Override
            public void onRequestError() {
                running.set("error");
            }
        });
        settle();
        assertEquals(OID, running.get());
        assertServingScreenOnOrder();
    }

    private void slide() throws Exception {
        // The pick-up slider by default; the in-trip and bill sliders are passed in explicitly.
        slide(top().findViewById(R.id.wait_passenger_slider));
    }

    private void slide(View slider) throws Exception {
        // a dialog up over the screen (the loader of the step before among them) takes the touches
        assertFalse("a dialog covers the trip screen", dialogUp());
        int w = slider.getWidth();
        int y = slider.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // A full-width drag: down 2 px in from the left, move and up 2 px from the right, at
        // mid-height, over 100 ms. On a 300 px slider that is down at 2 and up at 298.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w - 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w - 2, y, 0));
        // settle lets the slide's request reach the backend and the screen update before the
        // status is read.
        settle();
    }

    private static boolean dialogUp() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    @Test(timeout = 120000)
    public void slidingTheBarArrivesThenBeginsTheCharge() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        // The first slide marks arrival (status 2) and the second begins the charge (status 4),
        // both read from the backend record.
        slide();
        assertEquals(2, order().get("status").getAsInt());
        slide();
        assertEquals(4, order().get("status").getAsInt());
    }

    @Test(timeout = 120000)
    public void slidingInTheTripEndsTheChargeThenTheBillFinishesTheOrder() throws Exception {
        // At status 4 the trip is already running, so the same slider ends the charge and the bill
        // page replaces it.
        order().addProperty("status", 4);
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        slide(top().findViewById(R.id.wait_passenger_slider));
        // charge_ended is set by the backend, and the bill shows 38.50; the confirm slide then
        // finishes the order with status 5 and moves to TripEndActivity.
        assertEquals(1, order().get("charge_ended").getAsInt());
        assertTrue(StartApp.Run.visibleText(top().getWindow().getDecorView()).contains("38.50"));
        slide(top().findViewById(R.id.button_confirm));
        assertEquals(5, order().get("status").getAsInt());
        assertEquals(TripEndActivity.class, top().getClass());
        assertTrue(StartApp.Run.visibleText(top().getWindow().getDecorView()).contains("38.5"));
        // The finish loader must have closed before trip end; a leftover dialog would hide it.
        assertFalse("a dialog left over the trip end", dialogUp());
    }

    @Test(timeout = 120000)
    public void theBillOfAChargeWithoutFeeTextShowsNoFeeLine() throws Exception {
        order().addProperty("status", 4);
        OrderServingManager.getInstance().startServing(OID);
        settle();
        slide(top().findViewById(R.id.wait_passenger_slider));
        assertTrue(StartApp.Run.visibleText(top().getWindow().getDecorView()).contains("38.50"));
        // The seeded charge has no fee text, so the fee line must be GONE while the bill total
        // still shows.
        assertEquals(View.GONE, top().findViewById(R.id.serving_end_charge_fee).getVisibility());
    }

    @Test(timeout = 120000)
    public void theMoreButtonOpensTheTravelDetailOfTheOrder() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        // The more button opens the travel detail inside the trip screen, so top() stays the same
        // activity.
        top().findViewById(R.id.moreDetailBtn).performClick();
        settle();
        View list = top().findViewById(R.id.container_travel_list);
        assertNotNull("no travel detail", list);
        assertTrue(list.isShown());
        String text = StartApp.Run.visibleText(list).toString();
        // The detail must show the seeded order's other place text and its 38.5 fee.
        assertTrue(text, text.contains("火车东站") && text.contains("38.5"));
    }

    private static List<OrderPhoneChooseFragment> choosers(Activity trip) {
        // The chooser is a framework fragment added by the tap; executing pending transactions
        // makes it appear in getFragments before the list is read.
        trip.getFragmentManager().executePendingTransactions();
        List<OrderPhoneChooseFragment> found = new ArrayList<>();
        for (android.app.Fragment f : trip.getFragmentManager().getFragments()) {
            if (f instanceof OrderPhoneChooseFragment) {
                found.add((OrderPhoneChooseFragment) f);
            }
        }
        return found;
    }

    /**
     * The call button (the seed's order has phone_control)
     * shows; for an order booked by someone else it asks whom to call, each row dials its own
     * protected number, and the call is reported.
     */
    @Test(timeout = 120000)
    public void theCallButtonOfAnOrderBookedForSomeoneElseAsksWhomToCallAndReportsIt() throws Exception {
        // The rider and caller get different bind keys; the backend maps each key in ns_bind to a
        // protected number, and each row must dial its own.
        order().addProperty("drvBindData", "bind-rider");
        order().addProperty("caller_phone", "13900000009");
        order().addProperty("caller_drvBindData", "bind-caller");
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        Activity trip = top();
        View call = trip.findViewById(R.id.call);
        assertTrue("call button not seen", call.isShown() && call.getWidth() > 0 && call.getHeight() > 0);
        // normal_button is the caller row and protect_button the rider row; each call taps the
        // call button again, because the chooser closes after a choice.
        String caller = dialFromChooser(trip, R.id.normal_button);
        String rider = dialFromChooser(trip, R.id.protect_button);
        JsonObject bound = order().getAsJsonObject("ns_bind");
        assertEquals("tel:" + bound.get("bind-caller").getAsString(), caller);
        assertEquals("tel:" + bound.get("bind-rider").getAsString(), rider);
        assertFalse(caller.equals(rider));
        // the call's report goes out after the dial
        settleUntil(this::callReported);
        assertTrue(ops(), callReported());
    }

    /** Taps the call button, then the chooser's row, until a number is dialled (a first protected call shows its guide instead). */
    private String dialFromChooser(Activity trip, int row) throws Exception {
        // At most two rounds; the first protected call may show its guide instead of dialling, and
        // the second round then dials.
        for (int tap = 0; tap < 2; tap++) {
            // Only intents started after this point count, so an earlier round's dial is not
            // returned for this row.
            int before = started.size();
            trip.findViewById(R.id.call).performClick();
            List<OrderPhoneChooseFragment> shown = choosers(trip);
            // The newest chooser is the last fragment; its normal row must read as the caller
            // option before the requested row is tapped.
            android.widget.TextView caller = shown.get(shown.size() - 1).getView().findViewById(R.id.normal_button);
            assertEquals(app.getString(R.string.order_phone_choose_caller), caller.getText().toString());
            shown.get(shown.size() - 1).getView().findViewById(row).performClick();
            settle();
            for (Intent i : started.subList(before, started.size())) {
                if (Intent.ACTION_DIAL.equals(i.getAction())) {
                    return i.getDataString();
                }
            }
        }
        // Reached when neither round started ACTION_DIAL; the op list is included in the message.
        throw new AssertionError("the row dials nothing, ops " + ops());
    }

    @Test(timeout = 120000)
    public void theTripEndLinkShowsTheFinishedTripAndItsButtonClosesIt() throws Exception {
        // A finished order with its total; the scene=2 link opens trip end for it.
        order().addProperty("status", 5);
        order().addProperty("total_fee", 38.5);
        SchemeRouter.getInstance().dispatch(app, Uri.parse("kfhxzdriver://order?scene=2&oid=" + OID));
        settle();
        Activity end = top();
        assertNotNull("no trip end", end);
        assertEquals(TripEndActivity.class, end.getClass());
        assertTrue(StartApp.Run.visibleText(end.getWindow().getDecorView()).contains("38.5"));
        // The secondary button closes the trip end page, which the test checks through
        // isFinishing.
        end.findViewById(R.id.secondary_button).performClick();
        settle();
        assertTrue(end.isFinishing());
    }

    @Test(timeout = 120000)
    public void theReservedOrdersListShowsTheDriversBookedOrders() throws Exception {
        // The copy is a separate booked order (type 1) with its own oid and travel id; the list
        // must show exactly one row, the copy's.
        JsonObject booked = order().deepCopy();
        booked.addProperty("oid", "5002");
        booked.addProperty("travel_id", "t5002");
        booked.addProperty("type", 1);
        booked.addProperty("passenger_nickname", "Mr Li");
        backend.state().root().getAsJsonArray("orders").add(booked);
        // The list is built directly rather than reached through the app's navigation.
        deliver(new Intent(app, OrderBookListActivity.class));
        settle();
        ListView list = top().findViewById(R.id.bqll_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(StartApp.Run.visibleText(list).contains("Mr Li"));
    }

    @Test(timeout = 120000)
    public void cancellingAReservationAsksThenReassignsIt() throws Exception {
        order().addProperty("type", 1);
        JsonObject judge = new JsonObject();
        judge.addProperty("title_txt", "Cancel this booking?");
        judge.addProperty("first_txt", "Keep it");
        judge.addProperty("second_txt", "Reassign");
        JsonObject root = backend.state().root();
        // content may be absent from the seed, so it is created and put back; the judge reply
        // gives the panel its title and both buttons' texts.
        JsonObject content = root.has("content") ? root.getAsJsonObject("content") : new JsonObject();
        content.add("dCancelOrderJudge", judge);
        root.add("content", content);
        BookOrderCancelActivity.start(app, OID);
        settle();
        Activity panel = top();
        assertEquals(BookOrderCancelActivity.class, panel.getClass());
        assertTrue(StartApp.Run.visibleText(panel.getWindow().getDecorView()).contains("Cancel this booking?"));
        // The second button reassigns: the order falls back to status 0 and the panel finishes.
        panel.findViewById(R.id.mTvSecondBookOrder).performClick();
        settle();
        assertEquals(0, order().get("status").getAsInt());
        assertTrue(panel.isFinishing());
    }

    @Test(timeout = 120000)
    public void ratingTheTripSendsTheScoreAndTheComment() throws Exception {
        order().addProperty("status", 5);
        JsonObject config = JsonParser.parseString("{\"data\":{\"scores\":[{\"score\":5,\"description\":\"Great\","
                + "\"goodTags\":[{\"tagId\":1,\"text\":\"Polite\"}],\"badTags\":[]}]}}").getAsJsonObject();
        JsonObject root = backend.state().root();
        JsonObject content = root.has("content") ? root.getAsJsonObject("content") : new JsonObject();
        content.add("dGetCommentTag", config);
        root.add("content", content);
        Intent rate = new Intent(app, RatingActivity.class);
        // RatingData with this oid and 0, plus a preset score of 5; the submitted report must
        // carry that score and the typed comment.
        rate.putExtra("evaluateData", new RatingData(OID, 0));
        rate.putExtra("evaluateScore", 5);
        deliver(rate);
        settle();
        Activity screen = top();
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.rating_activity_edt_comment)).setText("Friendly passenger");
        screen.findViewById(R.id.rating_activity_btn_submit).performClick();
        settle();
        // The backend appends the rating to the order's reports; the first entry is the one this
        // submit sent.
        JsonObject sent = order().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("dComment", sent.get("op").getAsString());
        assertEquals("5", sent.get("score").getAsString());
        assertEquals("Friendly passenger", sent.get("content").getAsString());
    }

    /** Settles until the push has had its effect, or ten seconds have passed. */
    private void settleUntil(BooleanSupplier done) throws Exception {
        // The condition is checked before each round, so a condition that already holds costs
        // nothing. Otherwise there are up to 40 rounds, each a 250 ms real sleep plus one settle.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(250);
            settle();
        }
    }

    /** The push connection as the app opens it for the signed-in driver. */
    private void connectPush() throws Exception {
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        // The push client gets the driver's phone and the token saved in setUp before DiPushCenter
        // is initialised and started.
        PushClient.getClient().setOption(new PushOption.Builder().ip("dpush.driverapp.example").port(25269)
                .phone(driver.get("phone").getAsString()).token("t-trip").role(2).build());
        DiPushCenter.INSTANCE.init(app);
        // idle lets initialisation work posted to the main looper run before startPush.
        shadowOf(Looper.getMainLooper()).idle();
        PushClient.getClient().startPush();
        // Up to 200 waits of 25 ms, about 5 s of wall time, for the connection, running
        // main-looper work between waits.
        for (int i = 0; i < 200 && !PushClient.getClient().isConnected(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("push connected", PushClient.getClient().isConnected());
    }

    @Test(timeout = 120000)
    public void thePassengersCancelPushClosesTheTripScreen() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        Activity serving = top();
        connectPush();
        // cancelOrder returns whether the backend had the order to cancel; the push it produces
        // must finish the trip screen and open trip end on the same oid.
        assertTrue(backend.cancelOrder(OID));
        settleUntil(serving::isFinishing);
        settle();
        assertTrue("serving screen still open", serving.isFinishing());
        assertEquals(TripEndActivity.class, top().getClass());
        assertEquals(OID, top().getIntent().getStringExtra("params_oid"));
    }

    @Test(timeout = 120000)
    public void theSafetyPushShowsItsDialogOnTheTripScreen() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        connectPush();
        // Push type 2074 with type 1 and intercept_info shows the safety dialog; its title is what
        // the test looks for.
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":2074,\"msg\":{\"oid\":\"" + OID + "\",\"type\":1,"
                + "\"strategy_id\":\"s1\",\"intercept_info\":{\"title\":\"Drive safely\",\"content\":\"Take a break\","
                + "\"button\":[{\"text\":\"I know\",\"type\":1,\"scheme_type\":2}]}}}}");
        settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("no safety dialog", shown);
        assertTrue(shown.isShowing());
        assertTrue(StartApp.Run.visibleText(shown.getWindow().getDecorView()).contains("Drive safely"));
    }

    @Test(timeout = 120000)
    public void theMapNavigatesToThePickUpWaitsThenNavigatesTheTrip() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        ViewGroup container = top().findViewById(R.id.serving_map_container);
        MapRouterView map = null;
        // The map is found among the container's children; if several are maps, the last one is
        // kept.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof MapRouterView) {
                map = (MapRouterView) container.getChildAt(i);
            }
        }
        assertNotNull("no map on the trip screen", map);
        IMapRouter.RouterPresenter router = map.getPresenter();
        // Navigation runs toward the pick-up, stops once the driver has arrived (status 2), and
        // runs again once the charge begins (status 4).
        assertTrue(router.isNavigating());
        assertNotNull(router.getCurrentRoute());
        slide();
        assertEquals(2, order().get("status").getAsInt());
        assertFalse(router.isNavigating());
        slide();
        assertEquals(4, order().get("status").getAsInt());
        assertTrue(router.isNavigating());
    }

    private boolean shows(String text) {
        // Exact match against one visible text element; showsPart below accepts any element that
        // contains the text.
        return StartApp.Run.visibleText(top().getWindow().getDecorView()).contains(text);
    }

    private boolean showsPart(String text) {
        return StartApp.Run.visibleText(top().getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /** The message push (35) while the driver waits puts its bubble on the map; the drunk-wake push (2089) its card. */
    @Test(timeout = 120000)
    public void theMessageAndDrunkWakePushesShowOnTheTripScreen() throws Exception {
        // The drunk-wake push carries only the oid, and its card takes its text from this
        // dKfDrunkReminder reply.
        backend.state().root().getAsJsonObject("content").add("dKfDrunkReminder", JsonParser.parseString(
                "{\"data\":{\"content\":\"The passenger may be asleep\",\"btn_content\":\"Wake them\"}}"));
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        // The message bubble needs the waiting state, so the driver has arrived (status 2) before
        // the pushes are sent.
        slide();
        assertEquals(2, order().get("status").getAsInt());
        connectPush();
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":35,\"msg\":{\"oid\":\"" + OID + "\",\"scene_id\":3,"
                + "\"status\":2,\"type\":1,\"broadcast_type\":1,\"text\":\"Waiting\",\"bubble_msg\":\"The passenger is coming\"}}}");
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":2089,\"msg\":{\"oid\":\"" + OID + "\"}}}");
        settleUntil(() -> showsPart("The passenger is coming") && shows("The passenger may be asleep"));
        assertTrue("no drunk wake card", shows("The passenger may be asleep"));
        assertTrue("no message bubble " + StartApp.Run.visibleText(top().getWindow().getDecorView()), showsPart("The passenger is coming"));
        // A brace just before the message would mean the bubble still held part of its template
        // text.
        assertFalse("the bubble's raw template", showsPart("}The passenger is coming"));
    }

    @Test(timeout = 120000)
    public void aCarpoolPassengersCancelShowsTheCancelCardOnTheTripScreen() throws Exception {
        // A second carpool order with its own oid and passenger is posted; cancelling only that
        // one must show the cancel card while this trip stays open.
        order().addProperty("is_carpool", 1);
        JsonObject other = order().deepCopy();
        other.addProperty("oid", "5002");
        other.addProperty("passenger_nickname", "Mr Li");
        backend.postOrder(other.toString());
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        connectPush();
        assertTrue(backend.cancelOrder("5002"));
        settleUntil(() -> shows("乘客已取消订单"));
        assertTrue("no carpool cancel card", shows("乘客已取消订单"));
    }

    @Test(timeout = 120000)
    public void theDestinationChangePushAsksAndAcceptingItMovesTheDestination() throws Exception {
        // pending_destination is the change the backend applies on acceptance; the push only asks
        // the driver.
        order().add("pending_destination", JsonParser.parseString(
                "{\"to\":\"City Museum\",\"to_addr\":\"5 Museum Road\",\"to_lat\":30.27,\"to_lng\":120.16}"));
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        connectPush();
        // Push type 111 with update_id u1 and two buttons, Refuse and Accept; show_time 600 keeps
        // the card open well beyond the test's waits.
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":111,\"msg\":{\"oid\":\"" + OID + "\",\"update_id\":\"u1\","
                + "\"title\":\"New destination\",\"content\":\"Go to City Museum?\",\"show_time\":600,\"button\":["
                + "{\"text\":\"Refuse\",\"is_highlight\":false},{\"text\":\"Accept\",\"is_highlight\":true}]}}}");
        settleUntil(() -> shows("Go to City Museum?"));
        assertTrue("no destination change card", shows("Go to City Museum?"));
        button("Accept").performClick();
        // the result push closes the card, well before the request's 600 s are up
        settleUntil(() -> shows("西湖站") && shows("City Museum"));
        assertEquals("City Museum", order().get("to").getAsString());
        // The change must reach the cached current order as well as the backend record.
        assertEquals("City Museum", OrderCache.getInstance().getCurrentOrder().mToName);
        assertFalse(shows("Accept"));
    }

    private View button(String text) {
        // Only touchable views count, and a button matches when its whole text equals the given
        // text; with no match the helper throws.
        for (View v : top().getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Refusing the change sends the refusal once; the result push closes the card and the destination stays. */
    @Test(timeout = 120000)
    public void refusingTheDestinationChangeKeepsTheDestinationAndClosesTheCard() throws Exception {
        order().add("pending_destination", JsonParser.parseString(
                "{\"to\":\"City Museum\",\"to_addr\":\"5 Museum Road\",\"to_lat\":30.27,\"to_lng\":120.16}"));
        OrderServingManager.getInstance().startServing(OID);
        settle();
        connectPush();
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":111,\"msg\":{\"oid\":\"" + OID + "\",\"update_id\":\"u1\","
                + "\"content\":\"Go to City Museum?\",\"show_time\":600,\"button\":["
                + "{\"text\":\"Refuse\",\"is_highlight\":false},{\"text\":\"Accept\",\"is_highlight\":true}]}}}");
        settleUntil(() -> shows("Go to City Museum?"));
        button("Refuse").performClick();
        settleUntil(() -> shows("西湖站"));
        assertFalse("the card stays", shows("Refuse"));
        // The refused change leaves the seeded destination text in place.
        assertEquals("火车东站", order().get("to").getAsString());
        // Exactly one reply, with accept_status 2: the refusal was sent once, not repeated.
        assertEquals("[2]", replies().toString());
    }

    /** The accept_status of each destination reply the backend took. */
    private List<String> replies() {
        // accept_status values of dUpdateDestinationReply entries in log order, read under the
        // log's lock.
        List<String> out = new ArrayList<>();
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().root().getAsJsonArray("log")) {
                if ("dUpdateDestinationReply".equals(e.getAsJsonObject().get("op").getAsString())) {
                    out.add(e.getAsJsonObject().getAsJsonObject("params").get("accept_status").getAsString());
                }
            }
        }
        return out;
    }

    /** The intercept push (301) shows its cancel tips over the trip screen. */
    @Test(timeout = 120000)
    public void theInterceptPushShowsTheCancelTipsOnTheTripScreen() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        connectPush();
        // Push type 301 with hook_info shows as a dialog over the trip screen.
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":301,\"msg\":{\"type\":1,\"hook_info\":{\"title\":\"Cancelling costs a fee\","
                + "\"content\":\"The passenger is on the way\",\"button\":[{\"text\":\"I know\",\"type\":1,\"scheme_type\":2}]}}}}");
        settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("no cancel tips", shown);
        assertTrue(shown.isShowing());
        assertTrue(StartApp.Run.visibleText(shown.getWindow().getDecorView()).contains("Cancelling costs a fee"));
    }

    /** In the trip the fee push shows the live fee in the bottom bar. */
    @Test(timeout = 120000)
    public void theFeePushShowsTheLiveFeeInTheBottomBar() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        // Two slides bring the order to status 4, since the fee push is shown only in the trip.
        slide();
        slide();
        assertEquals(4, order().get("status").getAsInt());
        connectPush();
        // The order_fee push carries the total as the string 42.80; the bar shows it in a form
        // that contains 42.8.
        backend.postPush("{\"type\":\"order_fee\",\"data\":{\"oid\":\"" + OID + "\",\"travel_id\":\"t5001\",\"total_fee\":\"42.80\"}}");
        settleUntil(() -> showsPart("42.8"));
        assertTrue("no live fee " + StartApp.Run.visibleText(top().getWindow().getDecorView()), showsPart("42.8"));
    }

    /**
     * Before the trip the order status is polled by alarm; an order the server has ended
     * (its push lost) closes the trip screen at the next poll.
     */
    @Test(timeout = 120000)
    public void theStatusAlarmFindsTheEndedOrderAndClosesTheTripScreen() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        Activity serving = top();
        PendingIntent poll = null;
        // The poll alarm is picked out by its saved intent's action; if several match, the last
        // one is kept.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (a.operation != null && "action.check.orderstate".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                poll = a.operation;
            }
        }
        assertNotNull("no order status alarm", poll);
        // The order is ended on the backend without a push, and the alarm's intent is sent
        // directly instead of advancing the clock to its time.
        order().addProperty("status", -1);
        poll.send();
        settleUntil(serving::isFinishing);
        assertTrue("serving screen still open", serving.isFinishing());
    }

    /** In the trip, online, a broadcast back-to-back order (is_serial 1) shows its card on the trip screen. */
    private String serialOrderInTheTrip() throws Exception {
        // Location and audio permissions are granted before the screen starts, as going online
        // needs them here.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        order().addProperty("status", 4);
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        // online in the app (an earlier test may have left it so) and at the backend, which offers orders then
        if (!OnlineStateManager.getInstance().isOnline()) {
            // Going online in the app and marking the driver online at the backend are both
            // needed; postOrder then offers the back-to-back order over the push connection.
            OnlineStateManager.getInstance().goOnline();
            settle();
        }
        backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject().addProperty("is_online", 1);
        connectPush();
        // postOrder returns the new order's oid, which the grab and refuse tests look up with
        // posted.
        String oid = backend.postOrder("{\"from\":\"Concert Hall\",\"to\":\"Harbour\",\"price\":47,\"is_serial\":1}");
        settleUntil(() -> shows("Concert Hall"));
        assertTrue("no back-to-back card, online " + OnlineStateManager.getInstance().isOnline() + ", ops " + ops(), shows("Concert Hall"));
        return oid;
    }

    private JsonObject posted(String oid) {
        // Searches only the orders list, and fails the test if the oid is missing.
        for (JsonElement e : backend.state().root().getAsJsonArray("orders")) {
            if (oid.equals(e.getAsJsonObject().get("oid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + oid);
    }

    /** A won grab starts the grab interval, which drops the next orders: a sandbox of its own (a package name no class has) keeps that from the others. */
    @Test(timeout = 120000)
    @Config(instrumentedPackages = "com.didi.sdk.business.order_serving.backtoback")
    public void aBackToBackOrderInTheTripIsGrabbedFromItsCard() throws Exception {
        String oid = serialOrderInTheTrip();
        // Grabbing assigns the new order to this driver on the backend and takes the card away.
        top().findViewById(R.id.btn_continue).performClick();
        settleUntil(() -> !shows("Concert Hall"));
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        assertEquals(driver.get("uid").getAsString(), posted(oid).get("driver_uid").getAsString());
        assertFalse(shows("Concert Hall"));
    }

    @Test(timeout = 120000)
    public void aBackToBackOrderInTheTripIsRefusedFromItsCard() throws Exception {
        String oid = serialOrderInTheTrip();
        // Refusing records this driver's uid in the order's refused_by and takes the card away.
        top().findViewById(R.id.btn_refuse).performClick();
        settleUntil(() -> !shows("Concert Hall"));
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        assertTrue(posted(oid).get("refused_by").toString().contains(driver.get("uid").getAsString()));
        assertFalse(shows("Concert Hall"));
    }

    /** The code page of an order that asks the passenger's code refuses a wrong code; the right one begins the charge. */
    @Test(timeout = 120000)
    public void theCodePageRefusesAWrongCodeAndTheRightOneBeginsTheCharge() throws Exception {
        order().addProperty("status", 2);
        // An arrived order (status 2) with a verify code, so the slide opens the code page instead
        // of beginning the charge.
        order().addProperty("verify_code", "2468");
        OrderServingManager.getInstance().startServing(OID);
        settle();
        slide();
        com.didi.sdk.business.order_serving.codeverify.widgets.KfCodeInputView code = top().findViewById(R.id.type_code_input_view);
        assertNotNull("no code page", code);
        // With the wrong code the status stays 2 and the error text is shown; the right code then
        // moves the order to 4 and hides the page.
        type(code, "1357");
        assertEquals(2, order().get("status").getAsInt());
        assertEquals("验证码错误", ((android.widget.TextView) top().findViewById(R.id.error_view)).getText().toString());
        type(code, "2468");
        assertEquals(4, order().get("status").getAsInt());
        assertFalse("the code page stays", code.isShown());
    }

    private void type(com.didi.sdk.business.order_serving.codeverify.widgets.KfCodeInputView code, String digits) throws Exception {
        for (int i = 0; i < digits.length(); i++) {
            // One digit per input cell, by cell index, with one settle after the last digit so the
            // check runs once on the whole code.
            code.getInputView(i).setText(digits.substring(i, i + 1));
        }
        settle();
    }

    /** A rating option at trip end opens its tags, and a tapped tag is chosen (submit turns on). */
    @Test(timeout = 120000)
    public void aRatingOptionAtTripEndOpensItsTagsAndATappedTagIsChosen() throws Exception {
        // An option in state 1, not chosen, with one tag; tapping it opens a sheet with the tag,
        // and choosing the tag enables submit.
        tapRatingOption("\"option_state\":1,\"option_is_chosen\":0,\"option_icon_text\":\"Good\","
                + "\"option_tag_list\":[{\"tag_id\":\"7\",\"tag_text\":\"Polite\"}]", "Good");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        textView(sheet, "Polite").performClick();
        assertTrue(sheet.findViewById(R.id.submit_btn).isEnabled());
    }

    /** A line break typed into the middle of a four-line rating comment is the one dropped, not the last line. */
    @Test(timeout = 120000)
    public void aLineBreakTooManyTypedIntoTheRatingCommentKeepsTheLastLine() throws Exception {
        tapRatingOption("\"option_state\":1,\"option_is_chosen\":0,\"option_icon_text\":\"Good\","
                + "\"write_entrance_appear\":1", "Good");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText comment = sheet.findViewById(R.id.comment_view).findViewById(R.id.trip_end_text_input);
        // Four lines with the caret after "Polite" (position 6). Committing a newline there would
        // make a fifth line, and the text must stay exactly as it was, so the new break is the one
        // dropped.
        comment.setText("Polite\nOn time\nClean car\nSafe driver");
        comment.setSelection("Polite".length());
        comment.onCreateInputConnection(new EditorInfo()).commitText("\n", 1);
        assertEquals("Polite\nOn time\nClean car\nSafe driver", comment.getText().toString());
    }

    /** The trip end of a finished order whose rating offers this one option, with the option tapped. */
    private void tapRatingOption(String option, String text) throws Exception {
        order().addProperty("status", 5);
        // The reply's dGetOrderFinalDetail entry must already exist in the seed; this adds an
        // order_detail with one satisfaction option built from the given JSON fields.
        backend.state().root().getAsJsonObject("content").getAsJsonObject("dGetOrderFinalDetail").add("order_detail", JsonParser.parseString(
                "{\"evaluate_info\":{\"feedback_satisfaction\":{\"satisfaction_title\":\"How was the trip?\",\"satisfaction_is_replied\":0,"
                + "\"satisfaction_option_list\":[{" + option + "}]}}}"));
        SchemeRouter.getInstance().dispatch(app, Uri.parse("kfhxzdriver://order?scene=2&oid=" + OID));
        settle();
        View view = textView(top().getWindow().getDecorView(), text);
        // The label is not the clickable view, so the loop climbs to its nearest ancestor that has
        // a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static View textView(View root, String text) {
        // Depth-first search in child order that returns the first TextView whose whole text
        // matches, or null.
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opening the trip screen and coming back to it dial nobody. */
    @Test(timeout = 120000)
    public void theTripScreenDialsNobodyWhenItOpensOrComesBack() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        // Pausing and resuming the trip screen is the comeback; neither it nor the first opening
        // may start a dial or call intent.
        screens.get(screens.size() - 1).pause().resume();
        settle();
        assertFalse(started.stream().anyMatch(i -> Intent.ACTION_DIAL.equals(i.getAction()) || Intent.ACTION_CALL.equals(i.getAction())));
    }

    /** The safety tip push (2073) shows its card on the trip screen. */
    @Test(timeout = 120000)
    public void theSafetyTipPushShowsItsCardOnTheTripScreen() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        connectPush();
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":2073,\"msg\":{\"oid\":\"" + OID + "\",\"type\":1,"
                + "\"title\":\"Fasten your seat belt\",\"content\":\"The passenger sits behind you\",\"show_time\":30,\"strategy_id\":\"s1\"}}}");
        settleUntil(() -> shows("Fasten your seat belt"));
        assertTrue("no safety tip card", shows("Fasten your seat belt"));
    }

    /** A type -1 safety tip over a shown tip stays for its own show time, not the first tip's. */
    @Test(timeout = 120000)
    public void aTypeMinusOneSafetyTipStaysForItsOwnShowTime() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        connectPush();
        // A shared template with type and title filled in; both tips have show_time 60.
        String tip = "{\"type\":\"common\",\"data\":{\"type\":2073,\"msg\":{\"oid\":\"" + OID + "\",\"type\":%d,"
                + "\"title\":\"%s\",\"show_time\":60,\"strategy_id\":\"s1\"}}}";
        backend.postPush(String.format(tip, 1, "Fasten your seat belt"));
        settleUntil(() -> shows("Fasten your seat belt"));
        // The second tip arrives 30 s into the first tip's 60 s and is checked 30 s later, when
        // the first tip's time has run out but the second's has not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        backend.postPush(String.format(tip, -1, "Mind the door"));
        settleUntil(() -> shows("Mind the door"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue("the tip went at the first tip's time", shows("Mind the door"));
    }

    /** The trip's bonus shows on the trip end. */
    @Test(timeout = 120000)
    public void theTripEndShowsTheTripsBonus() throws Exception {
        order().addProperty("status", 5);
        // The bonus list is added to the finished order's final-detail reply; trip end must show
        // both its title and subtitle.
        backend.state().root().getAsJsonObject("content").getAsJsonObject("dGetOrderFinalDetail").add("extra_income_info",
                JsonParser.parseString("[{\"title\":\"Peak bonus\",\"sub_title\":\"+5 CNY\"}]"));
        SchemeRouter.getInstance().dispatch(app, Uri.parse("kfhxzdriver://order?scene=2&oid=" + OID));
        settle();
        assertEquals(TripEndActivity.class, top().getClass());
        assertTrue("no bonus", shows("Peak bonus") && shows("+5 CNY"));
    }

    /** A reload of the open trip end drops its old overtime overlay but not the work the window's views have posted. */
    @Test(timeout = 120000)
    public void reloadingTheTripEndKeepsTheWorkPostedInItsWindow() throws Exception {
        order().addProperty("status", 5);
        Uri link = Uri.parse("kfhxzdriver://order?scene=2&oid=" + OID);
        SchemeRouter.getInstance().dispatch(app, link);
        settle();
        Activity end = top();
        assertEquals(TripEndActivity.class, end.getClass());
        // The overlay is kept as a reference, so the reload is detected by a different view
        // standing at that id.
        View overlay = end.findViewById(R.id.ods_overtime_dialog_view);
        AtomicBoolean ran = new AtomicBoolean();
        // Work posted on the decor view 30 s ahead; it must still run after the reload, which the
        // final assertion checks.
        end.getWindow().getDecorView().postDelayed(() -> ran.set(true), 30000);
        // the page is singleTop: the link again reaches it as a new intent, which loads the trip end anew
        SchemeRouter.getInstance().dispatch(app, link);
        // The link's intent is fed to the open trip end as a new intent directly, because deliver
        // would build a second trip end.
        screens.get(screens.size() - 1).newIntent(shadowOf(app).getNextStartedActivity());
        settleUntil(() -> end.findViewById(R.id.ods_overtime_dialog_view) != overlay);
        assertTrue("the trip end was not reloaded", end.findViewById(R.id.ods_overtime_dialog_view) != overlay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue("the window's posted work was dropped", ran.get());
    }

    /** The cancel panel of an order that is not the driver's shows its title and the backend's answer. */
    @Test(timeout = 120000)
    public void theCancelPanelOfAnotherDriversOrderShowsTheBackendsAnswer() throws Exception {
        // The order now belongs to another uid; the panel must show its title string and the
        // backend's refusal text.
        order().addProperty("driver_uid", "10002");
        BookOrderCancelActivity.start(app, OID);
        settle();
        assertTrue(shows(app.getString(R.string.bookcnacel_cancel_order_res_0x7f0f02a9)));
        assertTrue(shows("不是你的订单"));
    }

    /** A destination change whose first button is blank still offers the others, and Accept moves the destination. */
    @Test(timeout = 120000)
    public void aDestinationChangeWhoseFirstButtonIsBlankStillOffersTheOthers() throws Exception {
        order().add("pending_destination", JsonParser.parseString(
                "{\"to\":\"City Museum\",\"to_addr\":\"5 Museum Road\",\"to_lat\":30.27,\"to_lng\":120.16}"));
        OrderServingManager.getInstance().startServing(OID);
        settle();
        connectPush();
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":111,\"msg\":{\"oid\":\"" + OID + "\",\"update_id\":\"u1\","
                + "\"content\":\"Go to City Museum?\",\"show_time\":600,\"button\":[{\"text\":\"\"},"
                + "{\"text\":\"Refuse\",\"is_highlight\":false},{\"text\":\"Accept\",\"is_highlight\":true}]}}}");
        settleUntil(() -> shows("Go to City Museum?"));
        button("Refuse");
        button("Accept").performClick();
        settleUntil(() -> shows("西湖站"));
        assertEquals("City Museum", order().get("to").getAsString());
    }

    /** The countdown of the first button of a destination change stays when the second button has none. */
    @Test(timeout = 120000)
    public void theDestinationChangesCountdownShowsOnItsButton() throws Exception {
        order().add("pending_destination", JsonParser.parseString(
                "{\"to\":\"City Museum\",\"to_addr\":\"5 Museum Road\",\"to_lat\":30.27,\"to_lng\":120.16}"));
        OrderServingManager.getInstance().startServing(OID);
        settle();
        connectPush();
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":111,\"msg\":{\"oid\":\"" + OID + "\",\"update_id\":\"u1\","
                + "\"content\":\"Go to City Museum?\",\"show_time\":600,\"button\":["
                + "{\"text\":\"Accept\",\"is_highlight\":true,\"show_count_down\":true},{\"text\":\"Refuse\",\"is_highlight\":false}]}}}");
        settleUntil(() -> shows("Go to City Museum?"));
        // The first button's text starts with Accept( followed by its count; the second button has
        // no countdown.
        assertTrue("no countdown " + StartApp.Run.visibleText(top().getWindow().getDecorView()), showsPart("Accept(59"));
        // answered, so no request is left open for the next test
        top().getWindow().getDecorView().getTouchables().stream().filter(v -> v instanceof android.widget.TextView
                && ((android.widget.TextView) v).getText().toString().startsWith("Accept(")).findFirst().get().performClick();
        settleUntil(() -> shows("西湖站"));
    }

    /**
     * The same safety push used earlier; SAFETY_HIDE is the same push type with type 0 and no
     * intercept_info.
     */
    private static final String SAFETY_SHOW = "{\"type\":\"common\",\"data\":{\"type\":2074,\"msg\":{\"oid\":\"" + OID + "\",\"type\":1,"
            + "\"strategy_id\":\"s1\",\"intercept_info\":{\"title\":\"Drive safely\",\"content\":\"Take a break\","
            + "\"button\":[{\"text\":\"I know\",\"type\":1,\"scheme_type\":2}]}}}}";
    private static final String SAFETY_HIDE = "{\"type\":\"common\",\"data\":{\"type\":2074,\"msg\":{\"oid\":\"" + OID + "\",\"type\":0}}}";

    private static boolean safetyDialogUp() {
        // Only a showing dialog whose text contains the safety title counts, so the cancel tips
        // dialog does not.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && StartApp.Run.visibleText(d.getWindow().getDecorView()).contains("Drive safely"));
    }

    /** The safety hide push that comes right behind its show push leaves no safety dialog. */
    @Test(timeout = 120000)
    public void aSafetyHidePushRightBehindItsShowPushLeavesNoDialog() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        connectPush();
        backend.postPush(SAFETY_SHOW);
        backend.postPush(SAFETY_HIDE);
        // A real second lets both pushes arrive before settle runs the app's handling of them.
        Thread.sleep(1000);
        settle();
        assertFalse("the safety dialog stays", safetyDialogUp());
    }

    /** The safety hide push drops a safety dialog that waits behind the cancel tips: closing the tips shows none. */
    @Test(timeout = 120000)
    public void aSafetyHidePushDropsTheDialogWaitingBehindAnother() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        connectPush();
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":301,\"msg\":{\"type\":1,\"hook_info\":{\"title\":\"Cancelling costs a fee\","
                + "\"content\":\"The passenger is on the way\",\"button\":[{\"text\":\"Got it\",\"type\":1,\"scheme_type\":2}]}}}}");
        // The cancel tips dialog is up first, so the safety show that follows waits behind it; the
        // hide then comes before the tips are closed.
        settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tips = ShadowDialog.getLatestDialog();
        backend.postPush(SAFETY_SHOW);
        settle();
        backend.postPush(SAFETY_HIDE);
        settle();
        // Closing the tips by their own button; no safety dialog may come up afterwards.
        textView(tips.getWindow().getDecorView(), "Got it").performClick();
        settle();
        assertFalse(tips.isShowing());
        assertFalse("the safety dialog shows after the hide", safetyDialogUp());
    }

    /** A cancel panel recreated with its saved state (a rotation) holds one panel, not two. */
    @Test(timeout = 120000)
    public void aRecreatedCancelPanelHoldsOnePanel() throws Exception {
        order().addProperty("type", 1);
        BookOrderCancelActivity.start(app, OID);
        settle();
        ActivityController<? extends Activity> panel = screens.get(screens.size() - 1);
        // recreate passes the saved state to the new instance; the panel fragment must not be
        // added a second time on top of the restored one.
        panel.recreate();
        settle();
        androidx.fragment.app.FragmentActivity recreated = (androidx.fragment.app.FragmentActivity) panel.get();
        long panels = recreated.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.didi.sdk.business.order_serving.cancel.BookOrderCancelFragment).count();
        assertEquals(1, panels);
    }

    /** A second safety tip (type 3) without content shows none of the first tip's content. */
    @Test(timeout = 120000)
    public void aSafetyTipWithoutContentShowsNoneOfTheTipBefore() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        connectPush();
        // Both tips are type 3; the second has an empty content, and the first tip's content must
        // not remain on the card.
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":2073,\"msg\":{\"oid\":\"" + OID + "\",\"type\":3,"
                + "\"title\":\"Fasten your seat belt\",\"content\":\"The passenger sits behind you\",\"show_time\":30,\"strategy_id\":\"s1\"}}}");
        settleUntil(() -> shows("The passenger sits behind you"));
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":2073,\"msg\":{\"oid\":\"" + OID + "\",\"type\":3,"
                + "\"title\":\"Mind the door\",\"content\":\"\",\"show_time\":30,\"strategy_id\":\"s1\"}}}");
        settleUntil(() -> shows("Mind the door"));
        assertTrue("no second tip", shows("Mind the door"));
        assertFalse("the first tip's content stays", shows("The passenger sits behind you"));
    }

    /** Back on the trip screen of a reservation not begun yet (status 1) closes the screen. */
    @Test(timeout = 120000)
    public void backOnTheTripScreenOfAPendingReservationClosesIt() throws Exception {
        // A reservation (type 1) still at status 1; pressing back on its trip screen must finish
        // it.
        order().addProperty("type", 1);
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        Activity serving = top();
        serving.onBackPressed();
        settle();
        assertTrue("serving screen still open", serving.isFinishing());
    }

    /** A finish request that gets no answer takes its loader down from the bill page. */
    @Test(timeout = 120000)
    public void aFinishWithoutAnAnswerTakesTheLoaderDown() throws Exception {
        order().addProperty("status", 4);
        OrderServingManager.getInstance().startServing(OID);
        settle();
        slide(top().findViewById(R.id.wait_passenger_slider));
        assertTrue(StartApp.Run.visibleText(top().getWindow().getDecorView()).contains("38.50"));
        // The backend is stopped after the bill shows, so the confirm slide's finish request gets
        // no answer and the loader must still close.
        backend.stop();
        slide(top().findViewById(R.id.button_confirm));
        assertFalse("the loader stays over the bill", dialogUp());
    }

    /** An order detail request that gets no answer frees the processor for the next order. */
    @Test(timeout = 120000)
    public void anOrderDetailWithoutAnAnswerFreesTheProcessor() throws Exception {
        // With the backend down, the order detail request fails and the serving flag must be
        // cleared for the next order.
        backend.stop();
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertFalse("serving stays busy", OrderServingManager.getInstance().isServing());
    }

    /** A rating option without tags, in its final state, is sent from its sheet. */
    @Test(timeout = 120000)
    public void aRatingOptionWithoutTagsIsSentFromItsSheet() throws Exception {
        // An option in state 3 with an empty tag list; submitting from its sheet must send
        // dPostFeedbackSatisfactionBwh.
        tapRatingOption("\"option_state\":3,\"option_is_chosen\":0,\"option_icon_text\":\"Bad\","
                + "\"option_tag_list\":[]", "Bad");
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.submit_btn).performClick();
        settle();
        assertTrue(ops(), ops().contains("dPostFeedbackSatisfactionBwh"));
    }

    /** A rating with stars shows the comment area. */
    @Test(timeout = 120000)
    public void ratingTheTripWithStarsShowsTheCommentArea() throws Exception {
        order().addProperty("status", 5);
        // A score of 5 with its description and one good tag; the comment area must be visible for
        // it.
        backend.state().root().getAsJsonObject("content").add("dGetCommentTag", JsonParser.parseString(
                "{\"data\":{\"scores\":[{\"score\":5,\"description\":\"Great\","
                + "\"goodTags\":[{\"tagId\":1,\"text\":\"Polite\"}],\"badTags\":[]}]}}"));
        Intent rate = new Intent(app, RatingActivity.class);
        rate.putExtra("evaluateData", new RatingData(OID, 0));
        rate.putExtra("evaluateScore", 5);
        deliver(rate);
        settle();
        assertEquals(View.VISIBLE, top().findViewById(R.id.rating_layout_content).getVisibility());
    }

    /** The rating page opened without the order's rating data comes up. */
    @Test(timeout = 120000)
    public void ratingWithoutOrderDataOpensTheRatingPage() throws Exception {
        // No evaluateData extra, only the score; deliver builds the screen at once, so top is read
        // without settling.
        Intent rate = new Intent(app, RatingActivity.class);
        rate.putExtra("evaluateScore", 5);
        deliver(rate);
        assertEquals(RatingActivity.class, top().getClass());
    }
}
