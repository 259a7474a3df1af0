/*
 * Seeds two toggles on the static BackendServer, one a plain flag and one with a params map. It
 * points the loader at the server through a system property, then checks that
 * ApolloConfigLoader.load makes both visible through a ToggleProviderImpl built beforehand. It
 * also checks that apply on an errno 1 reply returns false and keeps the loaded toggles.
 */
package com.didi.sdk.foundation.apollo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.sdk.apollo.swarm.ToggleProviderImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApolloConfigLoaderTest {

    @After
    public void tearDown() {
        // BackendServer is static, so it is stopped and its property cleared here; otherwise the
        // next test would find a server and URL left over from this one.
        BackendServer.stop();
        System.clearProperty(BackendServer.BACKEND_PROPERTY);
    }

    @Test
    public void togglesSeededOnTheBackendAreOnThroughTheToggleProvider() throws Exception {
        BackendServer.startWithSeed("{\"config\": {\"toggles\": {\"kfdriver_new_trip_end\": true,"
                + " \"kfdriver_order_filter\": {\"allow\": true, \"params\": {\"max\": \"3\"}}}}}", 0);
        System.setProperty(BackendServer.BACKEND_PROPERTY, BackendServer.url());
        ToggleProviderImpl toggles = new ToggleProviderImpl();
        // Before load runs, the seeded toggle reads as off, so the later true can only come from
        // the load.
        assertFalse(toggles.isOn("kfdriver_new_trip_end"));

        ApolloConfigLoader.load();
        // The loaded toggles become visible asynchronously. The loop polls for up to 5 s, idling
        // the main looper between checks so work posted there can run.
        long end = System.currentTimeMillis() + 5000;
        while (!toggles.isOn("kfdriver_new_trip_end") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(toggles.isOn("kfdriver_new_trip_end"));
        // The seed gives max as "3"; the default "1" would only come back if the param were
        // missing.
        assertEquals("3", toggles.getParam("kfdriver_order_filter", "max", "1"));
        // A name absent from the seed reads as off.
        assertFalse(toggles.isOn("kfdriver_unknown"));
        // A reply that is not errno 0 leaves the toggles as they are.
        assertFalse(ApolloConfigLoader.apply("{\"errno\": 1}"));
        assertTrue(toggles.isOn("kfdriver_new_trip_end"));
    }
}
