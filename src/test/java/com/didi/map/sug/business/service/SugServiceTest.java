/*
 * Checks the place-suggestion service against a Backend seeded with three places: a text search
 * for "Station", then a reverse geocode beside the Shanghai place. Each test starts the Backend in
 * setUp, adds the places array to its root state, and stops the Backend in tearDown. Each service
 * call delivers its result through a SugCallback into an AtomicReference. await runs Robolectric's
 * main looper while it polls that reference, so a reply delivered on that looper can arrive.
 */
package com.didi.map.sug.business.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.didi.common.map.model.LatLng;
import com.didi.map.sug.business.data.QueryAddress;
import com.didi.map.sug.business.data.ReverseAddress;
import com.didi.map.sug.net.SugCallback;
import com.google.gson.JsonParser;
import com.zenvinia.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Place search and reverse geocoding answered from the backend's places. */
@RunWith(RobolectricTestRunner.class)
public class SugServiceTest {
    private Backend backend;

    @Before
    public void setUp() {
        // Each test gets a fresh Backend, and tearDown stops it, so no test sees places added by
        // another.
        backend = Backend.start(Backend.DEFAULT_SEED);
        // Gson's parseString reads leniently, so unquoted keys and single quotes parse. Two names
        // contain "Station": p1 in city 5 and p3 in city 4. The search count of 2 relies on that.
        backend.state().root().add("places", JsonParser.parseString("["
                + "{poi_id:'p1',displayname:'East Railway Station',address:'Tiancheng Rd 1',lat:30.2906,lng:120.2127,city_id:5,city_name:'Hangzhou'},"
                + "{poi_id:'p2',displayname:'West Lake',address:'Longjing Rd',lat:30.2592,lng:120.1304,city_id:5,city_name:'Hangzhou'},"
                + "{poi_id:'p3',displayname:'Bund Station',address:'Zhongshan Rd',lat:31.2400,lng:121.4900,city_id:4,city_name:'Shanghai'}]"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void searchFindsTheMatchingPlacesAndReverseGeocodingNamesTheNearestCity() {
        Context context = RuntimeEnvironment.getApplication();
        SugServiceImpl sug = new SugServiceImpl(context);

        AtomicReference<Object> found = new AtomicReference<>();
        // Only p1 and p3 can satisfy both checks below: exactly 2 results, and every returned name
        // contains the query.
        sug.searchPoi(context, null, "Station", 5, callback(found));
        // If handleFailure fired, await throws an AssertionError that wraps the Throwable, so a
        // failed search reports its cause rather than a ClassCastException.
        QueryAddress query = (QueryAddress) await(found);
        assertEquals(2, query.result.size());
        for (int i = 0; i < query.result.size(); i++) {
            assertTrue(query.result.get(i).displayName.contains("Station"));
        }

        AtomicReference<Object> here = new AtomicReference<>();
        // The point is 0.0001 degrees from p3 on each axis and about a degree from the Hangzhou
        // places. That makes p3 the nearest place, and its city 4, Shanghai, names the result.
        sug.reverseGeocode(context, null, new LatLng(31.2401, 121.4899), callback(here));
        ReverseAddress reverse = (ReverseAddress) await(here);
        assertEquals(4, reverse.cityId);
        assertEquals("Shanghai", reverse.cityName);
        assertEquals("p3", reverse.result.get(0).poiId);
    }

    /**
     * Success and failure both write into the same reference, and await tells them apart by type.
     * The type parameter lets one helper build both the QueryAddress and the ReverseAddress
     * callback.
     */
    private static <T> SugCallback<T> callback(AtomicReference<Object> into) {
        return new SugCallback<T>() {
            @Override
            public void handleSuccess(T data) {
                into.set(data);
            }

            @Override
            public void handleFailure(Throwable e) {
                into.set(e);
            }
        };
    }

    private static Object await(AtomicReference<Object> ref) {
        // The wait gives up after 20 seconds of wall time. It then returns null, so the caller's
        // cast yields null and its next field access fails.
        long end = System.currentTimeMillis() + 20_000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Each round moves the paused main looper 50 ms ahead so queued and delayed
            // main-thread work runs. The short real sleep gives other threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The loop keeps polling until a value arrives or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        if (ref.get() instanceof Throwable) {
            throw new AssertionError((Throwable) ref.get());
        }
        return ref.get();
    }
}
