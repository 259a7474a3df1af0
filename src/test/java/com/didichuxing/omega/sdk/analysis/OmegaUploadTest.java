/*
 * Runs the whole app against a backend to show that analytics events recorded before a rating
 * screen opens end up in the backend's "omega" list. The test signs in, boots the app and opens
 * the order hall. It then switches the hall's tabs until the SDK holds a send queue's worth of
 * events stamped since the start. After that it opens the rating details screen and polls the
 * backend state for an uploaded event stamped between the start and the moment of rating. The
 * backend and the app run are fields so that tearDown can release them after either outcome.
 */
package com.didichuxing.omega.sdk.analysis;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.view.RatingDetailsActivity;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analytics collector starts where the app starts it, on the rating result screen
 * (RatingFragment); the events the app recorded before it are then uploaded in batches to the
 * backend the app's host setting names, which keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class OmegaUploadTest {
    private Backend backend;
    private StartApp.Run run;

    @After
    public void tearDown() {
        // The app run is closed before the backend it calls is stopped.
        run.close();
        backend.stop();
    }

    @Test(timeout = 120_000)
    public void eventsRecordedBeforeARatingReachTheBackendOnceTheRatingScreenStartsTheCollector() throws Exception {
        backend = Backend.start(Backend.DEFAULT_SEED);
        long since = System.currentTimeMillis();
        StartApp.signIn(backend, "13800000001", "tk-omega");
        run = new StartApp.Run(System.out);
        run.boot();
        run.launch("accept");
        // the driver browses the hall's tabs, which the app records, until a batch's worth
        run.openLink("kfhxzdriver://orderpickhall");
        // The loop stops at whichever comes first: EVENT_SEND_QUEUE_MAX_NUMBER events stamped at
        // or after since, or tab reaching 10. tab % 3 gives 1, 2, 0, 1, so each pass selects a
        // different tab than the last.
        for (int tab = 1; recordedSince(since) < OmegaConfig.EVENT_SEND_QUEUE_MAX_NUMBER && tab < 10; tab++) {
            ((TabLayout) run.last().findViewById(R.id.tab_layout)).getTabAt(tab % 3).select();
            run.follow();
        }
        // Events stamped at or after this moment could come from the rating screen itself, so they
        // are excluded from the check.
        long rated = System.currentTimeMillis();
        run.last().startActivity(new Intent(run.last(), RatingDetailsActivity.class)
                .putExtra("evaluateData", new RatingData("5001", 0)));
        run.follow();
        boolean uploaded = false;
        // Polls at most 100 times at 100 ms each, about 10 seconds in all, and stops at the first
        // matching event.
        for (int i = 0; i < 100 && !uploaded; i++) {
            Thread.sleep(100);
            synchronized (backend.state()) {
                JsonObject root = backend.state().root();
                // A missing "omega" key counts as no batches, so early polls just find nothing.
                // Each batch holds its events under "es", and each event has a "ts" in
                // milliseconds.
                for (JsonElement batch : root.has("omega") ? root.getAsJsonArray("omega") : new JsonArray()) {
                    for (JsonElement e : batch.getAsJsonObject().getAsJsonArray("es")) {
                        long ts = e.getAsJsonObject().get("ts").getAsLong();
                        // For example, with since 1000 and rated 5000, a ts of 3000 counts, but ts
                        // values of 999 or 5000 do not.
                        uploaded |= ts >= since && ts < rated;
                    }
                }
            }
        }
        assertTrue("no event recorded before the rating reached the backend", uploaded);
    }

    /**
     * Counts only the events the SDK holds with a time at or after since, so events from before
     * the test started are not counted.
     */
    private static int recordedSince(long since) {
        int n = 0;
        for (OmegaSDK.Event e : OmegaSDK.getEvents()) {
            n += e.time >= since ? 1 : 0;
        }
        return n;
    }
}
