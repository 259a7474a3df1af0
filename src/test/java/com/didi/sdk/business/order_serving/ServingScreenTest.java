package com.didi.sdk.business.order_serving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.didi.sdk.business.order_serving.cancel.BookOrderCancelActivity;
import com.didi.sdk.business.order_serving.processor.ServingProcessor;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.view.RatingActivity;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.foundation.passport.PassportManager;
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
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Issue 10 on the trip screen as the app opens it, against the backend stand-in with the seeded
 * order given to the signed-in driver: the serving link of the SchemeRouter (job 1), the
 * running-order check (job 12), the slide bar's arrival and begin charge (jobs 2, 3), and the
 * in-trip slide that ends the charge, whose bill page finishes the order into trip end (job 4),
 * the passenger card's "more" page (job 5), the trip-end link (job 6), cancelling a reservation
 * (job 8), rating the trip (job 7) and the reserved orders list (job 13). The screen is singleTask, so
 * a second start of it reaches the open one as a new intent, as Android does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServingScreenTest {
    private static final String OID = "5001";
    private Backend backend;
    private Application app;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        freeTheProcessor();
        OrderCache.getInstance().clearOrders();
        OrderCache.getInstance().setCurrentOrder(null);
        backend = Backend.start(Backend.DEFAULT_SEED);
        app = RuntimeEnvironment.getApplication();
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-trip");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-trip", "t-trip",
                driver.get("uid").getAsLong(), null);
        order().addProperty("driver_uid", driver.get("uid").getAsString());
        order().addProperty("status", 1);
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        backend.stop();
    }

    /**
     * A serving request left unanswered by an earlier test (its reply died with that test's main
     * looper) keeps the process-wide processor busy, and a busy processor drops new requests.
     */
    private static void freeTheProcessor() throws Exception {
        Field f = OrderServingManager.class.getDeclaredField("servingController");
        f.setAccessible(true);
        ((ServingProcessor) f.get(OrderServingManager.getInstance())).startServing(null, null, null);
    }

    private JsonObject order() {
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
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Lets the app work for a few seconds (network, timers) and builds the screens it starts. */
    private void settle() throws Exception {
        for (int i = 0; i < 12; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                deliver(next);
            }
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private void deliver(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        for (ActivityController<? extends Activity> c : screens) {
            if (cls == OrderServingActivity.class && c.get().getClass() == cls && !c.get().isFinishing()) {
                c.newIntent(intent);
                return;
            }
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        screens.add(c);
        c.setup().visible();
        System.out.println("[trip] screen " + cls.getSimpleName() + " " + StartApp.Run.visibleText(c.get().getWindow().getDecorView()));
    }

    private String ops() {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : backend.state().root().getAsJsonArray("log")) {
            b.append(e.getAsJsonObject().get("op").getAsString()).append(' ');
        }
        return b.toString();
    }

    private void assertServingScreenOnOrder() {
        Activity a = top();
        assertNotNull("no screen; serving busy " + OrderServingManager.getInstance().isServing() + ", ops " + ops(), a);
        assertEquals(OrderServingActivity.class, a.getClass());
        assertFalse(a.isFinishing());
        assertEquals(OID, a.getIntent().getStringExtra("params_oid"));
        assertTrue(StartApp.Run.visibleText(a.getWindow().getDecorView()).contains("West Lake Station"));
    }

    @Test(timeout = 120000)
    public void theServingLinkOpensTheTripScreenOnTheOrder() throws Exception {
        SchemeRouter.getInstance().dispatch(app, Uri.parse("kfhxzdriver://orderpick/reservedetail?oid=" + OID));
        settle();
        assertServingScreenOnOrder();
    }

    @Test(timeout = 120000)
    public void theRunningOrderCheckFindsTheOrderAndServesIt() throws Exception {
        AtomicReference<String> running = new AtomicReference<>();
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
        slide(top().findViewById(R.id.wait_passenger_slider));
    }

    private void slide(View slider) throws Exception {
        int w = slider.getWidth();
        int y = slider.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w - 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w - 2, y, 0));
        settle();
    }

    @Test(timeout = 120000)
    public void slidingTheBarArrivesThenBeginsTheCharge() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        slide();
        assertEquals(2, order().get("status").getAsInt());
        slide();
        assertEquals(4, order().get("status").getAsInt());
    }

    @Test(timeout = 120000)
    public void slidingInTheTripEndsTheChargeThenTheBillFinishesTheOrder() throws Exception {
        order().addProperty("status", 4);
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        slide(top().findViewById(R.id.wait_passenger_slider));
        assertEquals(1, order().get("charge_ended").getAsInt());
        assertTrue(StartApp.Run.visibleText(top().getWindow().getDecorView()).contains("38.50"));
        slide(top().findViewById(R.id.button_confirm));
        assertEquals(5, order().get("status").getAsInt());
        assertEquals(TripEndActivity.class, top().getClass());
        assertTrue(StartApp.Run.visibleText(top().getWindow().getDecorView()).contains("38.5"));
    }

    @Test(timeout = 120000)
    public void theMoreButtonOpensTheTravelDetailOfTheOrder() throws Exception {
        OrderServingManager.getInstance().startServing(OID);
        settle();
        assertServingScreenOnOrder();
        top().findViewById(R.id.moreDetailBtn).performClick();
        settle();
        View list = top().findViewById(R.id.container_travel_list);
        assertNotNull("no travel detail", list);
        assertTrue(list.isShown());
        String text = StartApp.Run.visibleText(list).toString();
        assertTrue(text, text.contains("East Railway Station") && text.contains("38.5"));
    }

    @Test(timeout = 120000)
    public void theTripEndLinkShowsTheFinishedTripAndItsButtonClosesIt() throws Exception {
        order().addProperty("status", 5);
        order().addProperty("total_fee", 38.5);
        SchemeRouter.getInstance().dispatch(app, Uri.parse("kfhxzdriver://order?scene=2&oid=" + OID));
        settle();
        Activity end = top();
        assertNotNull("no trip end", end);
        assertEquals(TripEndActivity.class, end.getClass());
        assertTrue(StartApp.Run.visibleText(end.getWindow().getDecorView()).contains("38.5"));
        end.findViewById(R.id.secondary_button).performClick();
        settle();
        assertTrue(end.isFinishing());
    }

    @Test(timeout = 120000)
    public void theReservedOrdersListShowsTheDriversBookedOrders() throws Exception {
        JsonObject booked = order().deepCopy();
        booked.addProperty("oid", "5002");
        booked.addProperty("travel_id", "t5002");
        booked.addProperty("type", 1);
        booked.addProperty("passenger_nickname", "Mr Li");
        backend.state().root().getAsJsonArray("orders").add(booked);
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
        JsonObject content = root.has("content") ? root.getAsJsonObject("content") : new JsonObject();
        content.add("dCancelOrderJudge", judge);
        root.add("content", content);
        BookOrderCancelActivity.start(app, OID);
        settle();
        Activity panel = top();
        assertEquals(BookOrderCancelActivity.class, panel.getClass());
        assertTrue(StartApp.Run.visibleText(panel.getWindow().getDecorView()).contains("Cancel this booking?"));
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
        rate.putExtra("evaluateData", new RatingData(OID, 0));
        rate.putExtra("evaluateScore", 5);
        deliver(rate);
        settle();
        Activity screen = top();
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.rating_activity_edt_comment)).setText("Friendly passenger");
        screen.findViewById(R.id.rating_activity_btn_submit).performClick();
        settle();
        JsonObject sent = order().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("dComment", sent.get("op").getAsString());
        assertEquals("5", sent.get("score").getAsString());
        assertEquals("Friendly passenger", sent.get("content").getAsString());
    }
}
