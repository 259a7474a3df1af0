/*
 * Sends the checkout's requests through a service built by createService, taking every request's
 * parameters from one shared Request object. The set, add and remove calls only change that
 * object, so they take effect on the next request. getPayInfo clears change_type, and prepay sets
 * pay_info only for its own call. Every callback is wrapped, so that once onDestroy has run,
 * replies are dropped.
 */
package com.kf.universal.pay.sdk.net;

import android.content.Context;

import com.kf.universal.base.http.HttpManager;
import com.kf.universal.base.http.callback.HttpCallback;
import com.kf.universal.base.http.callback.PayServiceCallback;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.model.PayStatusModel;
import com.kf.universal.pay.sdk.method.model.BillDetail;
import com.kf.universal.pay.sdk.method.model.PayInfo;
import com.kf.universal.pay.sdk.method.model.PrepayInfo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The checkout's pay backend requests over the RPC factory. The choices made on the page (channel,
 * coupon, goods, times card, added credit channels, trade) are kept here and sent as parameters
 * of every request.
 */
public class PayHttpManager extends HttpManager implements IUniversalPayHttp {
    /** The pay backend; the host settings route it to the backend in use. */
    public static final String PAY_HOST = "https://pay.service.example/gulfstream/pay/v1/client";

    private final Context context;
    private final UniversalPayService service;
    /**
     * Shared by all requests. Values stay until overwritten, so a coupon or goods id set once goes
     * out with every later call.
     */
    private final Request request = new Request();
    /**
     * Keeps insertion order and drops duplicates, so adding 3, then 5, then 3 again sends "3,5".
     */
    private final Set<Integer> channelIds = new LinkedHashSet<>();
    private boolean destroyed;

    /** The request's parameters (field name = parameter name; empty ones are left out). */
    static class Request {
        String out_trade_id;
        String channel_id;
        String sub_channel;
        String coupon_id;
        String times_card_id;
        String goods_id;
        String goods_cart_action;
        String channel_ids;
        String change_type;
        String pay_info;
        String bid;
    }

    public PayHttpManager(Context context, UniversalPayParams params) {
        super(context, params, PAY_HOST);
        // Keeps the application context, so this object does not hold on to the activity passed
        // in.
        this.context = context.getApplicationContext();
        this.service = createService(UniversalPayService.class);
        if (params != null) {
            // The starting trade id and bid come from the open params; a later non-empty
            // setOutTradeId replaces the trade id.
            request.out_trade_id = params.outTradeId;
            request.bid = String.valueOf(params.bid);
        }
    }

    @Override
    public void getPayInfo(PayServiceCallback<PayInfo> callback) {
        // Cleared so that a plain fetch does not carry the last change type.
        request.change_type = null;
        service.getPayInfo(params(), new HttpCallback<>(context, PayInfo.class, guard(callback)));
    }

    @Override
    public void changePayInfo(int changeType, PayServiceCallback<PayInfo> callback) {
        request.change_type = String.valueOf(changeType);
        service.changePayInfo(params(), new HttpCallback<>(context, PayInfo.class, guard(callback)));
    }

    @Override
    public void prepay(String payInfo, PayServiceCallback<PrepayInfo> callback) {
        request.pay_info = payInfo;
        service.prepay(params(), new HttpCallback<>(context, PrepayInfo.class, guard(callback)));
        // params() has already put the pay string into the map, so clearing the field only keeps
        // it out of later requests.
        request.pay_info = null;
    }

    @Override
    public void getBillDetail(PayServiceCallback<BillDetail> callback) {
        service.getBillDetail(params(), new HttpCallback<>(context, BillDetail.class, guard(callback)));
    }

    @Override
    public void getPayStatus(PayServiceCallback<PayStatusModel> callback) {
        service.getPayStatus(params(), new HttpCallback<>(context, PayStatusModel.class, guard(callback)));
    }

    @Override
    public void setPayMethod(int channelId, String subChannelId) {
        request.channel_id = String.valueOf(channelId);
        request.sub_channel = subChannelId;
    }

    @Override
    public void setCouponID(String couponId) {
        request.coupon_id = couponId;
    }

    @Override
    public void setTimesCardID(String timesCardId) {
        request.times_card_id = timesCardId;
    }

    @Override
    public void setGoodsID(String goodsId) {
        request.goods_id = goodsId;
    }

    @Override
    public void setGoodsCartAction(int action) {
        request.goods_cart_action = String.valueOf(action);
    }

    @Override
    public void setOutTradeId(String outTradeId) {
        // A null or empty id leaves the current trade id in place.
        if (outTradeId != null && !outTradeId.isEmpty()) {
            request.out_trade_id = outTradeId;
        }
    }

    @Override
    public void addChannelId(int channelId) {
        channelIds.add(channelId);
        // channel_ids is rebuilt from the set after every change. Removing the last id leaves it
        // empty, and empty parameters are left out of the request.
        request.channel_ids = join();
    }

    @Override
    public void removeChannelID(int channelId) {
        channelIds.remove(channelId);
        request.channel_ids = join();
    }

    @Override
    public void onDestroy() {
        // Only marks the manager. Requests already sent still run, but their replies reach no
        // caller.
        destroyed = true;
    }

    private java.util.Map<String, Object> params() {
        return buildParams(request);
    }

    /**
     * Comma-joins the ids in insertion order, so {3, 5} gives "3,5" and an empty set gives an
     * empty string.
     */
    private String join() {
        StringBuilder b = new StringBuilder();
        for (Integer i : channelIds) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(i);
        }
        return b.toString();
    }

    /** After onDestroy a reply reaches no one. */
    private <T> PayServiceCallback<T> guard(final PayServiceCallback<T> callback) {
        return new PayServiceCallback<T>() {
            @Override
            public void onSuccess(T result) {
                // destroyed is checked when the reply arrives, not when the request was made.
                if (!destroyed && callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(com.kf.universal.base.http.model.Error error) {
                if (!destroyed && callback != null) {
                    callback.onFail(error);
                }
            }
        };
    }
}
