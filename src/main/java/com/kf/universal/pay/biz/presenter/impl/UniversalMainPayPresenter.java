/*
 * Presents a payment page: it fetches pay info and the bill detail, then routes three kinds of
 * events into presenter actions and view updates. PayEvent comes from user input, PayEvent2 from
 * payment results and BillEvent from the bill. The constructor fixes the main, bill and bottom
 * views, while the setters supply the external callback, the pay view callback and an interceptor.
 * The interceptor launches every intent the presenter builds and may claim payment errors before
 * the built-in dialogs run. Each error path ends in a dialog or error view whose button re-fetches
 * pay info, retries payment, restores content or reports success.
 */
package com.kf.universal.pay.biz.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.didi.sdk.util.TextUtil;
import com.fin.pay.pay.model.FinPayResult;
import com.kf.universal.base.a.Analytics;
import com.kf.universal.base.http.callback.PayServiceCallback;
import com.kf.universal.base.http.model.Error;
import com.kf.universal.base.hybrid.UniversalCouponsIntent;
import com.kf.universal.base.log.LogUtil;
import com.kf.universal.base.utils.SpUtils;
import com.kf.universal.base.web.WebActivityIntent;
import com.kf.universal.open.callback.PayCallBack;
import com.kf.universal.open.callback.PayViewCallBack;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.manager.UniversalPayChannelManager;
import com.kf.universal.pay.biz.model.ErrorMessage;
import com.kf.universal.pay.biz.model.UniversalPayItemModel;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.presenter.IUniversalPayPresenter;
import com.kf.universal.pay.biz.ui.IUniversalPayView;
import com.kf.universal.pay.biz.util.PayUtils;
import com.kf.universal.pay.onecar.manager.impl.BillEvent;
import com.kf.universal.pay.onecar.manager.impl.PayEvent;
import com.kf.universal.pay.onecar.manager.impl.PayEvent2;
import com.kf.universal.pay.onecar.view.contract.BillView;
import com.kf.universal.pay.onecar.view.contract.BottomView;
import com.kf.universal.pay.onecar.view.contract.OneCarPayView;
import com.kf.universal.pay.onecar.view.onecar.PayCardController;
import com.kf.universal.pay.sdk.method.model.BillDetail;
import com.kf.universal.pay.sdk.net.PayHttpManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds on the base presenter's pay flow: the fields mContext, mParams and mHttpManager and the
 * actions doPay, doPoll, doQuit and changePayInfo come from the superclass.
 */
public class UniversalMainPayPresenter extends UniversalPayBasePresenter {

    private static final String TAG = "UniversalMainPayPresenter";

    /**
     * Preference key under which SpUtils keeps the set of order ids that have already been shown
     * the default top text.
     */
    private static final String INIT_TIMES = "InitTimes";

    /**
     * Each of these three holds only the last value passed to its setter and may be null, so every
     * use is guarded or skipped when unset.
     */
    private PayCallBack mCallBack;
    private PayViewCallBack mPayViewCallBack;
    private IUniversalPayPresenter.PayCallback mInterceptor;

    /**
     * Both constructors fill all three views and the fields are never reassigned afterwards.
     */
    private OneCarPayView mMainView;
    private BillView mBillView;
    private BottomView mBottomView;

    /**
     * For an Activity host; mainView must be non-null because its bill view is read here once and
     * cached.
     */
    public UniversalMainPayPresenter(Activity activity, UniversalPayParams params, OneCarPayView mainView, BottomView bottomView) {
        super(activity, params, mainView);
        this.mMainView = mainView;
        this.mBillView = mainView.getBillView();
        this.mBottomView = bottomView;
    }

    /**
     * Same as the Activity constructor but for a Fragment host.
     */
    public UniversalMainPayPresenter(Fragment fragment, UniversalPayParams params, OneCarPayView mainView, BottomView bottomView) {
        super(fragment, params, mainView);
        this.mMainView = mainView;
        this.mBillView = mainView.getBillView();
        this.mBottomView = bottomView;
    }

