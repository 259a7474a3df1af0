/*
 * Starts navigation with DMapNavi.startNavBetween from a live Robolectric activity and checks both
 * outcomes. A far destination starts SelfNaviActivity carrying the end latitude and business type
 * as extras. One about a metre away starts nothing and shows a toast instead.
 */
package com.didi.sdk.foundation.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.common.map.model.LatLng;
import com.didi.nav.driving.sdk.navi.SelfNaviActivity;
import com.didi.sdk.foundation.map.navi.DMapNavi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Map service: starting navigation to a place. */
@RunWith(RobolectricTestRunner.class)
public class MapWidgetsTest {
    /**
     * These two points are about 8.6 km apart: 0.0314° of latitude is roughly 3.5 km, and 0.0823°
     * of longitude at 30° north is roughly 7.9 km.
     */
    private static final LatLng STATION = new LatLng(30.2592, 120.1304);
    private static final LatLng EAST = new LatLng(30.2906, 120.2127);

    @Test
    public void aFarPlaceOpensTheNavigationPageANearOneOnlyTellsTheDriver() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DMapNavi.startNavBetween(activity, STATION, EAST, "East Railway Station", 260, 1);

        // Taking the intent removes it from the queue, so the null check below sees only a start
        // made by the second call.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SelfNaviActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(EAST.latitude, started.getDoubleExtra("end_lat", 0), 1e-9);
        assertEquals(260, started.getIntExtra("biz_type", 0));

        // A step of 0.00001° of latitude is about 1.1 m.
        DMapNavi.startNavBetween(activity, STATION, new LatLng(STATION.latitude + 0.00001, STATION.longitude),
                "Here", 260, 1);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(2131755406), ShadowToast.getTextOfLatestToast());
    }
}
