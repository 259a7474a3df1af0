/*
 * Runs a payment screen's flow: it fetches bill info, turns it into a view model, sends a prepay
 * request, and hands the result to a PayMethod chosen from the selected channel. It then polls
 * until the final status arrives. Network calls go through the IUniversalPayHttp that the subclass
 * creates. Answers return through three callback objects (pay info, prepay, pay method) and the
 * poll listener registered in init. The cached PayInfo links the steps: checkPayInfo stores it and
 * doPay reads the selected channel from it. doPay therefore picks a real channel only after a
 * pay-info response has been cached.
 */
package com.kf.universal.pay.biz.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.didiglobal.hook.toast.ToastHook;
import com.kf.universal.base.http.callback.PayServiceCallback;
import com.kf.universal.base.http.model.Error;
import com.kf.universal.base.log.LogUtil;
import com.kf.universal.base.utils.JsonUtil;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.R;
import com.kf.universal.pay.biz.manager.UniversalPayPollManager;
import com.kf.universal.pay.biz.manager.UniversalPayChannelManager;
import com.kf.universal.pay.biz.manager.UniversalViewModelManager;
import com.kf.universal.pay.biz.model.PayStatusModel;
import com.kf.universal.pay.biz.model.PollState;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.presenter.IUniversalPayPresenter;
import com.kf.universal.pay.biz.ui.IUniversalFinPay;
import com.kf.universal.pay.biz.ui.IUniversalPayView;
import com.kf.universal.pay.onecar.manager.PublishSubjectHolder;
import com.kf.universal.pay.onecar.manager.impl.PayEvent2;
import com.kf.universal.pay.sdk.method.internal.PayMethod;
import com.kf.universal.pay.sdk.method.internal.PayMethodFactory;
import com.kf.universal.pay.sdk.method.model.DetailBill;
import com.kf.universal.pay.sdk.method.model.PayInfo;
import com.kf.universal.pay.sdk.method.model.PayParamObject;
import com.kf.universal.pay.sdk.method.model.PrepayInfo;
import com.kf.universal.pay.sdk.method.model.UniversalPayChannelResponse;
import com.kf.universal.pay.sdk.model.ThirdPayResult;
import com.kf.universal.pay.sdk.net.IUniversalPayHttp;

import io.reactivex.subjects.PublishSubject;

/**
 * Base presenter for the pay flow. Every result reaches the UI only as a PayEvent2 on the subject
 * set by setPublishSubject; until one is set, loading, success and failure events are all dropped.
 * Subclasses supply the HTTP layer through createHttpManager.
 */
public abstract class UniversalPayBasePresenter implements IUniversalPayPresenter, PublishSubjectHolder<PayEvent2> {

    private static final String TAG = UniversalPayBasePresenter.class.getSimpleName();

    protected Context mContext;
    protected int mFlags;

    protected IUniversalPayHttp mHttpManager;
    /**
     * Latest PayInfo accepted by checkPayInfo. It is cleared when a pay-info request fails and in
     * doQuit, and read by getPayObject and getPayInfoCache.
     */
    private PayInfo mPayInfoCache;
    /**
     * Replaced on every doPay; the prepay and pay-method callbacks read it, so they assume doPay
     * ran first.
     */
    private PayMethod mPayMethod;
    private UniversalPayPollManager mPollManager;
    private PublishSubject<PayEvent2> mPublishSubject;
    private UniversalViewModel mViewModel;
    /**
     * When true, doPoll returns at once without emitting a loading event or starting the poll
     * manager.
     */
    private boolean isSyncByTcp = false;

