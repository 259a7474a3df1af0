/*
 * Checks that StorageFactory opens the named store as SpStorage while the MMKV toggle is off and
 * as MmkvStorage once it is on. It also checks that values written through one KvStorage are read
 * through a fresh one, including across that switch.
 */
package com.didi.sdk.foundation.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.didichuxing.apollo.sdk.Apollo;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KvStorageTest {

    @Test
    public void aValueWrittenThroughOneStorageIsReadThroughANewOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StorageFactory.init(app);

        // An empty toggle object leaves the MMKV switch unset, so the factory still picks
        // SpStorage.
        Apollo.setToggles(new JSONObject());
        KvStorage sp = new StorageFactory().open("kv_test");
        assertTrue(sp instanceof SpStorage);
        sp.putString("driver", "d-42");
        sp.putInt("count", 3);
        KvStorage again = new StorageFactory().open("kv_test");
        assertEquals("d-42", again.getString("driver", null));
        assertEquals(3, again.getInt("count", 0));

        // With the MMKV toggle on, the store moves to MMKV and keeps the values it had.
        Apollo.setToggles(new JSONObject("{\"kfdriver_storage_switch_to_mmkv\": true}"));
        KvStorage mmkv = new StorageFactory().open("kv_test");
        assertTrue(mmkv instanceof MmkvStorage);
        assertEquals("d-42", mmkv.getString("driver", null));
        mmkv.putLong("since", 1_700_000_000_000L);

        // A new instance reads the MMKV file again.
        MMKV.mmkvWithID("kv_test", MMKV.MULTI_PROCESS_MODE).close();
        KvStorage reopened = new StorageFactory().open("kv_test");
        // 1_700_000_000_000 is far above the int limit of 2_147_483_647, so a value cut down to
        // int anywhere on the way would fail this check.
        assertEquals(1_700_000_000_000L, reopened.getLong("since", 0L));
        assertEquals("d-42", reopened.getString("driver", null));
    }
}
