/* Stand-in for the maker's WeChat base module: a receiver of WeChat's requests and answers. */
package com.didi.sdk.wechatbase;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the maker's WeChat base module (not in the tree): a receiver of what WeChat sends
 * back to the app (requests and responses, through WXEntryActivity).
 */
public interface WeChatHandler {
    void onReq(BaseReq req, Activity activity);

    void onResp(BaseResp resp, Activity activity);
}