    /**
     * Shared by getPayInfo and both changePayInfo overloads, so a fresh bill and a changed bill go
     * through the same status handling.
     */
    protected PayServiceCallback<PayInfo> mPayInfoCallback = new PayServiceCallback<PayInfo>() {
        @Override
        public void onSuccess(PayInfo info) {
            handlePayInfo(info);
        }

        // First emits PayClosed to end any loading state, then dispatches on the status through
        // checkPayInfo, then shows the server's toast text, if any, as a long toast.
        void handlePayInfo(PayInfo info) {
            LogUtil.fi(TAG, "getPayInfo onSuccess");
            if (mPublishSubject != null) {
                mPublishSubject.onNext(PayEvent2.PayClosed.INSTANCE);
            }

            PayStatusModel statusModel = new PayStatusModel();
            statusModel.payStatus = info.payStatus;
            statusModel.payStatusDetail = info.payStatusDetail;
            statusModel.statusMsg = info.statusMsg;

            checkPayInfo(info);
            if (info != null && !TextUtils.isEmpty(info.toast_message)) {
                ToastHook.show(Toast.makeText(getApplicationContext(), info.toast_message, Toast.LENGTH_LONG));
            }
        }

        @Override
        public void onFail(Error error) {
            LogUtil.fi(TAG, "getPayInfo onFail：" + error.code + "," + error.msg);
            // Dropping the cache here means a later doPay builds its PayParamObject without a
            // selected channel.
            mPayInfoCache = null;
            payFail(Action.GET_PAY_INFO, error);
        }
    };

    private PayServiceCallback<PrepayInfo> mPrepayCallback = new PayServiceCallback<PrepayInfo>() {
        @Override
        public void onSuccess(PrepayInfo info) {
            handlePrepayInfo(info);
        }

        // Checks run in a fixed order: already paid, trade closed, invalid info, missing
        // parameters; only an info that passes all four reaches mPayMethod.pay.
        void handlePrepayInfo(PrepayInfo info) {
            if (null != mPublishSubject) {
                mPublishSubject.onNext(PayEvent2.PayClosed.INSTANCE);
            }

            // Only the case where both are null fails here with code 5. A null info with a set
            // mPayMethod passes through hasPayed and hasClosed, which return false for null, and
            // reaches isValidPrepayInfo.
            if (info == null && (null == mPayMethod)) {
                UniversalPayBasePresenter.this.payFail(Action.PREPAY, new Error(5, getApplicationContext().getString(R.string.finpay_payfail_errmsg_default)));
                return;
            }

            LogUtil.fi(TAG, "mPrepayCallback " + JsonUtil.jsonFromObject(info));
            // resultType 2 or 4 means the order needs no third-party payment, so the UI is told
            // the pay type completed instead of starting pay().
            if (hasPayed(info)) {
                if (mPublishSubject != null) {
                    mPublishSubject.onNext(new PayEvent2.ThirdPayComplete(mPayMethod.getPayType()));
                }
                return;
            }

            // resultType 5 is reported as a failure with code 6 and the trade-closed message.
            if (hasClosed(info)) {
                payFail(Action.PREPAY, new Error(6, getApplicationContext().getResources().getString(R.string.finpay_payfail_errmsg_trade_close)));
                return;
            }

            if (!mPayMethod.isValidPrepayInfo(info)) {
                payFail(Action.PREPAY, new Error(5, ""));
                return;
            }

            // Code 2 with the generic pay-error text; the invalid-info case above uses code 5 with
            // an empty message instead.
            if (!mPayMethod.checkParams(info)) {// 缺少参数
                payFail(Action.PREPAY, new Error(2, getApplicationContext().getString(R.string
                        .finpay_payfail_errmsg_payerror)));
                return;
            }

            mPayMethod.pay(info);
        }

        @Override
        public void onFail(Error error) {
            if (mPublishSubject != null) {
                mPublishSubject.onNext(PayEvent2.PayClosed.INSTANCE);
            }

            // A null error only closes the loading state; no failure event is sent.
            if (error != null) {
                payFail(Action.PREPAY, new Error(error.code, error.msg));
            }
        }
    };

    /**
     * Receives the outcome of mPayMethod.pay. Completion and failure are forwarded as events, and
     * onRefreshPayInfo restarts the pay-info request with its own loading state.
     */
    private PayMethod.PayCallBack mPayMethodCallback = new PayMethod.PayCallBack() {

        @Override
        public void onPayComplete() {
            if (null != mPublishSubject) {
                mPublishSubject.onNext(new PayEvent2.ThirdPayComplete(mPayMethod.getPayType()));
            }
        }

        @Override
        public void onPayFail(int code, String msg) {
            payFail(Action.PAY, new Error(code, msg));
        }

        @Override
        public void onRefreshPayInfo() {
            getPayInfo();
        }

        // Third-party results are not acted on here; the flow relies on onPayComplete, onPayFail
        // or polling instead.
        @Override
        public void onThirdPayResult(ThirdPayResult result) {
        }
    };

    protected UniversalPayParams mParams;
    protected Activity mActivity;
    private IUniversalFinPay mView;

