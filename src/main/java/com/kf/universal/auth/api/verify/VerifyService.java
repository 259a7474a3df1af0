package com.kf.universal.auth.api.verify;

import com.didichuxing.foundation.net.rpc.http.a.e;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.h;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.annotation.l;
import com.didichuxing.foundation.rpc.k;
import com.kf.universal.auth.api.verify.bean.BindUrlBean;
import com.kf.universal.auth.api.verify.bean.IdentityBean;
import com.kf.universal.auth.api.verify.bean.UnionIdBean;
import com.kf.universal.auth.api.verify.bean.VerifyBean;

import java.util.Map;

/**
 * 类描述：
 * RPC Service
 */

@l(a = 30 * 1000)
public interface VerifyService extends k {

    /**
     * 获取支付渠道
     *
     * @param paramMap  请求参数
     * @param callback  callback
     */
    @e
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/v2/channel/list")
    @j(a = com.didichuxing.foundation.gson.b_2.class)
    Object listChannels(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") @h(a = "") Map<String, Object> paramMap,
            @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<VerifyBean> callback);

    /**
     * 获取绑定某渠道的服务账号链接
     * 注意老的接口是把公参单独写的
     */
    @e
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/channel/bind")
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    Object bindChannel(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> paramMap,
                       @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<BindUrlBean> callback);

    /**
     * 身份校验
     */
    @e
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/channel/identity/verify")
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    Object verifyIdentity(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> paramMap,
                          @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<IdentityBean> callback);

    /**
     * 获取UnionId
     */
    @e
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @f(a = "/webapp/platform/oauth2/code2UnionId")
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    Object getUnionId(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") Map<String, Object> paramMap,
                      @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) k.a_2<UnionIdBean> callback);

}
