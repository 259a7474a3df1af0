/*
 * Tests for the time-fence view model. Each case parses the disable info from JSON with Gson,
 * passes it to a fragment as arguments and binds a fresh view model. It then drains the
 * Robolectric main looper so any posted work has run before the LiveData values are read. Time
 * moves forward only by advancing the paused main looper's clock, so countdown ticks fire without
 * real waiting.
 */
package com.didi.sdk.business.orderselector.view.timefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The "hall closed" page (time fence) the lists open on the closed errno: a closed
 * hall counts down to its opening time and lets the driver back in when it is reached; an open
 * one just shows its hint; an opening time already past lets the driver in at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeFenceRulesTest {

    /**
     * The fragment is never attached to an activity. The parsed info reaches the view model only
     * through the "disallowInfo" argument, and the final idle runs whatever bindFragment posted,
     * so getTip and getDisableInfo already hold values when this returns.
     */
    private static TimeFenceViewModel bind(String json) {
        OrderSelectorDisableInfo info = new Gson().fromJson(json, OrderSelectorDisableInfo.class);
        TimeFenceInterceptFragment page = new TimeFenceInterceptFragment();
        Bundle args = new Bundle();
        args.putParcelable("disallowInfo", info);
        page.setArguments(args);
        TimeFenceViewModel vm = new TimeFenceViewModel();
        vm.bindFragment(page);
        shadowOf(Looper.getMainLooper()).idle();
        return vm;
    }

    /**
     * Builds a closed-hall payload (open_type 201) whose nearest_begin_time is given in epoch
     * seconds.
     */
    private static String closedUntil(long openAtSeconds) {
        return "{\"open_type\":201,\"main_title\":{\"head\":\"Hall closed\",\"second_head\":\" until it opens\","
                + "\"nearest_begin_time\":" + openAtSeconds + "}}";
    }

    @Test
    public void closedHallCountsDownAndReopens() {
        // Whole epoch seconds, matching the unit that closedUntil writes into nearest_begin_time.
        long now = System.currentTimeMillis() / 1000;
        TimeFenceViewModel vm = bind(closedUntil(now + 3600));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String tip = vm.getTip().getValue();
        assertTrue(tip, tip.endsWith(" until it opens"));
        // After one second of a 3600-second wait the countdown should read 00:59:59. Truncating
        // the current time to whole seconds can leave the first tick at 01:00:00, so either prefix
        // is accepted.
        assertTrue(tip, tip.startsWith("00:59:5") || tip.startsWith("01:00:00"));
        assertEquals(201, vm.getDisableInfo().getValue().getOpenState());

        // Another 3601 seconds carries the looper clock past the opening time. The disable info
        // then becomes null, which is how the page lets the driver back in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3601));
        assertNull(vm.getDisableInfo().getValue());
    }

    @Test
    public void openHallShowsItsHintAndAPastOpeningLetsTheDriverIn() {
        TimeFenceViewModel open = bind("{\"open_type\":200,\"main_title\":{\"second_head\":\"Open 7:00-22:00\"}}");
        assertEquals("Open 7:00-22:00", open.getTip().getValue());
        assertEquals(200, open.getDisableInfo().getValue().getOpenState());

        // The opening time is five seconds in the past, so the info is already null after bind,
        // without moving the clock at all.
        TimeFenceViewModel past = bind(closedUntil(System.currentTimeMillis() / 1000 - 5));
        assertNull(past.getDisableInfo().getValue());
    }
}
