/*
 * Fetches the first page of one tab together with the tab list, and answers through onSuccess on
 * every path. A network failure, or a reply without tabs, delivers the stored tab list, which may
 * be null. A reply with tabs stores them. When that reply's list also has items, the page goes
 * into the MsgCache memory slot keyed by the tab id.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.data;

import android.content.Context;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.zenvinia.driver.msg.msgbox.model.PagerInfo;
import com.zenvinia.driver.msg.msgbox.net.MsgBoxRequest;

import java.util.List;

public class TabLoader {

    private final Context context;
    private final MsgBoxRequest netClient;
    private final int tabId;
    private final TabResponseListener listener;
    private final TabCallback callback;

    public TabLoader(Context context, int tabId, TabCallback callback) {
        this.context = context;
        netClient = new MsgBoxRequest();
        this.tabId = tabId;
        listener = new TabResponseListener();
        this.callback = callback;
    }

    public void load(String tabs) {
        // Asks for page 1 with size 10. One listener serves every call to load.
        netClient.requestMessageList(context, tabId, 1, 10, tabs, listener);
    }

    public interface TabCallback {
        void onSuccess(List<PagerInfo.TabInfo> tabs);
    }

    private class TabResponseListener implements NetCallback<PagerInfo> {

        @Override
        public void onFailure(String requestId, BaseNetResponse response) {
            if (callback != null) {
                callback.onSuccess(MsgCache.getInstance().getCachedTabs());
            }
        }

        @Override
        public void onSuccess(String requestId, PagerInfo result) {
            if (callback == null) {
                return;
            }
            // These checks also treat an empty tab list as no usable reply.
            if (result == null || result.data == null || result.errno != 0 || result.data.mTabDatas == null ||
                    result.data.mTabDatas.size() <= 0) {
                //使用缓存
                callback.onSuccess(MsgCache.getInstance().getCachedTabs());
            } else {
                //缓存tabs
                if (result.data.mList != null && result.data.mList.size() > 0) {
                    // cachePager would clear the slot on an empty list, so this check leaves an
                    // earlier cached pager in place.
                    MsgCache.getInstance().cachePager(tabId, result);
                }
                MsgCache.getInstance().cacheTabs(result.data.mTabDatas);
                callback.onSuccess(result.data.mTabDatas);
            }
        }
    }
}
