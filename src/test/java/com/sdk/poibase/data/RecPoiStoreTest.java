/*
 * Records the same clicked place twice through the poi API, then builds a second PoiDataManager
 * through its private constructor. It checks what that manager reads back by address type and by
 * uid, with the uid taken from the User callback, before and after deleting the place.
 */
package com.sdk.poibase.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.UserInfoCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/** A picked place is kept in the place store and read back by a new manager. */
@RunWith(RobolectricTestRunner.class)
public class RecPoiStoreTest {

    @Test(timeout = 30000)
    public void aPickedPlaceIsKeptAndReadBackByANewManager() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AddressParam param = new AddressParam();
        // Address type 5; the uid used for recording, 10001, comes from the User callback below.
        param.addressType = 5;
        param.getUserInfoCallback = new User();
        RpcPoiBaseInfo station = new RpcPoiBaseInfo();
        station.poi_id = "p1";
        station.displayname = "East Railway Station";
        station.address = "Tiancheng Rd 1";
        station.lat = 30.2906;
        station.lng = 120.2127;
        station.city_id = 5;
        station.city_name = "Hangzhou";
        PoiBaseApiFactory.getPoiApi(app).recordClickPoi(param, station, null);
        PoiBaseApiFactory.getPoiApi(app).recordClickPoi(param, station, null);

        // As after a restart: a new manager opens the same store.
        Constructor<PoiDataManager> create = PoiDataManager.class.getDeclaredConstructor();
        // The constructor is private, so reflection opens it with setAccessible, and init must run
        // before the manager is read.
        create.setAccessible(true);
        PoiDataManager fresh = create.newInstance();
        fresh.init(app);

        // Type 5 is kept and read as type 2; picking the place again keeps one row.
        ArrayList<RpcPoi> kept = fresh.getRecPoiList(5, 2, "10001");
        assertEquals(1, kept.size());
        assertEquals("East Railway Station", kept.get(0).base_info.displayname);
        // Another uid or another type finds nothing, while an empty uid gives null rather than an
        // empty list.
        assertEquals(0, fresh.getRecPoiList(5, 2, "10002").size());
        assertEquals(0, fresh.getRecPoiList(4, 2, "10001").size());
        assertNull(fresh.getRecPoiList(5, 2, ""));

        fresh.deletePoiById("p1");
        // After the delete, the list for uid 10001 must be empty.
        assertEquals(0, fresh.getRecPoiList(5, 5, "10001").size());
    }

    /**
     * Gives the poi API a fixed phone, uid and token for recording the clicks.
     */
    private static final class User implements UserInfoCallback {
        @Override
        public String getPhone() {
            return "13800000000";
        }

        @Override
        public String getUid() {
            return "10001";
        }

        @Override
        public String getToken() {
            return "t";
        }
    }
}