    /**
     * Supplies the PayHttpManager, built from the base class's context and params, through which
     * getBillDetail below sends its request.
     */
    @Override
    protected void createHttpManager() {
        mHttpManager = new PayHttpManager(mContext, mParams);
    }

    /**
     * The base fetch runs first and the bill detail is requested right after, so every retry
     * button that calls this reloads both.
     */
    @Override
    public void doGetPayInfo() {
        super.doGetPayInfo();
        getBillDetail();
    }

    @Override
    public void addCallBack(PayCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void addPayViewCallBack(PayViewCallBack payViewCallBack) {
        mPayViewCallBack = payViewCallBack;
    }

    @Override
    public void setInterceptor(IUniversalPayPresenter.PayCallback callback) {
        mInterceptor = callback;
    }

    /**
     * A single shared instance handles every bill detail response, so overlapping requests all
     * report to the same bill view.
     */
    private PayServiceCallback<BillDetail> mPayBillDetailCallback = new PayServiceCallback<BillDetail>() {
        @Override
        public void onSuccess(BillDetail billDetail) {
            handleBillDetail(billDetail);
        }

        // Edits the given BillDetail in place, adding a default top text when the rules allow,
        // before it is bound to the view.
        public void handleBillDetail(BillDetail billDetail) {

            // The thanks text is shown for at most three distinct orders
            Set<String> orderPayedCountSet = SpUtils.getSet(mContext, INIT_TIMES, new HashSet<String>());
            // Example: the stored set is {A, B, C}; order D gets nothing because the set is full,
            // while order A still qualifies because it is already in the set. Text that arrives
            // from the server always wins, since the block runs only when topExplain is missing or
            // empty.
            if ((orderPayedCountSet.size() < 3 || orderPayedCountSet.contains(getPayParams().oid)) &&
                    (billDetail.topExplain == null || TextUtils.isEmpty(billDetail.topExplain.text))) {
                BillDetail.TopExplain payedCount = new BillDetail.TopExplain();
                payedCount.text = mContext.getResources().getString(2131757287);
                billDetail.topExplain = payedCount;
                // Adding an order id that is already present leaves the set unchanged, so repeat
                // visits for the same order do not use up one of the slots.
                orderPayedCountSet.add(getPayParams().oid);
                // Writing the set back makes the count last beyond this presenter instance.
                SpUtils.putSet(mContext, INIT_TIMES, orderPayedCountSet);
                LogUtil.fi(TAG, "show thanks word, ------" + "times : " + orderPayedCountSet.size() + "" +
                        "" + getPayParams().oid);
            }

            if (mBillView != null) {
                mBillView.bindModel(billDetail);

                // The event fires whenever a top text ends up on the bill, whether it came from
                // the server or from the default inserted above.
                if (billDetail != null && billDetail.topExplain != null) {
                    //埋点
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("page", "pay");
                    trackMap.put("order_id", mParams.oid);
                    trackMap.put("business_id", mParams.bid);
                    trackMap.put("", billDetail.topExplain.text);
                    Analytics.track("", trackMap);
                }
            }
        }

        @Override
        public void onFail(Error error) {
            // On failure the bill view is released rather than left in the refresh state started
            // by getBillDetail.
            if (mBillView != null) {
                mBillView.release();
            }
        }
    };

    @Override
    public void getBillDetail() {
        if (mBillView != null) {
            // The view is put into its refresh state before the asynchronous request starts, and
            // mPayBillDetailCallback later binds or releases it.
            mBillView.refresh();
        }
        mHttpManager.getBillDetail(mPayBillDetailCallback);
    }

    /**
     * Untyped entry point: anything that is not a PayEvent throws ClassCastException, and null
     * passes the cast but matches no branch below.
     */
    public void handleViewIntent(Object intent) {
        handleViewIntent((PayEvent) intent);
    }

    /**
     * Each event type has one branch; a type that matches none of them is ignored.
     */
    public void handleViewIntent(PayEvent intent) {
        if (intent instanceof PayEvent.DeductionClick) {
            String url = ((PayEvent.DeductionClick) intent).getUrl();
            UniversalCouponsIntent couponsIntent = new UniversalCouponsIntent();
            couponsIntent.setWebUrl(url);
            couponsIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The coupon page opens only through the interceptor, with request code 3; without an
            // interceptor the click does nothing.
            if (mInterceptor != null) {
                mInterceptor.onIntentRequested(couponsIntent, 3);
            }
        } else if (intent instanceof PayEvent.CheckBoxClick) {
            PayEvent.CheckBoxClick checkBoxClick = (PayEvent.CheckBoxClick) intent;
            int channelId = checkBoxClick.getChannelId();
            boolean isSelected = checkBoxClick.isSelected();
            mMainView.setTitle(mContext.getResources().getString(2131757272));
            setPayMethod(channelId, "");
            // Example: a click on the credit channel with selected true calls changePayInfo(3),
            // and with selected false calls changePayInfo(4). Any other channel always calls
            // changePayInfo(2, false), whatever its selected flag.
            if (channelId == UniversalPayChannelManager.CHANNEL_CREDIT) {
                changePayInfo(isSelected ? 3 : 4);
            } else {
                changePayInfo(2, false);
            }
        } else if (intent instanceof PayEvent.GoodsClick) {
            PayEvent.GoodsClick goodsClick = (PayEvent.GoodsClick) intent;
            String goodsId = goodsClick.getGoodsId();
            int cartAction = goodsClick.getCartAction();
            mMainView.setTitle(mContext.getResources().getString(2131757272));
            // The goods id and cart action are stored on the presenter before changePayInfo(6,
            // true) is called.
            setGoodsID(goodsId);
            setGoodsCartAction(cartAction);
            changePayInfo(6, true);
        } else if (intent instanceof PayEvent.TimesCardIdEvent) {
            setTimesCardID(((PayEvent.TimesCardIdEvent) intent).getTimesCardId());
        } else if (intent instanceof PayEvent.AddChannelId) {
            addChannelId(((PayEvent.AddChannelId) intent).getChannelId());
        } else if (intent instanceof PayEvent.RemoveChannelId) {
            removeChannelID(((PayEvent.RemoveChannelId) intent).getChannelId());
        } else if (intent instanceof PayEvent.ShowNormalView) {
            // Arrival confirmation and state changes go only to the pay view callback and are
            // dropped if none is set.
            if (mPayViewCallBack != null) {
                mPayViewCallBack.onConfirmArrival(((PayEvent.ShowNormalView) intent).isConfirmArrival());
            }
        } else if (intent instanceof PayEvent.ShowOtherView) {
            if (mPayViewCallBack != null) {
                mPayViewCallBack.onStateChanged(((PayEvent.ShowOtherView) intent).getState());
            }
        } else if (intent instanceof PayEvent.PayMethodChange) {
            PayEvent.PayMethodChange methodChange = (PayEvent.PayMethodChange) intent;
            int channelId = methodChange.getChannelId();
            boolean isMixed = methodChange.isSelected();
            setPayMethod(channelId, "");
            // Uses the same selected-to-3, unselected-to-4 mapping as the credit checkbox, but for
            // any channel and without resetting the title.
            changePayInfo(isMixed ? 3 : 4);
        } else if (intent instanceof PayEvent.ResetEvent) {
            // The presenter quits before the external callback hears onQuit.
            doQuit(true);
            if (mCallBack != null) {
                mCallBack.onQuit();
            }
        } else if (intent instanceof PayEvent.ClearEvent) {
            // Starts a payment exactly as a pay-button tap would.
            doPay(IUniversalPayView.Action.CLICK_PAY_BTN);
        }
    }

    /**
     * Untyped entry point with the same cast behaviour as handleViewIntent(Object).
     */
    public void handleResultIntent(Object intent) {
        handleResultIntent((PayEvent2) intent);
    }

    public void handleResultIntent(PayEvent2 event) {
        if (event instanceof PayEvent2.StartActivityForResult) {
            PayEvent2.StartActivityForResult activityForResult = (PayEvent2.StartActivityForResult) event;
            Intent intent = activityForResult.getIntent();
            int code = activityForResult.getRequestCode();
            // Forwards the intent with its own request code; nothing launches without an
            // interceptor.
            if (mInterceptor != null) {
                mInterceptor.onIntentRequested(intent, code);
            }
        } else if (event instanceof PayEvent2.PayInfoSuccess) {
            final UniversalViewModel viewModel = ((PayEvent2.PayInfoSuccess) event).getModel();
            boolean isShowConfirm = false;
            // Looks for a CHANNEL_FIN_CARD entry with status 1; the loop stops at the first match.
            for (UniversalPayItemModel model : viewModel.paychannelsModel) {
                if (model.id == UniversalPayChannelManager.CHANNEL_FIN_CARD && model.getStatus() == 1) {
                    isShowConfirm = true;
                    break;
                }
            }
            // When such a channel exists and the confirm-arrival style is off, the bottom view is
            // not updated now. Its update waits for the card delegate's onSuccess, which first
            // writes the card result into the same viewModel.
            if (isShowConfirm && !viewModel.showConfirmArrivalStyle) {
                mMainView.getFinPayDelegate().setCallback(new PayCardController.PayCallback() {
                    @Override
                    public void onSuccess(FinPayResult result) {
                        viewModel.mPayModel.status = 1;
                        viewModel.mPayFee = result.fee + "";
                        // Null or empty promo parts become empty strings. Example: left "-",
                        // discount "3", right empty gives "-3", while an empty discount clears
                        // mDiscount whatever the prefix and suffix are.
                        String prefix = TextUtil.isEmpty(viewModel.mPromoDescLeft) ? "" : viewModel.mPromoDescLeft;
                        String surfix = TextUtil.isEmpty(viewModel.mPromoDescRight) ? "" : viewModel.mPromoDescRight;
                        viewModel.mDiscount = TextUtil.isEmpty(result.discount) ? "" : prefix + result.discount + surfix;
                        viewModel.mPayModel.payChannel = result.channelId;
                        mBottomView.update(viewModel);
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled card flow puts the bottom view back into the GET_PAY_INFO
                        // loading state.
                        mBottomView.showLoading(IUniversalPayView.Action.GET_PAY_INFO, mContext.getString(2131755174));
                    }

                    @Override
                    public void onError() {
                        // The error view gets no message, and the pay button text is cleared.
                        mBottomView.showErrorView(null);
                        mBottomView.setPayBtn("");
                    }
                });
            } else {
                mBottomView.update(viewModel);
            }

            // The interceptor sees the model before the main view is updated with it.
            if (mInterceptor != null) {
                mInterceptor.onViewModelUpdate(viewModel);
            }

            mMainView.update(viewModel);

            // The out trade id is stored only when the pay info carries goods info; otherwise the
            // previous value stays.
            if (viewModel.mGoodsInfo != null) {
                setOutTradeId(viewModel.mGoodsInfo.outTradeId);
            }
        } else if (event instanceof PayEvent2.ThirdPayComplete) {
            LogUtil.fi("psngerManager onThirdPayComplite channelID: " + ((PayEvent2.ThirdPayComplete) event).getChannelId());
            // Polling is skipped only when an interceptor exists and its canHandle returns true;
            // it uses the last action the main view recorded.
            if (mInterceptor == null || !mInterceptor.canHandle()) {
                doPoll(mMainView.getLastAction());
            }
        } else if (event instanceof PayEvent2.PaySuccess) {
            LogUtil.fi("payProcess", "psngerManager onPaySuccess");
            mMainView.showSuccess();
            mBottomView.showSuccess();
            // Both views switch to success before the external callback is told.
            if (mCallBack != null) {
                mCallBack.onSuccess();
            }
        } else if (event instanceof PayEvent2.PayFailed) {
            PayEvent2.PayFailed payFailed = (PayEvent2.PayFailed) event;
            IUniversalPayPresenter.Action action = payFailed.getAction();
            Error error = payFailed.getError();
            // An interceptor that returns true from onActionError takes over completely and none
            // of the branches below run.
            if (mInterceptor == null || !mInterceptor.onActionError(action, error)) {
                if (action == IUniversalPayPresenter.Action.PREPAY) {
                    doPrepayError(error);
                } else if (action == IUniversalPayPresenter.Action.PAY) {
                    doPayError(error);
                } else if (action == IUniversalPayPresenter.Action.GET_PAY_INFO && error.code == 4) {
                    mMainView.showContent();
                    mBottomView.showContent();
                } else if (action == IUniversalPayPresenter.Action.CLOSED) {
                    showClosedDialog(error);
                } else if (action == IUniversalPayPresenter.Action.GET_PAY_INFO) {
                    if (error.code == -1) {
                        showNetWorkErrorDialog(error);
                    } else {
                        doGetPayInfoError(error);
                    }
                } else {
                    // Any action without its own branch falls back to the generic error dialog
                    // with a re-fetch button.
                    showErrorDialog(error);
                }
            }
        } else if (event instanceof PayEvent2.PayLoading) {
            PayEvent2.PayLoading payLoading = (PayEvent2.PayLoading) event;
            IUniversalPayView.Action action = payLoading.getAction();
            String msg = payLoading.getLoading();
            mMainView.showLoading(action, msg);
            // The bottom view is null-checked here and in PayClosed, unlike the other branches.
            if (mBottomView != null) {
                mBottomView.showLoading(action, msg);
            }
        } else if (event instanceof PayEvent2.PayClosed) {
            mMainView.showContent();
            if (mBottomView != null) {
                mBottomView.showContent();
            }
        }
    }

    /**
     * Untyped entry point with the same cast behaviour as the other Object overloads.
     */
    public void handleBillIntent(Object event) {
        handleBillIntent((BillEvent) event);
    }

    public void handleBillIntent(BillEvent event) {
        if (event instanceof BillEvent.RefreshBill) {
            getBillDetail();
        } else if (event instanceof BillEvent.JumpItemClick) {
            String url = ((BillEvent.JumpItemClick) event).getUrl();
            // Empty or null URLs are skipped; otherwise the web page goes to the interceptor
            // through onIntentReady, which takes no request code.
            if (!TextUtils.isEmpty(url)) {
                WebActivityIntent webActivityIntent = new WebActivityIntent();
                webActivityIntent.setWebUrl(url);
                webActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (mInterceptor != null) {
                    mInterceptor.onIntentReady(webActivityIntent);
                }
            }
        }
    }

    /**
     * Its confirm button re-fetches pay info, and the same message is shown on both the main and
     * the bottom view.
     */
    private void showErrorDialog(Error error) {
        //弹框
        ErrorMessage message = new ErrorMessage();
        message.message = error.msg;
        message.errorCode = error.code;
        ErrorMessage.ConfirmButton button = message.new ConfirmButton(mContext.getResources().getString(2131757271), new View.OnClickListener() {
            public void onClick(View v) {
                doGetPayInfo();
            }
        });
        message.confirmBtn = button;
        mMainView.showErrorDialog(message);
        mBottomView.showErrorDialog(message);
    }

    /**
     * A failed pay info fetch becomes a blocking error view whose button fetches the pay info
     * again.
     */
    private void doGetPayInfoError(Error error) {
        showReGetPayInfoErrorDialog(error.code, error.msg, mContext.getResources().getString(2131757271));
    }

    private void doPrepayError(Error error) {
        // Code 11 restores content on the main view only. Codes 82153 and 500101 lead to the
        // re-fetch error view, and any other code gets a confirm dialog that returns both views to
        // content.
        switch (error.code) {
            case 11:
                mMainView.showContent();
                break;
            case 82153:
            case 500101:
                showReGetPayInfoErrorDialog(error.code, error.msg, mContext.getResources().getString(2131757271));
                break;
            default:
                showConfirmErrorDialog(error.code, error.msg, null);
                break;
        }
    }

    /**
     * Unlike the dialogs, this uses showErrorView on both views, with a button that re-fetches pay
     * info.
     */
    private void showReGetPayInfoErrorDialog(int errorCode, String msg, String btnStr) {
        //弹框
        ErrorMessage message = new ErrorMessage();
        message.message = msg;
        message.errorCode = errorCode;
        ErrorMessage.ConfirmButton button = message.new ConfirmButton(btnStr, new View.OnClickListener() {
            public void onClick(View v) {
                doGetPayInfo();
            }
        });
        message.confirmBtn = button;
        mMainView.showErrorView(message);
        mBottomView.showErrorView(message);
    }

    private void doPayError(Error error) {
        // Example: code 2 with an empty message shows a confirm dialog with a fallback text, as
        // codes 4 and 5 do with their own. Code 3 always uses the server message, and code 6 is
        // handled as a closed order. Any other code, say 7, gets a retry dialog whose button pays
        // again.
        switch (error.code) {
            case 1:
                mMainView.showContent();
                mBottomView.showContent();
                break;
            case 2:
                if (TextUtils.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code, mContext.getResources().getString(2131757285), null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }
                break;
            case 3:
                showConfirmErrorDialog(error.code, error.msg, null);
                break;
            case 4:
                if (TextUtils.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code, mContext.getResources().getString(2131757298), null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }
                break;
            case 5:
                if (TextUtils.isEmpty(error.msg)) {
                    showConfirmErrorDialog(error.code, mContext.getResources().getString(2131757283), null);
                } else {
                    showConfirmErrorDialog(error.code, error.msg, null);
                }
                break;
            case 6:
                showClosedDialog(error);
                break;
            default:
                if (TextUtils.isEmpty(error.msg)) {
                    showRepayErrorDialog(error.code, PayUtils.getString(mContext, 2131757283), PayUtils.getString(mContext, 2131757271));
                } else {
                    showRepayErrorDialog(error.code, error.msg, PayUtils.getString(mContext, 2131757271));
                }
                break;
        }
    }

    /**
     * The button always carries the same label; with a null listener it restores content on both
     * views, otherwise it delegates to the given listener.
     */
    private void showConfirmErrorDialog(int errorCode, String msg, final View.OnClickListener listener) {
        showOneButtonErrorDialog(errorCode, msg, PayUtils.getString(mContext, 2131757271), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    mMainView.showContent();
                    mBottomView.showContent();
                } else {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Shared builder behind the one-button dialogs: it wraps the message, code and button into an
     * ErrorMessage and shows it on both views.
     */
    public void showOneButtonErrorDialog(int errorCode, String msg, String buttonContent, View.OnClickListener listener) {
        //弹框
        ErrorMessage message = new ErrorMessage();
        message.message = msg;
        message.errorCode = errorCode;
        ErrorMessage.ConfirmButton confirmButton = message.new ConfirmButton(buttonContent, listener);
        message.confirmBtn = confirmButton;
        mMainView.showErrorDialog(message);
        mBottomView.showErrorDialog(message);
    }

    private void showRepayErrorDialog(int errorCode, String msg, String buttonContent) {
        showOneButtonErrorDialog(errorCode, msg, buttonContent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry is tagged CLICK_ERROR_DIALOG, so the base flow can tell it apart from
                // a pay-button tap.
                doPay(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
            }
        });
    }

    private void showClosedDialog(Error error) {
        showOneButtonErrorDialog(error.code, error.msg, mContext.getResources().getString(2131757271), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming a closed-order message takes the success path: both views show
                // success and the external callback receives onSuccess.
                mMainView.showSuccess();
                mBottomView.showSuccess();
                if (mCallBack != null) {
                    mCallBack.onSuccess();
                }
            }
        });
    }

    /**
     * Same layout as showErrorDialog, but with its own button label for network failures; the
     * button still re-fetches pay info.
     */
    private void showNetWorkErrorDialog(Error error) {
        //弹框
        ErrorMessage message = new ErrorMessage();
        message.message = error.msg;
        message.errorCode = error.code;
        ErrorMessage.ConfirmButton button = message.new ConfirmButton(mContext.getResources().getString(2131757297), new View.OnClickListener() {
            public void onClick(View v) {
                doGetPayInfo();
            }
        });
        message.confirmBtn = button;
        mMainView.showErrorDialog(message);
        mBottomView.showErrorDialog(message);
    }
}
