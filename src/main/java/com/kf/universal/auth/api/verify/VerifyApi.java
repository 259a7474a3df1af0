package com.kf.universal.auth.api.verify;

import com.didichuxing.foundation.rpc.RpcService;
import com.kf.universal.auth.api.verify.bean.BindUrlBean;
import com.kf.universal.auth.api.verify.bean.IdentityBean;
import com.kf.universal.auth.api.verify.bean.UnionIdBean;
import com.kf.universal.auth.api.verify.bean.VerifyBean;

/**
 * 类描述：
 * 接口类
 */
public interface VerifyApi {

    /**
     * 获取支付渠道
     *
     * @param appParam          上层业务的appParam
     * @param token             流水token
     * @param thirdBusinessCode 三级业务代码
     * @param isSupportCash     是否支持现金支付
     * @param estimatePrice     预估支付金额
     * @param callback          回调
     */
    void queryChannels(String appParam, String token, int thirdBusinessCode, boolean isSupportCash,
                       int estimatePrice, RpcService.Callback<VerifyBean> callback);

    /**
     * 获取绑定某渠道的服务账号链接
     */
    void bindChannel(int callId, String token, RpcService.Callback<BindUrlBean> callback);

    /**
     * 校验身份
     */
    void verifyIdentity(int callId, String token, int thirdBusinessCode, int opType, String value, RpcService.Callback<IdentityBean> callback);


    /**
     * 获取openid
     */
    void getUnionId(String appId, String code, RpcService.Callback<UnionIdBean> callback);

}
