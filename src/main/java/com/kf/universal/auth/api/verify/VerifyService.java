package com.kf.universal.auth.api.verify;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.Timeout;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.kf.universal.auth.api.verify.bean.BindUrlBean;
import com.kf.universal.auth.api.verify.bean.IdentityBean;
import com.kf.universal.auth.api.verify.bean.UnionIdBean;
import com.kf.universal.auth.api.verify.bean.VerifyBean;

import java.util.Map;

/**
 * 类描述：
 * RPC Service
 */

@Timeout(30 * 1000)
public interface VerifyService extends RpcService {

    /**
     * 获取支付渠道
     *
     * @param paramMap  请求参数
     * @param callback  callback
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/v2/channel/list")
    @Serialization(GsonSerializer.class)
    Object listChannels(@BodyParameter("") @QueryParameter("") Map<String, Object> paramMap,
            @TargetThread(ThreadType.MAIN) RpcService.Callback<VerifyBean> callback);

    /**
     * 获取绑定某渠道的服务账号链接
     * 注意老的接口是把公参单独写的
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/channel/bind")
    @Serialization(FormSerializer.class)
    Object bindChannel(@BodyParameter("") Map<String, Object> paramMap,
                       @TargetThread(ThreadType.MAIN) RpcService.Callback<BindUrlBean> callback);

    /**
     * 身份校验
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/channel/identity/verify")
    @Serialization(FormSerializer.class)
    Object verifyIdentity(@BodyParameter("") Map<String, Object> paramMap,
                          @TargetThread(ThreadType.MAIN) RpcService.Callback<IdentityBean> callback);

    /**
     * 获取UnionId
     */
    @Post
    @Deserialization(GsonDeserializer.class)
    @Path("/webapp/platform/oauth2/code2UnionId")
    @Serialization(FormSerializer.class)
    Object getUnionId(@BodyParameter("") Map<String, Object> paramMap,
                      @TargetThread(ThreadType.MAIN) RpcService.Callback<UnionIdBean> callback);

}
