/*
 * Contract for a payment presenter that fetches pay info, switches channel, pays, polls for status
 * and quits. Goods, coupon, trade and card ids, flags and channels can be set before paying.
 * Results go to a registered PayCallback, which receives view-model updates, can take over intents
 * and can claim server errors tagged with the Action that raised them.
 */
package com.kf.universal.pay.biz.presenter;

import android.content.Intent;

import com.kf.universal.base.http.model.Error;
import com.kf.universal.open.callback.PayCallBack;
import com.kf.universal.open.callback.PayViewCallBack;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.model.PollState;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.ui.IUniversalPayView;
import com.kf.universal.pay.sdk.method.model.PayInfo;

public interface IUniversalPayPresenter {

    void doGetPayInfo();

    void setPayMethod(int channelId, String channelCode);

    void setInterceptor(PayCallback callback);

    void doPay(IUniversalPayView.Action action);

    PayInfo getPayInfoCache();

    void getBillDetail();

    void addPayViewCallBack(PayViewCallBack callBack);

    void addCallBack(PayCallBack callBack);

    void setGoodsCartAction(int action);

    void setFlag(int flag);

    void setGoodsID(String goodsID);

    void setCouponID(String couponID);

    void addChannelId(int channel);

    void removeChannelID(int channel);

    void setOutTradeId(String outTradeId);

    void setTimesCardID(String timesCardID);

    UniversalPayParams getPayParams();

    /**
     * 改变当前的支付方式
     */
    void changePayInfo(int channelId);

    void changePayInfo(int channelId, boolean silent);

    /**
     * 轮询
     */
    void doPoll(IUniversalPayView.Action action);

    /**
     * 轮询
     */
    void doPoll(IUniversalPayView.Action action, PollState state);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    /**
     * 退出支付
     */
    void doQuit(boolean goBalance);

    /**
     * Hooks registered through setInterceptor, letting the caller observe model updates and take
     * over intents and errors.
     */
    interface PayCallback {
        void onViewModelUpdate(UniversalViewModel model);
        /**
         * 拦截跳转
         */
        void onIntentReady(Intent intent);
        void onIntentRequested(Intent intent, int type);
        /**
         * 外部拦截 Error 回调事件
         *
         * @param error 服务端错误
         * @param action 错误来源
         * @return 是否拦截处理
         */
        boolean onActionError(Action action, Error error);
        boolean canHandle();
    }

    /**
     * A single-bit value (bit 0) for the int passed to setFlag.
     */
    int FLAG_CONFIRM_ARRIVAL = 0x01;

    /**
     * The steps of the pay flow, from fetching pay info through polling and status checks, that
     * onActionError can attach to an error.
     */
    enum Action {
        GET_PAY_INFO, PREPAY, PAY, POLL, CLOSED, GET_PAY_STATUS
    }
}
