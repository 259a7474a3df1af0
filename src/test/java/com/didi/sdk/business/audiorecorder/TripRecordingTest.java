/*
 * Runs a recorded trip under Robolectric. setUp gives order 5001 in the Backend to this driver
 * with status 1 and a record_flag, marks the driver online with the recording grant, grants
 * RECORD_AUDIO and saves the login. startRecordedTrip builds the home, waits for the online state
 * and the grant, starts serving the order and waits until recording runs. settle plays the
 * system's part: it builds each started intent that names a component into an activity, keeps it
 * on the screens stack, and runs the main looper. settleUntil repeats settle until a condition
 * holds.
 */
package com.didi.sdk.business.audiorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.didi.sdk.audiorecorder.model.RecordResult;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.order_serving.OrderServingActivity;
import com.didi.sdk.business.order_serving.OrderServingManager;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.foundation.push.didi.DiPushCenter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * On a trip whose order the backend marks for recording, with the driver online and
 * the recording protocol granted, the serving screen starts the in-car recording and the microphone
 * writes a file; the recording stops when the trip screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRecordingTest {
    /**
     * Must equal an oid among the seeded orders; otherwise setUp changes no order.
     */
    private static final String OID = "5001";
    private Backend backend;
    private Application app;
    /**
     * Holds every activity this test built, oldest first. top() reads the last one, and tearDown
     * destroys them from the end.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Cleared before the Backend starts, so no order left by another test gets served.
        OrderCache.getInstance().clearOrders();
        OrderCache.getInstance().setCurrentOrder(null);
        backend = Backend.start(Backend.DEFAULT_SEED);
        app = RuntimeEnvironment.getApplication();
        // Grants the microphone at the platform level. The is_record_permission flag below is the
        // driver's separate recording-protocol grant, held in the Backend.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        driver.addProperty("token", "t-rec");
        driver.addProperty("is_online", 1);
        driver.addProperty("is_record_permission", 1);
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-rec", "t-rec",
                driver.get("uid").getAsLong(), null);
        // Only the order whose oid equals OID is given to this driver and flagged for recording;
        // the other orders stay as seeded.
        for (JsonElement e : backend.state().root().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (OID.equals(o.get("oid").getAsString())) {
                o.addProperty("driver_uid", driver.get("uid").getAsString());
                o.addProperty("status", 1);
                o.add("sound_record_info", JsonParser.parseString("{record_flag:1}"));
            }
        }
    }

    @After
    public void tearDown() {
        AudioRecordHelper.getInstance().stopRecord();
        DiPushCenter.INSTANCE.closePushConn();
        // Screens are destroyed newest first, and a throwing screen does not stop the rest from
        // being destroyed.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        // the trip's order leaves the cache, or a later test's app recovers it when it comes to the front
        OrderCache.getInstance().clearOrders();
        OrderCache.getInstance().setCurrentOrder(null);
        backend.stop();
    }

    /** The home, then the trip screen of the recorded order, which starts recording. */
    private void startRecordedTrip() throws Exception {
        // the home sets the recording up and asks for the online state, which carries the
        // driver's recording-protocol grant
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class);
        screens.add(home);
        home.setup();
        // Serving starts only once both conditions hold: the driver is online and the protocol
        // grant has arrived.
        settleUntil(() -> OnlineStateManager.getInstance().isOnline()
                && AudioRecordHelper.getInstance().getOrderModel().isPermissionGranted());
        OrderServingManager.getInstance().startServing(OID);
        // settleUntil gives up after 30 rounds without failing, so the callers' own assertions
        // report a condition that never held.
        settleUntil(() -> AudioRecordHelper.getInstance().isRecording());
    }

    @Test(timeout = 120000)
    public void aRecordedTripRecordsToAFileUntilTheTripScreenCloses() throws Exception {
        // Made before the trip starts, so any recording result from earlier counts as old.
        RecorderWrapperProbe recorder = new RecorderWrapperProbe();
        startRecordedTrip();
        assertTrue("serving screen", top() instanceof OrderServingActivity);
        assertTrue("protocol granted", AudioRecordHelper.getInstance().getOrderModel().isPermissionGranted());
        assertTrue("record service available",
                new RecordServiceProviderImpl().isRecordAvailable());
        assertTrue("recording on the trip", AudioRecordHelper.getInstance().isRecording());
        // One more settle lets the recording run for about 3 seconds of looper time before the
        // screen closes.
        settle();

        // the trip ends: the serving screen finishes and Android destroys it
        ActivityController<? extends Activity> serving = screens.remove(screens.size() - 1);
        // Calling finish before destroy makes the destroyed screen report isFinishing, as it does
        // when the screen itself ends.
        serving.get().finish();
        serving.pause().stop().destroy();
        settleUntil(() -> recorder.result() != null);
        assertTrue("recording stopped", !AudioRecordHelper.getInstance().isRecording());
        RecordResult result = recorder.result();
        assertNotNull("a finished recording", result);
        assertEquals(OID, result.getOrderId());
        File file = new File(result.getFilePath());
        // File.length is 0 for a missing file as well, so this check fails whether the file is
        // absent or empty.
        assertTrue("file written", file.length() > 0);
    }

    /** A phone call pauses the trip's recording; hanging up resumes it. */
    @Test(timeout = 120000)
    @Config(instrumentedPackages = "com.didi.sdk.business.audiorecorder.phonecall")
    public void aPhoneCallPausesTheRecordingAndHangingUpResumesIt() throws Exception {
        startRecordedTrip();
        // Robolectric's shadow lets the test set the call state. The Config line has Robolectric
        // instrument the phonecall package for this test.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Ringing alone, without going off-hook, is expected to pause recording.
        settleUntil(() -> !AudioRecordHelper.getInstance().isRecording());
        assertFalse("paused while the phone rings", AudioRecordHelper.getInstance().isRecording());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        settleUntil(() -> AudioRecordHelper.getInstance().isRecording());
        assertTrue("recording again after the call", AudioRecordHelper.getInstance().isRecording());
    }

    /** The last result the app's recorder hands on, new since this probe was made. */
    private static final class RecorderWrapperProbe {
        /**
         * Holds the result present when the probe was made. result() compares by reference, so
         * only a new object counts, even one equal in content.
         */
        private final RecordResult before = AudioRecordHelper.getInstance().getRecorder().getLastResult();

        RecordResult result() {
            RecordResult r = AudioRecordHelper.getInstance().getRecorder().getLastResult();
            // Returns null until the recorder hands on a different result instance.
            return r == before ? null : r;
        }
    }

    private Activity top() {
        // Null when no screen has been built.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    private void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            Intent next;
            // Drains every activity started since the last round. Intents with no component are
            // taken off the queue without being built.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    ActivityController<? extends Activity> c = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                    screens.add(c);
                    // setup followed by visible takes each screen through create, start and
                    // resume, then attaches it to a visible window.
                    c.setup().visible();
                }
            }
            Thread.sleep(30);
            // Each of the 6 rounds moves the main looper 500 ms ahead, 3 seconds per settle, so
            // delayed tasks come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private void settleUntil(BooleanSupplier done) throws Exception {
        // Runs up to 30 rounds of a 100 ms sleep plus a settle, about 8.4 seconds of real time and
        // 90 seconds of looper time. It returns silently if the condition never holds.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            settle();
        }
    }
}
