package com.didi.sdk.business.broadorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.broadorder.view.BroadOrderActivity;
import com.didi.sdk.business.broadorder.view.BroadOrderAnimManager;
import com.didi.sdk.business.broadorder.view.cancel.BroadOrderCancelFragment;
import com.didi.sdk.business.broadorder.view.refuse.BroadOrderRefuseFragment;
import com.didi.sdk.business.broadorder.view.show.BroadGrabOrderShowFragment;
import com.didi.sdk.business.broadorder.view.speedorder.SpeedOrderCardFragment;
import com.didi.sdk.business.order_serving.OrderServingActivity;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.foundation.protobuf.DriverFilterOrderReq;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;
import com.didi.sdk.foundation.protobuf.MsgType;
import com.didi.sdk.tpush.protobuf.BinaryMsg;
import com.squareup.wire.Wire;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;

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

import java.time.Duration;

/**
 * From the home screen with the driver online: an order posted to the backend
 * stand-in comes by the push stand-in and opens the grab card; the card grabs it and the
 * trip opens,
 * refuses it, or shows the passenger's cancel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BroadOrderTest {
    private Backend backend;
    private StartApp.Run run;
    private JsonObject driver;
    private ActivityController<BroadOrderActivity> card;
    private final java.util.List<String> started = new java.util.ArrayList<>();
    private final java.util.List<Intent> intents = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // a connection an earlier test left open would take this test's pushes
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
        backend = Backend.start(Backend.DEFAULT_SEED);
        // the start checks want location and microphone, granted as the permission flow does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.RECORD_AUDIO);
        driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-broad");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-broad", "t-broad",
                driver.get("uid").getAsLong(), null);
        // the seed's open order is taken elsewhere, so only the orders a test posts are offered
        for (com.google.gson.JsonElement e : backend.state().root().getAsJsonArray("orders")) {
            e.getAsJsonObject().addProperty("status", 5);
        }
        run = new StartApp.Run(System.out);
        run.boot();
        // from the launcher, as the driver opens the app: consent, then the signed-in path to the home
        assertEquals("com.zenvinia.driver.home.HomeActivity", run.launch("accept").getClass().getName());
        OnlineStateManager.getInstance().goOnline();
        run.follow();
        assertEquals(1, driver.get("is_online").getAsInt());
    }

    @After
    public void tearDown() throws Exception {
        if (card != null) {
            card.pause().stop().destroy();
        }
        if (OnlineStateManager.getInstance().isOnline()) {
            OnlineStateManager.getInstance().goOffline();
            run.follow();
        }
        run.close();
        // the push connection polls whichever backend runs: it ends with this one
        com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
        backend.stop();
    }

    private JsonObject order(String oid) {
        for (com.google.gson.JsonElement e : backend.state().root().getAsJsonArray("orders")) {
            if (oid.equals(e.getAsJsonObject().get("oid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + oid);
    }

    private Fragment page() {
        return card.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Lets the app run until the check holds (or the time is up); started pages are taken. */
    private boolean await(java.util.function.BooleanSupplier check) throws Exception {
        for (int i = 0; i < 100 && !check.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            for (Activity a : run.screens) {
                next = next != null ? next : shadowOf(a).getNextStartedActivity();
            }
            if (next != null) {
                // a dial has no component: its action stands for it
                started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
                intents.add(next);
            }
            if (next != null && BroadOrderActivity.class.getName().equals(started.get(started.size() - 1))) {
                if (card == null) {
                    card = Robolectric.buildActivity(BroadOrderActivity.class, next).setup().visible();
                } else {
                    // the page is singleTask: a second start reaches the one on screen
                    card.newIntent(next);
                }
            }
        }
        return check.getAsBoolean();
    }

    /** Posts an order and waits for its grab card; returns the order id. */
    private String postAndShow(String from, int assigned) throws Exception {
        String oid = backend.postOrder("{\"from\":\"" + from + "\",\"to\":\"Harbour\",\"price\":52,"
                + "\"is_zhipai_order\":" + assigned + "}");
        boolean shown = await(() -> card != null && page() != null);
        assertTrue("no card", shown);
        String text = StartApp.Run.visibleText(card.get().getWindow().getDecorView()).toString();
        assertTrue(text, text.contains("52"));
        return oid;
    }

    /** A won grab leaves the app serving the order: a sandbox of its own keeps that from the others. */
    @Test(timeout = 180000)
    @Config(instrumentedPackages = "com.didi.sdk.business.broadorder")
    public void aNewOrderOpensTheGrabCardAndIsGrabbed() throws Exception {
        String oid = postAndShow("Airport", 0);
        assertEquals(BroadGrabOrderShowFragment.class, page().getClass());
        card.get().findViewById(R.id.btn_grab).performClick();
        // the grab won: the order is the driver's and its trip opens
        assertTrue(started.toString(), await(() -> started.contains(OrderServingActivity.class.getName())));
        assertEquals(driver.get("uid").getAsString(), order(oid).get("driver_uid").getAsString());
    }

    /** A top-speed order (src_type 4) is the driver's at once: its trip opens and shows the order card. */
    @Test(timeout = 180000)
    @Config(instrumentedPackages = "com.didi.sdk.business.broadorder")
    public void aTopSpeedOrderOpensTheTripWithItsSpeedCard() throws Exception {
        String oid = backend.postOrder("{\"from\":\"Stadium\",\"to\":\"Harbour\",\"price\":61,\"src_type\":4,"
                + "\"passenger_nickname\":\"Mr Li\",\"phone\":\"13900000003\"}"); // as a dispatched order has them
        assertTrue(started.toString(), await(() -> started.contains(OrderServingActivity.class.getName())));
        Intent trip = intents.get(started.indexOf(OrderServingActivity.class.getName()));
        ActivityController<OrderServingActivity> serving = Robolectric.buildActivity(OrderServingActivity.class, trip).setup();
        try {
            assertTrue(await(() -> serving.get().getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof SpeedOrderCardFragment)));
            String text = StartApp.Run.visibleText(serving.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof SpeedOrderCardFragment).findFirst().get().getView()).toString();
            assertTrue(text, text.contains("61") && text.contains("Stadium"));
            // the backend gave the order to the driver
            assertEquals(driver.get("uid").getAsString(), order(oid).get("driver_uid").getAsString());
        } finally {
            serving.pause().stop().destroy();
        }
    }

    /** An order that comes during a phone call is dropped and reported to the backend as filtered. */
    @Test(timeout = 180000)
    public void anOrderDuringACallIsReportedAsFiltered() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class))
                .setCallState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK);
        String oid = backend.postOrder("{\"from\":\"Station\",\"to\":\"Harbour\",\"price\":40}");
        int onCalling = DriverOrderFilterType.DriverOrderFilterType_OnCalling.getValue();
        assertTrue(await(() -> filterReports(oid).contains(onCalling)));
        assertEquals(null, card);
    }

    /** The configuration names a grab animation; a config push makes the app fetch it into its cache. */
    @Test(timeout = 180000)
    public void theConfiguredGrabAnimationIsDownloaded() throws Exception {
        byte[] anim = "anim-frames".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        String url = backend.url() + "/_files/res/grab.webp";
        synchronized (backend.state()) {
            JsonObject files = new JsonObject();
            files.addProperty("grab.webp", java.util.Base64.getEncoder().encodeToString(anim));
            backend.state().root().add("files", files);
            backend.state().root().getAsJsonObject("config").add("broad_order_anim",
                    com.google.gson.JsonParser.parseString("[{\"url\":\"" + url + "\",\"type\":1}]"));
        }
        backend.postPush("{\"type\":\"common\",\"data\":{\"type\":2050,\"msg\":\"{}\"}}");
        BroadOrderAnimManager anims = BroadOrderAnimManager.getInstance();
        assertTrue(await(() -> !anims.getAnimPath(url).isEmpty()));
        assertEquals("anim-frames", new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get(anims.getAnimPath(url))), java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The app sent to the background with a card open shows the card again when it comes back. */
    @Test(timeout = 180000)
    public void theCardReopensWhenTheAppComesBack() throws Exception {
        postAndShow("Theatre", 0);
        java.lang.reflect.Field f = StartApp.Run.class.getDeclaredField("controllers");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> home = ((java.util.List<ActivityController<? extends Activity>>) f.get(run))
                .get(((java.util.List<?>) f.get(run)).size() - 1);
        // no start left queued from before
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null
                || shadowOf(card.get()).getNextStartedActivity() != null || shadowOf(home.get()).getNextStartedActivity() != null) {
            continue;
        }
        card.pause().stop();
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started.clear();
        home.restart();
        card.restart().resume();
        assertTrue(started.toString(), await(() -> started.contains(BroadOrderActivity.class.getName())));
    }

    /** The filter types the backend was told of for the order (uplinks of the dispatch type). */
    private java.util.List<Integer> filterReports(String oid) {
        java.util.List<Integer> out = new java.util.ArrayList<>();
        synchronized (backend.state()) {
            for (com.google.gson.JsonElement e : backend.state().root().getAsJsonArray("log")) {
                JsonObject p = e.getAsJsonObject().getAsJsonObject("params");
                if ("push_up".equals(e.getAsJsonObject().get("op").getAsString())
                        && p.get("msg_type").getAsInt() == MsgType.kMsgTypeDispatchSvrNoRspReq.getValue()) {
                    try {
                        byte[] msg = java.util.Base64.getDecoder().decode(p.get("data_b64").getAsString());
                        DriverFilterOrderReq req = new Wire().parseFrom(new Wire().parseFrom(msg, BinaryMsg.class)
                                .payload.toByteArray(), DriverFilterOrderReq.class);
                        if (oid.equals(req.lastFilter.order_id)) {
                            out.add(req.lastFilter.filter_type);
                        }
                    } catch (java.io.IOException ex) {
                        throw new AssertionError(ex);
                    }
                }
            }
        }
        return out;
    }

    @Test(timeout = 180000)
    public void theDriverRefusesAnAssignedOrder() throws Exception {
        String oid = postAndShow("Museum", 1);
        card.get().findViewById(R.id.btn_cancel).performClick();
        assertTrue(await(() -> page() instanceof BroadOrderRefuseFragment));
        assertTrue(order(oid).get("refused_by").toString().contains(driver.get("uid").getAsString()));
    }

    /** A refuse the backend turns down (it has lost the order for a moment) can be tapped again. */
    @Test(timeout = 180000)
    public void aRefuseTurnedDownCanBeTappedAgain() throws Exception {
        String oid = postAndShow("Museum", 1);
        JsonObject held = order(oid);
        synchronized (backend.state()) {
            backend.state().root().getAsJsonArray("orders").remove(held);
        }
        card.get().findViewById(R.id.btn_cancel).performClick();
        assertTrue(await(() -> "订单不存在".equals(String.valueOf(com.didi.sdk.tools.widgets.toast.ToastUtil.getLastText()))));
        synchronized (backend.state()) {
            backend.state().root().getAsJsonArray("orders").add(held);
        }
        card.get().findViewById(R.id.btn_cancel).performClick();
        assertTrue(await(() -> page() instanceof BroadOrderRefuseFragment));
    }

    /** An assigned order's card shows its pick-up and drop-off and the refusals left. */
    @Test(timeout = 180000)
    public void theCardShowsThePlacesAndTheRefusalsLeft() throws Exception {
        postAndShow("Museum", 1);
        String text = StartApp.Run.visibleText(card.get().getWindow().getDecorView()).toString();
        assertTrue(text, text.contains("Museum") && text.contains("Harbour"));
        assertTrue(text, text.contains(card.get().getString(R.string.broad_order_grab_button_message_has_times, 3)));
        assertTrue(card.get().findViewById(R.id.btn_cancel).isEnabled());
    }

    /** The card's map has the order's start and end. */
    @Test(timeout = 180000)
    public void theCardsMapHasTheOrdersPoints() throws Exception {
        backend.postOrder("{\"from\":\"Zoo\",\"from_lat\":30.21,\"from_lng\":120.11,\"to\":\"Harbour\","
                + "\"to_lat\":30.31,\"to_lng\":120.21,\"price\":52}");
        assertTrue("no card", await(() -> card != null && page() != null));
        java.util.List<String> points = new java.util.ArrayList<>();
        for (com.didi.map.outer.model.Marker m : mapIn(card.get().getWindow().getDecorView()).getMap().getMarkers()) {
            points.add(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        assertEquals("[Zoo@30.21,120.11, Harbour@30.31,120.21]", points.toString());
    }

    private static com.didi.map.outer.map.MapView mapIn(android.view.View v) {
        if (v instanceof com.didi.map.outer.map.MapView) {
            return (com.didi.map.outer.map.MapView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            com.didi.map.outer.map.MapView m = mapIn(((android.view.ViewGroup) v).getChildAt(i));
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    /** The cancel page keeps its layout's side and bottom padding (24dp) under the status bar's. */
    @Test(timeout = 180000)
    public void theCancelPageKeepsItsPadding() throws Exception {
        String oid = postAndShow("Gallery", 0);
        assertTrue(backend.cancelOrder(oid));
        assertTrue(await(() -> page() instanceof BroadOrderCancelFragment));
        android.view.View root = page().getView();
        int pad = Math.round(24 * root.getResources().getDisplayMetrics().density);
        assertEquals(pad, root.getPaddingLeft());
        assertEquals(pad, root.getPaddingRight());
        assertEquals(pad, root.getPaddingBottom());
    }

    @Test(timeout = 180000)
    public void thePassengersCancelShowsOnTheCard() throws Exception {
        String oid = postAndShow("Library", 0);
        assertTrue(backend.cancelOrder(oid));
        assertTrue(await(() -> page() instanceof BroadOrderCancelFragment));
    }
}
