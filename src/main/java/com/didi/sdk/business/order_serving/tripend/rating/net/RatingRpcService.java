/*
 * Declares the rating endpoints as an RPC interface that the foundation RPC framework turns into
 * HTTP calls. Each method posts a form-encoded map of parameters to its own path under the shared
 * service prefix. Gson parses the reply into the matching Rpc* wrapper, which is passed to a
 * BanCallback. Methods return void, so results arrive only through the callback.
 */
package com.didi.sdk.business.order_serving.tripend.rating.net;

import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcBan;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRating;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRatingConfig;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

@Path("/iapetos/service")
public interface RatingRpcService extends RpcService {

    /**
     * The callback runs on the main thread, so it can update views directly; the other three
     * endpoints do the same.
     */
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/dGetCommentTag")
    @Post
    void getCommentTag(@BodyParameter("") HashMap<String, Object> params,
            @TargetThread(ThreadType.MAIN) BanCallback<RpcRatingConfig> cb);

    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/dComment")
    @Post
    void submitComment(@BodyParameter("") HashMap<String, Object> params,
            @TargetThread(ThreadType.MAIN) BanCallback<RpcRating> cb);

    /**
     * The ban endpoint parses its reply into RpcBan, whose data field holds a BanResultInfo.
     */
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/dBan")
    @Post
    void banRating(@BodyParameter("") HashMap<String, Object> params,
            @TargetThread(ThreadType.MAIN) BanCallback<RpcBan> cb);

    /**
     * This uses the same RpcRating reply type as submitComment, so one RatingInfo model serves
     * both calls.
     */
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    @Path("/dHasCommented")
    @Post
    void hasCommented(@BodyParameter("") HashMap<String, Object> params,
            @TargetThread(ThreadType.MAIN) BanCallback<RpcRating> cb);
}
