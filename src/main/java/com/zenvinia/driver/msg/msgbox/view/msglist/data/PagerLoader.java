/*
 * Loads one page of messages for one list position and reports the outcome to a callback. load
 * sends the request with a fixed page size of 10. A listener made for each request reads the
 * status of that request, so replies to an earlier load are judged by their own status. A good
 * reply is stored in the cache unless it comes from a next-page load, so the stored entry holds a
 * first page. A failed or unusable reply becomes the cached pager for a request in error state,
 * and onError for any other request.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.data;

import android.content.Context;

import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.zenvinia.driver.msg.msgbox.model.PagerInfo;
import com.zenvinia.driver.msg.msgbox.net.MsgBoxRequest;
import com.zenvinia.driver.msg.msgbox.view.msglist.data.params.RequestParams;

public class PagerLoader {

    private RequestParams request;
    private final MsgBoxRequest netClient;
    private final int position;
    private Context context;
    private Callback callback;

    public PagerLoader(Context context, int position, Callback callback) {
        this.context = context;
        netClient = new MsgBoxRequest();
        this.position = position;
        this.callback = callback;
    }

    /**
     * The request is kept, and each response handler is given its own request to read its status.
     */
    public void load(RequestParams request) {
        this.request = request;
        // The tabs argument is null here, while TabLoader passes a tabs string.
        netClient.requestMessageList(context, request.tabId, this.request.page, 10, null,
                new ResponseListener(request));
    }

    public interface Callback {

        void onSuccess(PagerInfo pagerInfo, RequestParams request);

        void onError();
    }

    private class ResponseListener implements NetCallback<PagerInfo> {

        private final RequestParams request;

        ResponseListener(RequestParams request) {
            this.request = request;
        }

        @Override
        public void onFailure(String requestId, BaseNetResponse response) {
            notifyCallback(request);
        }

        @Override
        public void onSuccess(String requestId, PagerInfo result) {
            if (callback == null) {
                return;
            }
            // A null result, missing data or any non-zero errno is handled like a network failure.
            if (result == null || result.data == null || result.errno != 0) {
                notifyCallback(request);
            } else {
                // A null request is still cached, because only the next-page status skips caching.
                if (request != null && request.status != RequestParams.STATUS_NEXT) {
                    MsgCache.getInstance().cacheList(position, result);
                }
                callback.onSuccess(result, request);
            }
        }
    }

    // on failure, a request in error state falls back to the cached list
    private void notifyCallback(RequestParams request) {
        if (callback != null) {
            if (request != null && request.status == RequestParams.STATUS_ERROR) {
                // The cached pager is null when nothing was stored, and it is still delivered
                // through onSuccess.
                callback.onSuccess(MsgCache.getInstance().getCachedList(position), request);
            } else {
                callback.onError();
            }
        }
    }
}
