/* Stand-in for the maker's WeChat base module: the activity WeChat answers to, handing answers to the registered handlers. */
package com.didi.sdk.wechatbase;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's WeChat base module (not in the tree): the activity WeChat answers to,
 * handing each request and response to the registered handlers.
 */
public class WXEntryActivity extends Activity {
    private static final List<WeChatHandler> HANDLERS = new ArrayList<>();
    private static WeChatHandler listener;

    /** The one listener of the current WeChat step (login, authorisation); replaces the last one. */
    public static synchronized void setListener(WeChatHandler handler) {
        listener = handler;
    }

    public static synchronized void register(WeChatHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static synchronized void unregister(WeChatHandler handler) {
        HANDLERS.remove(handler);
    }

    private static synchronized List<WeChatHandler> handlers() {
        List<WeChatHandler> all = new ArrayList<>(HANDLERS);
        if (listener != null) {
            all.add(listener);
        }
        return all;
    }

    public static void dispatchResp(BaseResp resp, Activity activity) {
        for (WeChatHandler h : handlers()) {
            h.onResp(resp, activity);
        }
    }

    public static void dispatchReq(BaseReq req, Activity activity) {
        for (WeChatHandler h : handlers()) {
            h.onReq(req, activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
