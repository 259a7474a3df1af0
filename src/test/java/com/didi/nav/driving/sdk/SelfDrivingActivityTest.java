/*
 * Drives the self-driving home page under Robolectric, with a Backend seeded with one place: West
 * Lake in city 5. The first test follows a scheme link to the page, opens the place picker from
 * the search bar and types a query. It then taps the single result, hands the picker's result back
 * to the page, and checks the card, the last map marker and the extras of the navigation intent.
 * The other tests check two things: building a second page marks the first finishing without being
 * closed by it, and the locate button re-centres a panned map on a simulated GPS fix. The picker's
 * static click time is reset before and after every test.
 */
package com.didi.nav.driving.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.MapView;
import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.navi.SelfNaviActivity;
import com.didi.sdk.business.api.AppContextProvider;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.google.gson.JsonParser;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.util.ApolloUtils;
import com.sdk.poibase.model.RpcPoi;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.R;
import com.zenvinia.driver.SchemeRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The drivingnavi/ route opens the own-navigation home, which finds a seeded place and plans a route to it. */
@RunWith(RobolectricTestRunner.class)
public class SelfDrivingActivityTest {
    private Backend backend;
    /**
     * Holds the page under test so that tearDown can pause, stop and destroy it. It stays null if
     * a test fails before building one.
     */
    private ActivityController<SelfDrivingActivity> home;

    @Before
    public void setUp() throws Exception {
        // Cleared before the test as well, since the static value may be left over from a test
        // outside this class.
        resetPickerClickTime();
        // Touches the provider singleton before any page is built. The returned instance is not
        // used.
        AppContextProvider.getInstance();
        backend = Backend.start(Backend.DEFAULT_SEED);
        backend.state().root().add("places", JsonParser.parseString("["
                + "{poi_id:'p2',displayname:'West Lake',address:'Longjing Rd',lat:30.2592,lng:120.1304,city_id:5,city_name:'Hangzhou'}]"));
    }

    @After
    public void tearDown() throws Exception {
        try {
            // Destroying the page inside try ensures the Backend is stopped and the click time is
            // reset even if a lifecycle call throws.
            if (home != null) home.pause().stop().destroy();
        } finally {
            backend.stop();
            // the picker's tap guard is process-wide and Robolectric's clock restarts per test
            resetPickerClickTime();
        }
    }