    /**
     * The Activity is kept for PayMethodFactory; only its application context is kept as mContext.
     */
    public UniversalPayBasePresenter(Activity activity, UniversalPayParams params, IUniversalFinPay view) {
        mParams = params;
        mActivity = activity;
        mView = view;
        init(activity);
    }

    /**
     * The fragment must already be attached, since its activity is read here and passed straight
     * to init.
     */
    public UniversalPayBasePresenter(Fragment fragment, UniversalPayParams params, IUniversalFinPay view) {
        mParams = params;
        mActivity = fragment.getActivity();
        mView = view;
        init(fragment.getActivity());
    }

    private void init(Context context) {
        mContext = context.getApplicationContext();

        // Must run before the poll manager is built, because that manager receives mHttpManager at
        // construction; a subclass that leaves it null hands a null client to polling.
        createHttpManager();

        mPollManager = new UniversalPayPollManager(getApplicationContext(), mHttpManager);
        // Poll results reach the UI only as events: success goes to paySuccess, failure goes to
        // payFail with Action.PAY, and status changes become loading messages.
        mPollManager.addListener(new UniversalPayPollManager.PollListener() {
            @Override
            public void onSuccess() {
                LogUtil.fi("mPollManager onSuccess");
                UniversalPayBasePresenter.this.paySuccess();
            }

            @Override
            public void onFail(int error, String msg) {
                LogUtil.fi("mPollManager onFail-> errorCode: " + error + ", msg: " + msg);
                // The third argument is true only for error code 3, e.g. onFail(3, msg) passes
                // true and onFail(7, msg) passes false.
                UniversalPayBasePresenter.this.payFail(Action.PAY, new Error(error, msg), error == 3);
            }

            // A null model closes the loading state. payStatus 2 and 8 swap the loading text
            // between paying and still-querying; other positive values emit nothing.
            @Override
            public void onStatusChanged(PayStatusModel model) {
                if (null == model) {
                    if (mPublishSubject != null) {
                        mPublishSubject.onNext(PayEvent2.PayClosed.INSTANCE);
                    }
                    return;
                }
                // 正常状态下支付中和查询中的额外状态处理
                if (null != model && model.payStatus > 0) {
                    // 支付中
                    if (model.payStatus == 2) {
                        if (mPublishSubject != null) {
                            mPublishSubject.onNext(new PayEvent2.PayLoading(IUniversalPayView.Action.GET_PAY_STATUS, getApplicationContext().getResources
                                    ().getString(R.string.finpay_loading_please_wait_paying)));
                        }
                        // 查询中
                    } else if (model.payStatus == 8) {
                        if (mPublishSubject != null) {
                            mPublishSubject.onNext(new PayEvent2.PayLoading(IUniversalPayView.Action.GET_PAY_STATUS, getApplicationContext().getResources().getString(R
                                    .string.finpay_loading_please_wait_paying_error)));
                        }
                    }
                }
            }

            @Override
            public void onPolling(int count) {
                LogUtil.fi("mPollManager onPolling-> count: " + count);
            }
        });
    }

    /**
     * Implementations must assign mHttpManager; every request method below calls it without a null
     * check.
     */
    protected abstract void createHttpManager();

    /**
     * Emits the loading event before the request so the UI is busy until mPayInfoCallback sends
     * PayClosed.
     */
    private void getPayInfo() {
        setStateToLoading(IUniversalPayView.Action.GET_PAY_INFO, getApplicationContext().getString(R.string.finpay_loading_please_wait));
        mHttpManager.getPayInfo(mPayInfoCallback);
        LogUtil.fi(TAG, "UniversalPayBizManager getPayInfo ");
    }

    @Override
    public void getBillDetail() {

    }

    @Override
    public void doGetPayInfo() {
        getPayInfo();
    }

    @Override
    public void setPayMethod(int channelID, String subChannelID) {
        mHttpManager.setPayMethod(channelID, subChannelID);
        LogUtil.fi(TAG, "UniversalPayBizManager setPayMethod, channel: " + channelID + ", subChannel: " + subChannelID);
    }

    @Override
    public void changePayInfo(int type) {
        changePayInfo(type, true);
    }

