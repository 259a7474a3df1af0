package com.kf.universal.pay.sdk.net;

import com.kf.universal.base.http.callback.PayServiceCallback;
import com.kf.universal.pay.biz.model.PayStatusModel;
import com.kf.universal.pay.sdk.method.model.BillDetail;
import com.kf.universal.pay.sdk.method.model.PayInfo;
import com.kf.universal.pay.sdk.method.model.PrepayInfo;

/**
 * The checkout's requests to the pay backend. The set* / add* / remove* calls choose what the next
 * pay info, change or prepay request asks for (channel, coupon, goods, times card, trade).
 */
public interface IUniversalPayHttp {

    void getPayInfo(PayServiceCallback<PayInfo> callback);

    /** Asks for the pay info again after a change (2 coupon, 3/4 channel on/off, 5 page back, 6 goods, 7 best coupons). */
    void changePayInfo(int changeType, PayServiceCallback<PayInfo> callback);

    void prepay(String payInfo, PayServiceCallback<PrepayInfo> callback);

    void getBillDetail(PayServiceCallback<BillDetail> callback);

    void getPayStatus(PayServiceCallback<PayStatusModel> callback);

    void setPayMethod(int channelId, String subChannelId);

    void setCouponID(String couponId);

    void setTimesCardID(String timesCardId);

    void setGoodsID(String goodsId);

    void setGoodsCartAction(int action);

    void setOutTradeId(String outTradeId);

    void addChannelId(int channelId);

    void removeChannelID(int channelId);

    void onDestroy();
}
