/*
 * Opens a WeChat mini program from a web page. It reads userName, path, programType and extMsg
 * from param, builds a WXLaunchMiniProgram request, and sends it through an IWXAPI created by
 * WXAPIFactory. The page then gets an object whose errno is 0 when sendReq returned true and 1
 * otherwise.
 */
package com.zenvinia.driver.hybrid.module;

import android.text.TextUtils;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.util.TraceLogger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拉起微信小程序
 * 调用参数{"userName":"小程序原始id","path":"小程序页面路径","extMsg":"透传信息","programType":"打开小程序类型"}
 **/

@HybridNavigator.HybridModule(value = "MiniProgramModule")
public class MiniProgramModule extends AbstractHybridModule {
    /**
     * Key of the result field that carries one of the two codes below.
     */
    private static final String ERRNO = "errno";
    private static final String ERROR_MSG = "errmsg";
    private static final int ERRORNO_SEND_REQ_TRUE = 0;
    private static final int ERRORNO_SEND_REQ_FALSE = 1;
    public MiniProgramModule(HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    /**
     * 拉起微信小程序
     */
    @HybridMethod(value = "launchWeChatMiniApp")
    public void launchWeChatMiniApp(JSONObject param, JsCallback callbackId) {
        TraceLogger.trace("launchWeChatMiniApp");
        // A null param returns without calling back, and this is the only case where the page gets
        // no reply.
        if (param == null) {
            return;
        }
        String userName = param.optString("userName", "");
        Map<String, Object> info = new HashMap<>();
        // errno starts as failure, so an empty userName or a null IWXAPI also reports 1.
        info.put(ERRNO, ERRORNO_SEND_REQ_FALSE);
        if (!TextUtils.isEmpty(userName)) {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
            if (null != wxapi) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                req.path = param.optString("path", "");
                // When programType is missing, the request defaults to the release mini program
                // type.
                req.miniprogramType = param.optInt("programType", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE);
                req.transaction = param.optString("extMsg", "");
                boolean isSend = wxapi.sendReq(req);
                // The code only reflects sendReq's boolean result, not whether the mini program
                // actually opened.
                info.put(ERRNO, isSend ? ERRORNO_SEND_REQ_TRUE : ERRORNO_SEND_REQ_FALSE);
            }
        }
        callbackId.onCallBack(new JSONObject(info));
    }

}
