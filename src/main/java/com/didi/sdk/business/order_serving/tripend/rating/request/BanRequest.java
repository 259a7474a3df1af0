/*
 * Sends a ban through a RatingRepository built once from the given context (the application
 * context when null). The reply or the failure comes back on the callback.
 */
package com.didi.sdk.business.order_serving.tripend.rating.request;

import android.content.Context;

import com.didi.sdk.business.order_serving.tripend.rating.BanData;
import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcBan;
import com.didi.sdk.business.order_serving.tripend.rating.repository.RatingRepository;

/** The trip end's ban button: bans the order's passenger for this driver. */
public class BanRequest {
    private final RatingRepository repository;

    public BanRequest(Context context) {
        repository = new RatingRepository(context);
    }

    public void send(BanData data, BanCallback<RpcBan> callback) {
        // data must not be null, because the repository calls toParams on it.
        repository.ban(data, callback);
    }
}