    /**
     * Only change types 2 and 7 with isLoading true show a loading state; e.g. changePayInfo(3)
     * still sends the request but shows no loading. The answer always goes to mPayInfoCallback.
     */
    @Override
    public void changePayInfo(int type, boolean isLoading) {
        if (isLoading && (type == 2 || type == 7)) {
            setStateToLoading(IUniversalPayView.Action.CHANGE_PAY_INFO, getApplicationContext().getString(R.string.finpay_loading_please_wait));
        }
        mHttpManager.changePayInfo(type, mPayInfoCallback);
        LogUtil.fi(TAG, "UniversalPayBizManager changePayInfo, changeType: " + type);
    }

    /**
     * This setter and the ones below only store the value in the HTTP layer and log it; they start
     * no request, so a following changePayInfo or prepay is what sends it.
     */
    @Override
    public void setCouponID(String couponID) {
        mHttpManager.setCouponID(couponID);
        LogUtil.fi(TAG, "UniversalPayBizManager setCouponID : " + couponID);
    }

    @Override
    public void setTimesCardID(String id) {
        mHttpManager.setTimesCardID(id);
        LogUtil.fi(TAG, "UniversalPayBizManager setTimesCardID : " + id);
    }

    @Override
    public void setGoodsID(String goodsID) {
        mHttpManager.setGoodsID(goodsID);
        LogUtil.fi(TAG, "UniversalPayBizManager setGoodsID : " + goodsID);
    }

    @Override
    public void setGoodsCartAction(int action) {
        mHttpManager.setGoodsCartAction(action);
        LogUtil.fi(TAG, "UniversalPayBizManager setGoodsCartAction : " + action);
    }

    @Override
    public void setOutTradeId(String outTradeId) {
        mHttpManager.setOutTradeId(outTradeId);
        LogUtil.fi(TAG, "UniversalPayBizManager setOutTradeId : " + outTradeId);
    }

    @Override
    public void addChannelId(int channelId) {
        mHttpManager.addChannelId(channelId);
        LogUtil.fi(TAG, "UniversalPayBizManager addChannelId : " + channelId);
    }

    @Override
    public void removeChannelID(int channel) {
        mHttpManager.removeChannelID(channel);
        LogUtil.fi(TAG, "UniversalPayBizManager removeChannelID : " + channel);
    }

    @Override
    public void doPay(IUniversalPayView.Action action) {

        // Built from mPayInfoCache; with no cache the object keeps its default fields and the
        // factory receives no selected channel.
        PayParamObject payObject = getPayObject();
        mPayMethod = PayMethodFactory.getMethod(getActivity(), payObject);

        mPayMethod.setPayCallBack(mPayMethodCallback);

        // Only the fin-card and month-pay channels get an account: outToken always, and the
        // delegate token only when the view and its fin-pay delegate both exist.
        if (payObject.channelId == UniversalPayChannelManager.CHANNEL_FIN_CARD || payObject.channelId == UniversalPayChannelManager.CHANNEL_MONTH_PAY) {
            PayMethod.PayAccount account = new PayMethod.PayAccount();
            account.outToken = mParams.outToken;
            if (null != mView && null != mView.getFinPayDelegate()) {
                account.delegateToken = mView.getFinPayDelegate().getDelegateToken();
            }
            mPayMethod.setPayAccount(account);
        }

        // Empty message: the loading state for a prepay carries no text, unlike the pay-info and
        // poll states.
        setStateToLoading(action, "");
        // The prepay answer is handled by mPrepayCallback, which uses the mPayMethod set just
        // above, so the factory call must stay before this request.
        mHttpManager.prepay(null, mPrepayCallback);
    }

    private boolean hasPayed(PrepayInfo info) {
        if (null == info) {
            return false;
        }
        return info.resultType == 4 || info.resultType == 2;
    }

    private boolean hasClosed(PrepayInfo info) {
        if (null == info) {
            return false;
        }
        return info.resultType == 5;
    }

    @Override
    public void doPoll(IUniversalPayView.Action action) {
        doPoll(action, PollState.OTHER);
    }

