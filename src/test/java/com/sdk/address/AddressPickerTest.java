/*
 * Runs the address picker as a caller fragment opens it, against a backend seeded in setUp with
 * three places in two cities and with the two cities served. The opening intent is captured from
 * the host activity, and the picker is built from it. The test then drives, in order, the city
 * list, a typed search and a pick, and checks that the picked place comes back as the picker's
 * result. waitFor bridges the asynchronous replies by sleeping and idling the main looper until an
 * adapter fills.
 */
package com.sdk.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.AppContextProvider;
import com.google.gson.JsonParser;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.zenvinia.backend.Backend;
import com.zenvinia.driver.StartApp;
import com.zenvinia.driver.util.SugParamFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The address picker opened from its caller finds the seeded places and switches city. */
@RunWith(RobolectricTestRunner.class)
public class AddressPickerTest {
    private Backend backend;

    @Before
    public void setUp() {
        // Made first on this thread: the location ticks the boot started look it up from inside
        // the service registry's lock, and the two would wait on each other.
        AppContextProvider.getInstance();
        // no driver's city and no fix yet: the picker opens on its city list
        StartApp.signOut();
        StartApp.forgetLocation();
        backend = Backend.start(Backend.DEFAULT_SEED);
        // Places are added to the backend's root state; two of the three names contain Station,
        // one in each city.
        backend.state().root().add("places", JsonParser.parseString("["
                + "{poi_id:'p1',displayname:'East Railway Station',address:'Tiancheng Rd 1',lat:30.2906,lng:120.2127,city_id:5,city_name:'Hangzhou'},"
                + "{poi_id:'p2',displayname:'West Lake',address:'Longjing Rd',lat:30.2592,lng:120.1304,city_id:5,city_name:'Hangzhou'},"
                + "{poi_id:'p3',displayname:'Bund Station',address:'Zhongshan Rd',lat:31.2400,lng:121.4900,city_id:4,city_name:'Shanghai'}]"));
        // Each city's letter is expected to become its group, so Shanghai's s is checked below as
        // S.
        backend.state().root().add("cities", JsonParser.parseString("["
                + "{cityid:5,name:'Hangzhou',letter:'h',lat:30.27,lng:120.15},"
                + "{cityid:4,name:'Shanghai',letter:'s',lat:31.23,lng:121.47}]"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Sixty seconds bounds the whole run, well above the roughly five seconds that each waitFor
     * may spend.
     */
    @Test(timeout = 60000)
    public void theCallerOpensThePickerWhichFindsSeededPlacesAndSwitchesCity() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment caller = new Fragment();
        // commitNow attaches the fragment at once, so it can already start an activity through its
        // host on the next line.
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        SugParamFactory.startAddressSearch(caller, "Where to", 2, 7);
        // The fragment starts the picker through its host activity, so it is the host's shadow
        // that records the intent.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), open.getComponent().getClassName());

        final AddressActivity picker = Robolectric.buildActivity(AddressActivity.class, open).setup().get();

        // The city: tapping it lists the served cities; picking one sets it in the bar.
        picker.findViewById(R.id.tv_header_city).performClick();
        final ListView cities = picker.findViewById(R.id.city_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cities.getAdapter() != null && cities.getAdapter().getCount() == 2;
            }
        });
        // Index 1 is expected to hold Shanghai, the second of the two served cities.
        RpcCity shanghai = (RpcCity) cities.getAdapter().getItem(1);
        assertEquals("S", shanghai.group);
        shadowOf(cities).performItemClick(1);
        // Runs the work posted by the item click, so the header text and the container visibility
        // are updated before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shanghai", ((TextView) picker.findViewById(R.id.tv_header_city)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.ll_city_container).getVisibility());

        // A typed query is searched after the typing pause and lists the matching places.
        ((EditText) picker.findViewById(R.id.et_header_address)).setText("Station");
        // Moves the main looper clock forward 500 ms, so the search that is delayed after typing
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final ListView places = picker.findViewById(R.id.lv_address_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Header rows come first in the adapter, so they are subtracted; the two Station
                // places must be the only other rows.
                return places.getAdapter() != null && places.getAdapter().getCount() - places.getHeaderViewsCount() == 2;
            }
        });
        ListAdapter rows = places.getAdapter();
        // The first place row sits right after the header views, so its position equals the header
        // count.
        RpcPoi first = (RpcPoi) rows.getItem(places.getHeaderViewsCount());
        assertTrue(first.base_info.displayname.contains("Station"));

        // Picking a place hands it back to the caller.
        rows.getView(places.getHeaderViewsCount(), null, places).performClick();
        assertTrue(picker.isFinishing());
        // The pick comes back as a Serializable AddressResult under ExtraAddressResult in the
        // result intent.
        AddressResult result = (AddressResult) shadowOf(picker).getResultIntent().getSerializableExtra("ExtraAddressResult");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(first.base_info.poi_id, result.address.base_info.poi_id);
    }

    /**
     * Polls up to 200 times, 25 ms apart, so about 5 s of sleep in all. It idles the main looper
     * on each pass so replies posted to it get handled. The final assertTrue fails the test if the
     * condition never held.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
