/*
 * Boots the app to its home screen with a signed-in driver, feeds one GPS location through the
 * platform's location manager, and then checks what the backend's log recorded. collectUplinks
 * walks the backend's shared JSON log under its lock. It decodes each push_up entry of message
 * type 261 in two steps: first the push envelope, then that envelope's payload as a collect
 * request. samplesSent builds on it by taking the first collect request that carries plutus data
 * and decoding that base64 field as well. tearDown closes the run before stopping the backend, and
 * null-checks both because a failure before their assignment leaves them unset.
 */
package com.didi.sdk.business.location_report;

import static com.didi.sdk.foundation.net.NetReplies.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.didi.sdk.business.api.SessionService;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.foundation.protobuf.CollectSvrCoordinateReq;
import com.didi.sdk.foundation.protobuf.DriverOrderMoneyGetReqV2;
import com.didi.sdk.tpush.protobuf.BinaryMsg;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.squareup.wire.Wire;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.bridge.SessionManager;
import com.zenvinia.driver.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * From the start command: the home screen starts the location report; with a GPS
 * fix, the track writer stores samples and the 3-second upload sends them over the push
 * connection (uplink 261); signing out stops the upload and its daily basic-info alarm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationReportJobTest {
    private Backend backend;
    private StartApp.Run run;

    @After
    public void tearDown() {
        if (run != null) run.close();
        if (backend != null) backend.stop();
    }

    /** The collect requests (uplink 261) the backend stand-in got, decoded. */
    private List<CollectSvrCoordinateReq> collectUplinks() throws Exception {
        List<CollectSvrCoordinateReq> out = new ArrayList<>();
        // The loop holds the state object's monitor, as every log reader in these tests does, so
        // writers that take the same lock cannot append while the log array is being walked.
        synchronized (backend.state()) {
            for (JsonElement e : backend.state().root().getAsJsonArray("log")) {
                JsonObject p = e.getAsJsonObject().getAsJsonObject("params");
                if ("push_up".equals(e.getAsJsonObject().get("op").getAsString())
                        && p.get("msg_type").getAsInt() == 261) {
                    // data_b64 is standard base64 of the whole push message, and the message's
                    // payload holds the encoded collect request, which is why there are two Wire
                    // parses.
                    byte[] msg = Base64.getDecoder().decode(p.get("data_b64").getAsString());
                    out.add(new Wire().parseFrom(new Wire().parseFrom(msg, BinaryMsg.class).payload
                            .toByteArray(), CollectSvrCoordinateReq.class));
                }
            }
        }
        return out;
    }

    /**
     * Returns null until a collect request with plutus data has arrived; the await in the test
     * polls this until it is non-null.
     */
    private DriverOrderMoneyGetReqV2 samplesSent() throws Exception {
        for (CollectSvrCoordinateReq req : collectUplinks()) {
            if (req.plutus_data != null) {
                // plutus_data is itself base64 text whose bytes are a DriverOrderMoneyGetReqV2, so
                // it needs one more decode and parse.
                return new Wire().parseFrom(Base64.getDecoder().decode(req.plutus_data),
                        DriverOrderMoneyGetReqV2.class);
            }
        }
        return null;
    }

    @Test(timeout = 180_000)
    public void theHomeScreenUploadsTheFixEveryThreeSecondsUntilSignOut() throws Exception {
        // the fix comes later in this test, none before
        StartApp.forgetLocation();
        // The backend starts only after forgetLocation, so the app begins with no remembered
        // position and the first upload tick has nothing to send.
        backend = Backend.start(Backend.DEFAULT_SEED);
        run = new StartApp.Run(System.out);
        run.boot();
        // This first launch happens before any login is saved; the second launch, after saveLogin,
        // is the one expected to land on HomeActivity.
        run.launch("accept");
        JsonObject driver = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        // The same token goes into the backend's driver record and into the saved login, so the
        // app's requests carry the token the backend holds for this driver.
        driver.addProperty("token", "t-loc");
        PassportManager.getInstance().saveLogin(driver.get("phone").getAsString(), "t-loc", "t-loc",
                driver.get("uid").getAsLong(), null);
        assertEquals(HomeActivity.class, run.launch("none").getClass());
        // no fix yet: the ticks send nothing
        assertEquals(0, collectUplinks().size());
        AlarmManager alarms = (AlarmManager) run.last().getSystemService(Context.ALARM_SERVICE);
        // The alarm must be present at this point; the null check at the end then shows that
        // signing out cancelled it rather than that it never existed.
        assertNotNull("the daily basic-info alarm", shadowOf(alarms).getNextScheduledAlarm());

        // LocationSource is reached by reflection, and its locClient's manager is the
        // LocationManager whose shadow receives the simulated location below.
        Object source = ReflectionHelpers.callStaticMethod(
                Class.forName("com.didi.sdk.foundation.location.LocationSource"), "getInstance");
        LocationManager manager = ReflectionHelpers.getField(
                ReflectionHelpers.getField(source, "locClient"), "manager");
        // The GPS provider is enabled before startLocate, so the location client has an enabled
        // provider to listen on when it starts.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ReflectionHelpers.callInstanceMethod(source, "startLocate");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // follow lets the app handle the simulated location and run its timers before the log is
        // read.
        run.follow();
        // the uplinks carry the fix and, in their plutus data, the stored GPS and sensor samples
        await("samples uplink", () -> {
            try {
                return samplesSent() != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Latitude is checked on the first collect request and longitude on the first stored
        // sample, both to within 1e-6 of the simulated location.
        assertEquals(30.2741, collectUplinks().get(0).lat, 1e-6);
        assertEquals(120.1551, samplesSent().info.get(0).x, 1e-6);

        ((SessionManager) ServiceLoader.load(SessionService.class).get()).releaseResources();
        assertNull(ReflectionHelpers.getField(CollectLocationManager.getInstance(), "uploadTimer"));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