    /**
     * Each PollState maps to a loading text: PAYING to the paying text, QUERY to the paying-error
     * text, OTHER to the dialog title; any other state leaves msg null. The loading event is sent
     * before the poll starts.
     */
    @Override
    public void doPoll(IUniversalPayView.Action action, PollState state) {
        if (isSyncByTcp) {
            return;
        }
        String msg = null;
        switch (state) {
            case PAYING:
                msg = getApplicationContext().getResources().getString(R.string.finpay_loading_please_wait_paying);
                break;

            case QUERY:
                msg = getApplicationContext().getResources().getString(R.string.finpay_loading_please_wait_paying_error);
                break;
            case OTHER:
                msg = getApplicationContext().getResources().getString(R.string.finpay_loading_dialog_title);
                break;
            default:
                break;
        }
        setStateToLoading(action, msg);
        mPollManager.start(state);
    }

    /**
     * Clears the cache and lets the HTTP layer release its resources; hasPaySuccess does not
     * change what happens.
     */
    @Override
    public void doQuit(boolean hasPaySuccess) {
        mPayInfoCache = null;
        mHttpManager.onDestroy();
    }

    /**
     * Caches info before the switch, so every branch, including failures, leaves it as the current
     * bill.
     */
    private void checkPayInfo(PayInfo info) {
        mPayInfoCache = info;
        // Status 1 only refreshes; 2 and 8 refresh and poll with PAYING or QUERY; 3 and 5 succeed
        // without a refresh; 4 and 7 refresh and then fail (code 4, or closed with code 6); any
        // other value fails with code 0 and no refresh.
        switch (info.payStatus) {
            case 1:
                refreshView(mPayInfoCache);
                break;
            case 2:
                refreshView(mPayInfoCache);
                doPoll(IUniversalPayView.Action.GET_PAY_INFO, PollState.PAYING);

                break;
            case 3:
            case 5:
                paySuccess();
                break;
            case 4:
                refreshView(mPayInfoCache);
                payFail(Action.GET_PAY_INFO, new Error(4, mPayInfoCache.statusMsg));
                break;
            case 8:
                refreshView(mPayInfoCache);
                doPoll(IUniversalPayView.Action.GET_PAY_INFO, PollState.QUERY);
                break;
            case 7:
                refreshView(mPayInfoCache);
                payClosed(mPayInfoCache.statusMsg);
                break;
            default:
                payFail(Action.GET_PAY_INFO, new Error(0, mPayInfoCache.statusMsg));
                break;
        }
    }

    /**
     * Builds a new view model on each call and sends it as PayInfoSuccess. Nothing is emitted if
     * the info, its basic bill or its detail bill is null, only logged.
     */
    public void refreshView(PayInfo pay) {
        if (null != pay && null != pay.billBasic && null != pay.billDetail) {// 校验空指针
            mViewModel = new UniversalViewModel();
            mViewModel.title = UniversalViewModelManager.getTitleModel(getApplicationContext(), pay);
            mViewModel.subTitle = UniversalViewModelManager.getSubTitleModel(pay);
            mViewModel.titleDetail = UniversalViewModelManager.getTitleDetailModel(getApplicationContext(), pay);

            // From here on, several builders receive the partly filled mViewModel, so moving a
            // line may change what those builders can see.
            mViewModel.mTotalFeeList = UniversalViewModelManager.getTotalFeeList(getApplicationContext(), mViewModel, pay);

            mViewModel.mNeedFeeMessage = UniversalViewModelManager.getNeedFeelModel(mViewModel, pay.billBasic);
            mViewModel.mPrePayFeeMessage = UniversalViewModelManager.getPrePayFeelModel(mViewModel, pay.billBasic);

            mViewModel.paychannelsModel = UniversalViewModelManager.getPayChannelsModel(getApplicationContext(), pay.billDetail);

            mViewModel.mJumplistModel = UniversalViewModelManager.getJumpListModel(pay.billBasic, mViewModel);
            mViewModel.mPayModel = UniversalViewModelManager.getPayBtnModel(pay.billDetail, mViewModel);
            mViewModel.mProtocolModel = UniversalViewModelManager.getProtocolModel(pay.contractInfo, mViewModel);

            mViewModel.extra = pay.extra;

            mViewModel.mDiscount = UniversalViewModelManager.getDiscount(pay);
            mViewModel.mPromoDescLeft = UniversalViewModelManager.getPromoDescLeft(pay);
            mViewModel.mPromoDescRight = UniversalViewModelManager.getPromoDescRight(pay);
            mViewModel.mPayFee = UniversalViewModelManager.getPayFee(pay);
            mViewModel.mShouldPayFee = UniversalViewModelManager.getShouldPayFee(pay);
            mViewModel.mPromoFee = UniversalViewModelManager.getPromoFee(pay);
            mViewModel.mGoodsInfo = UniversalViewModelManager.getGoodsInfo(pay);

            // Uses the flags accumulated by setFlag.
            mViewModel.showConfirmArrivalStyle = UniversalViewModelManager.confirmArrivalStyle(pay, mFlags);

            if (null != mPublishSubject) {
                mPublishSubject.onNext(new PayEvent2.PayInfoSuccess(mViewModel));
            }
        } else {
            LogUtil.fi(TAG, "payinfo  is null,return");
        }
    }

