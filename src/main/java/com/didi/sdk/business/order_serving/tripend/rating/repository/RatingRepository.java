package com.didi.sdk.business.order_serving.tripend.rating.repository;

import android.content.Context;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.order_serving.tripend.rating.BanData;
import com.didi.sdk.business.order_serving.tripend.rating.RatingData;
import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback;
import com.didi.sdk.business.order_serving.tripend.rating.entity.RatingSubmitInfo;
import com.didi.sdk.business.order_serving.tripend.rating.net.RatingRpcService;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcBan;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRating;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcRatingConfig;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;

/**
 * The rating service (/iapetos/service): the rating form of an order (stars, tags, ban), the
 * driver's rating of it, and the ban. Requests carry the order, the driver's token and language.
 */
public class RatingRepository {
    private final RatingRpcService service;

    public RatingRepository(Context context) {
        Context c = context != null ? context : AppContextProvider.getInstance().getContext();
        service = new RpcServiceFactory(c).newRpcService(RatingRpcService.class, ServiceUrlProvider.getInstance().getBaseUrl());
    }

    private static HashMap<String, Object> base(RatingData data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("oid", data != null ? data.orderId : null);
        params.put("token", data != null && data.token != null ? data.token : UserInfoProvider.getInstance().getToken());
        params.put("lang", data != null && data.lang != null ? data.lang : DeviceInfo.getInstance().getLanguage());
        if (data != null) params.put("scene", data.scene);
        return params;
    }

    /** The rating form of the order (dGetCommentTag). */
    public void fetchConfig(RatingData data, BanCallback<RpcRatingConfig> callback) {
        service.getCommentTag(base(data), callback);
    }

    /** The driver's rating of the order, if given (dHasCommented). */
    public void fetchRating(RatingData data, BanCallback<RpcRating> callback) {
        service.hasCommented(base(data), callback);
    }

    /** Sends the stars, tags and comment (and the ban flag) of the order (dComment). */
    public void submitRating(RatingData data, RatingSubmitInfo info, BanCallback<RpcRating> callback) {
        HashMap<String, Object> params = base(data);
        params.put("score", info.score);
        params.put("tags", info.toTagsJson());
        params.put("content", info.content == null ? "" : info.content);
        params.put("ban", data != null ? data.ban : 0);
        service.submitComment(params, callback);
    }

    /** Bans the passenger of the order for the driver (dBan). */
    public void ban(BanData data, BanCallback<RpcBan> callback) {
        service.banRating(data.toParams(), callback);
    }
}
