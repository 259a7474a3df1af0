/*
 * Implements VerifyApi by turning each call's arguments into a parameter map and passing it to one
 * of two VerifyService proxies built in the constructor: one serves channel listing, binding and
 * identity checks, the other serves the openid exchange. The three channel calls attach the shared
 * public parameters from PublicParamsUtil, either merged into the top level (listing) or nested
 * under publicParam (bind and verify), while the openid call sends none. Replies reach the
 * caller's RpcService.Callback, which VerifyService marks to run on the main thread.
 */
package com.kf.universal.auth.api.verify;

import android.content.Context;
import android.text.TextUtils;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.kf.universal.auth.api.verify.bean.BindUrlBean;
import com.kf.universal.auth.api.verify.bean.IdentityBean;
import com.kf.universal.auth.api.verify.bean.UnionIdBean;
import com.kf.universal.auth.api.verify.bean.VerifyBean;
import com.kf.universal.base.utils.PublicParamsUtil;

import java.util.HashMap;

public class VerifyApiImpl implements VerifyApi {
    private VerifyService channelService;
    private VerifyService unionService;

    private Context context;

    /**
     * Each proxy resolves VerifyService's relative paths against its own base, so listing, binding
     * and verification go through channelService and only getUnionId goes through unionService.
     */
    public VerifyApiImpl(Context context) {
        this.context = context;
        //查询渠道
        channelService = new RpcServiceFactory(context).newRpcService(VerifyService.class, "https://pay.wallet.example/web_wallet/passenger/pay");
        //查询 unionID
        unionService = new RpcServiceFactory(context).newRpcService(VerifyService.class, "https://common.wallet" +
                ".example");
    }

    /**
     * The result is used two ways: as the starting map for queryChannels, and as a nested value
     * under publicParam for bindChannel and verifyIdentity.
     */
    private HashMap<String, Object> buildPublicParams() {
        return PublicParamsUtil.getPublicParams(context);
    }


    @Override
    public void queryChannels(String appParam, String token, int thirdBusinessCode, boolean isSupportCash,
                              int estimatePrice, RpcService.Callback<VerifyBean> callback) {
        // Every value is sent as a string, so a product code of 5 becomes "5" and the cash flag
        // becomes "true" or "false".
        HashMap<String, Object> params = buildPublicParams();
        params.put("token", token);
        params.put("unifiedProductId", String.valueOf(thirdBusinessCode));
        params.put("appSource", appParam);
        params.put("isSupportCash", String.valueOf(isSupportCash));
        params.put("estimatePrice", String.valueOf(estimatePrice));
        channelService.listChannels(params, callback);

    }


    @Override
    public void bindChannel(int callId, String token, RpcService.Callback<BindUrlBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("channel_id", String.valueOf(callId));
        params.put("publicParam", buildPublicParams());
        channelService.bindChannel(params, callback);
    }

    @Override
    public void verifyIdentity(int callId, String token, int thirdBusinessCode, int opType, String value, RpcService.Callback<IdentityBean> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("channel_id", String.valueOf(callId));
        params.put("unifiedProductId", String.valueOf(thirdBusinessCode));
        // opType picks the credential key: 1 gives open_id, 2 gives auth_code, 3 gives open_key.
        // Any other value leaves key empty, so neither op_type nor the credential is sent, and the
        // request carries only token, channel, product and public parameters.
        String key = "";
        switch (opType) {
            case 1:
                key = "open_id";
                break;
            case 2:
                key = "auth_code";
                break;
            case 3:
                key = "open_key";
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            params.put("op_type", String.valueOf(opType));
            params.put(key, value);
        }
        params.put("publicParam", buildPublicParams());
        channelService.verifyIdentity(params, callback);
    }

    /**
     * 注意和上面的不同，不带公参
     */
    @Override
    public void getUnionId(String appId, String code, RpcService.Callback<UnionIdBean> callback) {
        // source and caller are fixed literals, so only code and app_id change from call to call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("source", "weixin_mini");
        params.put("caller", "pay_verify");
        params.put("app_id", appId);
        unionService.getUnionId(params, callback);
    }
}
