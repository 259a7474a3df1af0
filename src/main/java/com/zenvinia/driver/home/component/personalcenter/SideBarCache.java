/*
 * Keeps the last valid driver sidebar data both in memory and as a JSON string in key-value
 * storage, so the sidebar can fall back to it when a fresh request brings nothing usable. The
 * single instance is created on first getInstance and registers itself as a login listener, and a
 * pre-login success wipes both copies.
 */
package com.zenvinia.driver.home.component.personalcenter;

import android.text.TextUtils;

import com.didi.sdk.business.api.LoginManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.storage.KvStorage;
import com.didi.sdk.foundation.storage.StorageFactory;
import com.google.gson.Gson;
import com.zenvinia.driver.home.component.personalcenter.model.DInfoNewInfo;

public class SideBarCache implements LoginManager.OnLoginListener {

    private final KvStorage storage;
    private DInfoNewInfo.DriverInfoData mInfo;

    @Override
    public void onPreLoginSucceed() {
        clearCache();
    }

    private static class SingletonHolder {
        private static final SideBarCache INSTANCE = new SideBarCache();
    }

    private SideBarCache() {
        storage = new StorageFactory().open("SIDE_BAR_RESPONSE_CACHE_NAME");
        UserInfoProvider.getInstance().registerListener(this);
    }

    public static SideBarCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Skips the write when the JSON of the new data equals that of the in-memory copy; after a
     * restart the memory copy is null, so the first save always writes to storage.
     */
    void save(DInfoNewInfo.DriverInfoData info) {
        if (TextUtils.equals(new Gson().toJson(info), new Gson().toJson(mInfo))) {
            return;
        }
        mInfo = info;
        storage.putString("SIDE_BAR_RESPONSE_KEY", new Gson().toJson(info));
    }

    /**
     * Reads storage only while memory is empty, and the parsed result is not kept in memory, so
     * each such call parses again; Gson yields null when nothing is stored.
     */
    public DInfoNewInfo.DriverInfoData load() {
        if (mInfo != null) {
            return mInfo;
        }
        String contentStr = storage.getString("SIDE_BAR_RESPONSE_KEY", null);
        return new Gson().fromJson(contentStr, DInfoNewInfo.DriverInfoData.class);
    }

    public void clearCache() {
        mInfo = null;
        storage.clear();
    }
}