    private static void resetPickerClickTime() throws Exception {
        // Reads the private static lastClickTime by reflection. The null target in setLong works
        // because the field is static, and 0 puts the last tap at the start of the restarted
        // clock.
        Field last = ApolloUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test(timeout = 60000)
    public void theRouteOpensTheHomeWhichFindsAPlaceAndStartsTheRouteToIt() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The link should start an activity from the "from" page. The test resolves that intent
        // through the package manager instead of trusting it, which proves the manifest routes the
        // link's data to SelfDrivingActivity.
        SchemeRouter.getInstance().dispatch(from, Uri.parse("kfhxzdriver://drivingnavi/"));
        Intent view = shadowOf(from).getNextStartedActivity();
        ResolveInfo info = from.getPackageManager().resolveActivity(view, 0);
        assertNotNull("nothing takes " + view.getData(), info);
        assertEquals(SelfDrivingActivity.class.getName(), info.activityInfo.name);

        // The resolved class is set on a copy of the intent, so the page is built with the same
        // data and extras the router sent.
        home = Robolectric.buildActivity(SelfDrivingActivity.class, new Intent(view).setClassName(from, info.activityInfo.name)).setup();
        SelfDrivingActivity activity = home.get();

        // the search bar opens the place search for the page's result
        activity.findViewById(R.id.fsdk_self_driving_search_bar).performClick();
        // This intent is later given back to the page with receiveResult, together with the
        // picker's result intent, as if the picker had been started for a result.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), search.getComponent().getClassName());
        final AddressActivity picker = Robolectric.buildActivity(AddressActivity.class, search).setup().get();
        ((EditText) picker.findViewById(R.id.et_header_address)).setText("West");
        // Idling 500 ms of looper time lets delayed work queued by the text change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ListView places = picker.findViewById(R.id.lv_address_list);
        // Waits for the list to hold exactly one row beyond its header views: West Lake, the only
        // seeded place whose name contains "West".
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return places.getAdapter() != null && places.getAdapter().getCount() - places.getHeaderViewsCount() == 1;
            }
        });
        ListAdapter rows = places.getAdapter();
        // Adapter positions count header views too, so the first data row sits at
        // getHeaderViewsCount().
        RpcPoi lake = (RpcPoi) rows.getItem(places.getHeaderViewsCount());
        // Clicking the row view built by the adapter sets the picker's result. That result then
        // reaches the page as RESULT_OK for the search intent.
        rows.getView(places.getHeaderViewsCount(), null, places).performClick();
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // the card shows the place, with its distance, and the map pins it
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fsdk_self_driving_bottom_card).getVisibility());
        assertEquals("West Lake", ((TextView) activity.findViewById(R.id.fsdk_self_driving_poi_name)).getText().toString());
        // Only the unit is checked, because the number depends on the driver's position, which
        // this test never sets.
        assertTrue(((TextView) activity.findViewById(R.id.fsdk_self_driving_poi_distance)).getText().toString().endsWith("km"));

        MapView map = (MapView) ((ViewGroup) activity.findViewById(R.id.fsdk_self_driving_mapview_container)).getChildAt(0);
        // The last marker added is taken as the place's pin, and only its latitude is compared.
        LatLng pin = map.getMap().getMarkers().get(map.getMap().getMarkers().size() - 1).getPosition();
        assertEquals(lake.base_info.lat, pin.latitude, 1e-9);

        // start: the navigator gets the route from the driver's position to the place
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.fsdk_self_driving_real_start).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(lake.base_info.lat, navi.getDoubleExtra("end_lat", 0), 1e-9);
        assertEquals(lake.base_info.lng, navi.getDoubleExtra("end_lng", 0), 1e-9);
        // City 5 comes from the seeded place and travels as a string extra. end_lat and end_lng
        // fall back to 0 when missing, which would fail the comparisons above.
        assertEquals("5", navi.getStringExtra("city_id"));
    }

    /** Opened again while the earlier page is still there: the earlier one's end leaves the new one open. */
    @Test(timeout = 60000)
    public void thePageOpenedAgainStaysWhenTheEarlierOneIsDestroyed() throws Exception {
        // Both pages are built in one test, and building the second must mark the first as
        // finishing.
        ActivityController<SelfDrivingActivity> first = Robolectric.buildActivity(SelfDrivingActivity.class).setup();
        home = Robolectric.buildActivity(SelfDrivingActivity.class).setup();
        assertTrue(first.get().isFinishing());
        // Destroying the earlier page must not finish the newer one, which home keeps for
        // tearDown.
        first.pause().stop().destroy();
        assertFalse(home.get().isFinishing());
    }

    /** The driver pans the map away, then taps locate: the map goes back to the driver's position. */
    @Test(timeout = 60000)
    public void theLocateButtonBringsThePannedMapBackToTheDriver() throws Exception {
        // the location client keeps the platform manager of the first Application it served
        LocationManager manager = ReflectionHelpers.getField(
                DIDILocationManager.getInstance(RuntimeEnvironment.getApplication()), "manager");
        // The GPS provider is enabled and a fix is simulated before the page is built, so the fix
        // already exists when the page's location client starts.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        home = Robolectric.buildActivity(SelfDrivingActivity.class).setup();
        SelfDrivingActivity activity = home.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Same coordinates as the simulated fix; this is the expected camera target.
        LatLng driver = new LatLng(30.2741, 120.1551);
        MapView map = (MapView) ((ViewGroup) activity.findViewById(R.id.fsdk_self_driving_mapview_container)).getChildAt(0);
        // Moves the camera half a degree north and east of the driver, so the later check proves
        // that the locate tap moved it back.
        map.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(driver.latitude + 0.5, driver.longitude + 0.5)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.fsdk_self_driving_top_locate).performClick();
        // idle runs only tasks that are due now, so the check relies on the re-centring happening
        // without a delayed step.
        shadowOf(Looper.getMainLooper()).idle();
        LatLng centre = map.getMap().getCameraPosition().target;
        assertEquals(driver.latitude, centre.latitude, 1e-9);
        assertEquals(driver.longitude, centre.longitude, 1e-9);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds of a 25 ms real sleep plus a main-looper idle, about 5 seconds,
        // and stops as soon as the condition holds. The final assert reports a condition that is
        // still false.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
