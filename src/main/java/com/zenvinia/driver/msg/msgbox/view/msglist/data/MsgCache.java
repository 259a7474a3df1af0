/*
 * Caches message box data in two tiers. An in-memory slot holds one pager and the position it
 * belongs to, and it is filled only with a pager whose list has items. So isCached is true only
 * for that position, and only while it holds items. A preference store named "msg_cache" keeps tab
 * lists and per-position pagers as JSON, under keys that include the current user id, so each user
 * reads only their own entries. Reads from the stored tier return null when nothing is stored or
 * parsing fails, and writes swallow any exception.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.data;

import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvinia.driver.msg.msgbox.model.PagerInfo;

import java.lang.reflect.Type;
import java.util.List;

public final class MsgCache {

    /**
     * -1 marks the memory slot as empty. clear resets it together with cachedPager.
     */
    private int cachedPosition = -1;
    private PagerInfo cachedPager = null;
    private static MsgCache instance;
    private PreferenceStore.PreferenceValue cache;

    private MsgCache() {
        cache = PreferenceProvider.getInstance().getPreference("msg_cache");
    }

    /**
     * Builds the one shared instance lazily, on the first call. The preference store is looked up
     * only once, in the constructor.
     */
    public static MsgCache getInstance() {
        if (instance == null) {
            instance = new MsgCache();
        }
        return instance;
    }

    public void clear() {
        cachedPosition = -1;
        cachedPager = null;
    }

    public PagerInfo getCachedPager() {
        return cachedPager;
    }

    public void cachePager(int position, PagerInfo pagerInfo) {
        // A null pager or an empty list empties the slot rather than keeping the previous pager.
        if (pagerInfo != null && pagerInfo.data != null && pagerInfo.data.mList != null &&
                pagerInfo.data.mList.size() > 0) {
            cachedPosition = position;
            cachedPager = pagerInfo;
        } else {
            clear();
        }
    }

    public boolean isCached(int position) {
        return cachedPosition != -1 && position == cachedPosition && cachedPager != null && cachedPager.data != null &&
                cachedPager.data.mList != null && cachedPager.data.mList.size() > 0;
    }

    private String getTabsKey() {
        return "TABS_V2_" + UserInfoProvider.getInstance().getUid();
    }

    /**
     * The last key segment is whatever int the caller passes. cacheList and getCachedList both
     * pass their position, so the same number must be used to read back what was written.
     */
    private String getListKey(int tabId) {
        return "LIST_V2_" + UserInfoProvider.getInstance().getUid() + "_" + tabId;
    }

    public List<PagerInfo.TabInfo> getCachedTabs() {
        try {
            String key = getTabsKey();
            String val = cache.getString(key, "");
            // A blank or missing value returns null without parsing.
            if (!SpannableUtilsKt.isBlankText(val)) {
                Type type = new TypeToken<List<PagerInfo.TabInfo>>() {

                }.getType();
                // The anonymous TypeToken subclass keeps the generic list type, so Gson builds
                // TabInfo elements rather than plain maps.
                return new Gson().fromJson(val, type);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public void cacheTabs(List<PagerInfo.TabInfo> tabs) {
        try {
            String data = new Gson().toJson(tabs);
            String key = getTabsKey();
            cache.putString(key, data);
        } catch (Exception ignored) {
        }
    }

    public void cacheList(int position, PagerInfo pager) {
        try {
            String data = new Gson().toJson(pager);
            String key = getListKey(position);
            cache.putString(key, data);
        } catch (Exception ignored) {
        }
    }

    public PagerInfo getCachedList(int position) {
        try {
            String key = getListKey(position);
            String val = cache.getString(key, "");
            if (!SpannableUtilsKt.isBlankText(val)) {
                Type type = new TypeToken<PagerInfo>() {

                }.getType();
                return new Gson().fromJson(val, type);
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
