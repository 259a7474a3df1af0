package com.didi.sdk.business.order_serving.tripend.rating.net;

import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcBan;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRating;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRatingConfig;
import com.didichuxing.foundation.net.rpc.http.a.e;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.f;
import com.didichuxing.foundation.rpc.annotation.j;
import com.didichuxing.foundation.rpc.k;

import java.util.HashMap;

/**
 * Every call below takes its request fields as a HashMap and answers through a BanCallback whose
 * type argument is the response entity. The callback parameter is marked ThreadType.MAIN. Method
 * paths sit under "/iapetos/service".
 */
@f(a = "/iapetos/service")
public interface RatingRpcService extends k {

    /**
     * Returns the rating configuration (scores, tags, ban options) as RpcRatingConfig.
     */
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @f(a = "/dGetCommentTag")
    @e
    void getCommentTag(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> params,
            @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) BanCallback<RpcRatingConfig> cb);

    /**
     * Sends the rating and answers with RpcRating, the same entity hasCommented uses.
     */
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @f(a = "/dComment")
    @e
    void submitComment(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> params,
            @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) BanCallback<RpcRating> cb);

    /**
     * The ban request answers with RpcBan, which carries BanResultInfo.
     */
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @f(a = "/dBan")
    @e
    void banRating(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> params,
            @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) BanCallback<RpcBan> cb);

    /**
     * Reuses RpcRating, so its result is read the same way as a submit result.
     */
    @com.didichuxing.foundation.rpc.annotation.b_2(a = com.didichuxing.foundation.gson.a_2.class)
    @j(a = com.didichuxing.foundation.net.rpc.http.b_2.class)
    @f(a = "/dHasCommented")
    @e
    void hasCommented(@com.didichuxing.foundation.rpc.annotation.a_2(a = "") HashMap<String, Object> params,
            @com.didichuxing.foundation.rpc.annotation.k(a = ThreadType.MAIN) BanCallback<RpcRating> cb);
}