    @Override
    public UniversalPayParams getPayParams() {
        return mParams;
    }

    @Override
    public PayInfo getPayInfoCache() {
        return mPayInfoCache;
    }

    /**
     * Always logs, even when no subject is set and the event is dropped.
     */
    public void setStateToLoading(IUniversalPayView.Action action, String msg) {
        if (null != mPublishSubject) {
            mPublishSubject.onNext(new PayEvent2.PayLoading(action, msg));
        }
        LogUtil.fi("setStateToLoading action: " + action);
    }

    /**
     * Picks the channel whose selected and canSelect are both 1. Internal channels are scanned
     * first, then external ones, and a later match overwrites earlier values. For example, a
     * selected internal channel and a selected external channel yield the external channel id and
     * its needPwd. needSign and signData are filled only from an external match.
     */
    private PayParamObject getPayObject() {
        PayParamObject info = new PayParamObject();
        if (null != mPayInfoCache && null != mPayInfoCache.billDetail) {
            final DetailBill bill = mPayInfoCache.billDetail;
            final UniversalPayChannelResponse[] internalChs = bill.internalChannels;
            if (null != internalChs) {
                for (int i = 0; i < internalChs.length; i++) {
                    UniversalPayChannelResponse ch = internalChs[i];
                    if (ch.selected == 1 && ch.canSelect == 1) {
                        info.channelId = ch.channel_id;
                        info.needPwd = ch.needPasswd;
                    }
                }
            }

            final UniversalPayChannelResponse[] externalChs = bill.externalChannels;
            if (null != externalChs) {
                for (int i = 0; i < externalChs.length; i++) {
                    UniversalPayChannelResponse ch = externalChs[i];
                    if (ch.selected == 1 && ch.canSelect == 1) {
                        info.channelId = ch.channel_id;
                        info.needSign = ch.needSign;
                        info.signData = ch.signObj;
                        info.needPwd = ch.needPasswd;
                    }
                }
            }
        }
        LogUtil.fi(TAG, "getPayObject " + JsonUtil.jsonFromObject(info));
        return info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private Activity getActivity() {
        return mActivity;
    }

    private Context getApplicationContext() {
        return mContext;
    }

    /**
     * Success is reported as PayEvent2.PaySuccess. This is synchronized because both the poll
     * listener and checkPayInfo reach it.
     */
    private synchronized void paySuccess() {
        if (null != mPublishSubject) {
            mPublishSubject.onNext(PayEvent2.PaySuccess.INSTANCE);
        }
    }

    /**
     * An empty message falls back to the default closed text; the result is a failure with
     * Action.CLOSED and code 6.
     */
    private void payClosed(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getApplicationContext().getResources().getString(R.string.finpay_nmsg_payclosed);
        }

        payFail(Action.CLOSED, new Error(6, msg));
    }

    private void payFail(Action action, Error error) {
        payFail(action, error, false);
    }

    /**
     * The failure is sent as a PayFailed event; needRequestPayInfo does not change what is
     * emitted.
     */
    private void payFail(Action action, Error error, boolean needRequestPayInfo) {
        if (null != mPublishSubject) {
            mPublishSubject.onNext(new PayEvent2.PayFailed(action, error));
        }
    }

    /**
     * Until this is called, every event from this presenter is dropped, including those from
     * callbacks already in flight.
     */
    @Override
    public void setPublishSubject(PublishSubject<PayEvent2> subject) {
        mPublishSubject = subject;
    }

    /**
     * Bits are OR-ed in and never cleared, e.g. setFlag(1) then setFlag(4) leaves mFlags at 5.
     */
    @Override
    public void setFlag(int flag) {
        mFlags = mFlags | flag;
    }

}
