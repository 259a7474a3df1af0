/*
 * Drives a one-car payment cashier panel, switching between a top loading view, a top failure view
 * and the pay content, and rendering a UniversalViewModel into the title, fee list, goods card,
 * internal pay channels and third-party pay channels. Taps on goods cards and channels become
 * PayEvent objects pushed onto the PublishSubject handed in through setPublishSubject, and every
 * state switch also emits ShowNormalView or ShowOtherView on that subject. setPublishSubject,
 * setPayParams and setBottomView should run before update, because the fee adapter takes the
 * subject only when it is created, analytics read the pay params, and channel taps and the arrival
 * style call the bottom view. setTitle shows a progress dialog that showContent and showErrorView
 * dismiss.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.kf.universal.base.a.Analytics;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.manager.UniversalPayChannelManager;
import com.kf.universal.pay.biz.model.ErrorMessage;
import com.kf.universal.pay.biz.model.UniversalPayItemModel;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.ui.IUniversalPayView;
import com.kf.universal.pay.biz.ui.IUniversalPayView.Action;
import com.kf.universal.pay.onecar.manager.PublishSubjectHolder;
import com.kf.universal.pay.onecar.manager.impl.PayEvent;
import com.kf.universal.pay.onecar.manager.impl.PayEvent.GoodsClick;
import com.kf.universal.pay.onecar.manager.impl.PayEvent.PayMethodChange;
import com.kf.universal.pay.onecar.manager.impl.PayEvent.PayMethodClick;
import com.kf.universal.pay.onecar.manager.impl.PayEvent.ShowNormalView;
import com.kf.universal.pay.onecar.manager.impl.PayEvent.ShowOtherView;
import com.kf.universal.pay.onecar.util.CheckNullUtil;
import com.kf.universal.pay.onecar.view.PayItemAdapter;
import com.kf.universal.pay.onecar.view.UniversalFailStateView;
import com.kf.universal.pay.onecar.view.UniversalLoadingStateView;
import com.kf.universal.pay.onecar.view.UniversalPaymentBaseLinearLayout;
import com.kf.universal.pay.onecar.view.contract.BillView;
import com.kf.universal.pay.onecar.view.contract.BottomView;
import com.kf.universal.pay.onecar.view.contract.OneCarPayView;
import com.kf.universal.pay.onecar.view.contract.PayItemListener;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the producer of PayEvent objects and the OneCarPayView that a controller drives
 * through loading, error, success and content states.
 */
public class UniversalPayOneCarView extends UniversalPaymentBaseLinearLayout
        implements PublishSubjectHolder<PayEvent>, OneCarPayView {



    /**
     * Kept from the constructor; it builds the goods card views and the fee adapter, gives channel
     * taps their loading string, and is cast to FragmentActivity by setTitle.
     */
    @Nullable
    private Context context;

    /**
     * title view
     */
    private TextView titleView;

    /**
     * fee list
     */
    private RecyclerView feeRecyclerView;

    /**
     * fee view
     */
    private UniversalPayFeeView feeView;

    /**
     * fee list adapter
     */
    @Nullable
    private PayItemAdapter feeAdapter;

    /**
     * pay method
     */
    private UniversalPayInternalView internalView;


    /**
     * tip view
     */
    private LinearLayout tipLayout;

    /**
     * goods card view
     */
    @Nullable
    private PayCardView cardView;


    /**
     * third pay channel
     */
    private UniversalPayThirdView thirdView;

    /**
     * show more btn
     */
    private UniversalPayExpandView expandView;

    /**
     * Created lazily by setTitle and dismissed by showContent or showErrorView, only while it is
     * added to a fragment manager.
     */
    @Nullable
    private ProgressDialogFragment progressDialog;

    /**
     * When true, updateThirdPayChannels clears isHidden on every third-party channel before
     * binding them.
     */
    private boolean forceShow = false;

    /**
     * last action
     */
    private IUniversalPayView.Action lastAction;

    /**
     * top loading view
     */
    private UniversalLoadingStateView loadingView;

    /**
     * top error view
     */
    private UniversalFailStateView failView;

    /**
     * bill view
     */
    private BillView billView;

    /**
     * pay content view
     */
    @Nullable
    private LinearLayout contentLayout;

    /**
     * pay params
     */
    private UniversalPayParams payParams;

    /**
     * event subject
     */
    private PublishSubject<PayEvent> publishSubject;

    /**
     * default channels are reported only once
     */
    private boolean needReport = true;

    /**
     * Supplied through setBottomView; third-channel taps and updateArrivalStyle call it with no
     * null check, so it has to be set before those paths run.
     */
    @Nullable
    private BottomView bottomView;


    /**
     * current view model
     */
    @Nullable
    private UniversalViewModel viewModel;
    /**
     * Result of setupGoodsInfo, computed before renderFeeList so a newly created fee adapter knows
     * whether to attach the card view.
     */
    private boolean hasGoodsInfo;

    /**
     * move confirm arrival to bottom
     */
    @Nullable
    private LinearLayout arrivalLayout;

    /**
     * Delegates with null attributes, so construction from code and from XML both go through
     * initView.
     */
    public UniversalPayOneCarView(Context context) {
        this(context, null);
    }


    public UniversalPayOneCarView(Context context, AttributeSet attrs) {
        // The layout must be inflated by initView before any other method runs, since every child
        // view reference is filled there.
        super(context, attrs);
        this.context = context;
        initView();
    }


    /**
     * Inflates the panel into this layout and caches its child views; billView is handed the bill
     * title and tip layout here so it can fill them later.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.util_pay_v_ct_onecar, this);
        titleView = findViewById(R.id.tv_title);
        billView = findViewById(R.id.bill_view);
        contentLayout = findViewById(R.id.cl_pay_content);
        feeRecyclerView = findViewById(R.id.rv_fee);
        feeView = findViewById(R.id.fee_view);

        internalView = findViewById(R.id.v_wechat);
        tipLayout = findViewById(R.id.ll_tip);
        thirdView = findViewById(R.id.rv_pay_third);
        // Sets state 1 on the third-channel adapter, which is the same object getFinPayDelegate
        // later returns.
        thirdView.getFinPayDelegate().setState(1);
        expandView = findViewById(R.id.expand_view);
        loadingView = findViewById(R.id.loading_view);
        failView = findViewById(R.id.error_view);
        TextView tvStyle = findViewById(R.id.bill_title);
        billView.setup(tvStyle, tipLayout);
        arrivalLayout = findViewById(R.id.ll_confirm_arrival);
    }


    @Override
    public void showLoading(final Action action, String text) {
        // While loading, touches are intercepted, because setViewEnabled(false) calls
        // setIntercept(true).
        setViewEnabled(false);

        // Recorded so that showSuccess can tell whether the top loading view was shown for this
        // request.
        lastAction = action;
        failView.setVisibility(GONE);

        // A pay-button action keeps the content visible and only emits ShowNormalView; any other
        // action hides the content and shows the top loading view with empty text.
        if (action == Action.CLICK_PAY_BTN) {
            if (publishSubject != null) {
                publishSubject.onNext(new ShowNormalView(viewModel != null && viewModel.showConfirmArrivalStyle));
            }

        } else {
            if (publishSubject != null) {
                publishSubject.onNext(new ShowOtherView(0));
            }
            contentLayout.setVisibility(GONE);

            loadingView.setState(UniversalLoadingStateView.State.LOADING_STATE);
            loadingView.setText("");
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showErrorView(final ErrorMessage msg) {
        // Re-enables touches so the user can act on the failure view, then emits ShowOtherView(1)
        // and shows only the failure view.
        setViewEnabled(true);
        if (publishSubject != null) {
            publishSubject.onNext(new ShowOtherView(1));
        }
        contentLayout.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        failView.setVisibility(VISIBLE);
        failView.setupView(msg);
        //if error happened , loading should set GONE immediate
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }

    }

    @Override
    public void showErrorDialog(final ErrorMessage msg) {
        // one car pay view don't need show dialog because have failView
        showErrorView(msg);
    }

    @Override
    public void showSuccess() {
        // Emits ShowOtherView(2) on every success, but does not hide the loading view itself.
        if (publishSubject != null) {
            publishSubject.onNext(new ShowOtherView(2));
        }

        // After a pay-button action the top loading view was never shown, so its success state is
        // only set for the other actions.
        if (lastAction != Action.CLICK_PAY_BTN) {
            loadingView.setState(UniversalLoadingStateView.State.SUCCESS_STATE);
            loadingView.setText("");
        }
    }

    /**
     * show contentLayout view
     */
    @Override
    public void showContent() {
        // Re-enables touches, emits ShowNormalView using the current model's confirm-arrival flag
        // (false when no model is set yet), and shows only the content layout.
        setViewEnabled(true);
        if (publishSubject != null) {
            publishSubject.onNext(new ShowNormalView(viewModel != null && viewModel.showConfirmArrivalStyle));
        }
        contentLayout.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        failView.setVisibility(GONE);
        //dismiss the progress dialog if it is showing
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * update view
     */
    @Override
    public void update(UniversalViewModel viewModel) {
        // The model is stored before rendering so later ShowNormalView events read its
        // confirm-arrival flag.
        setViewEnabled(true);
        this.viewModel = viewModel;
        //set up goods info
        hasGoodsInfo = setupGoodsInfo(viewModel);
        setTitleText(viewModel.title);
        renderFeeList(viewModel);
        updateFeeView(viewModel);
        updatePayChannels(viewModel);
        updateThirdPayChannels(viewModel);
        updateArrivalStyle(viewModel);
    }

    @Override
    public void setViewEnabled(boolean flag) {
        // The enabled flag is inverted: enabling the view turns touch interception off.
        this.setIntercept(!flag);
    }


    /**
     * set the title
     *
     * @param title: title param
     */
    private void setTitleText(String title) {
        // A null or empty title keeps whatever text the title view already shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * render fee list
     *
     * @param viewModel view model
     */
    private void renderFeeList(UniversalViewModel viewModel) {
        // Builds or refreshes the fee list adapter and derives two display flags from the fee
        // items.
        List<UniversalViewModel.FeeItem> sourceList = viewModel.mTotalFeeList;

        // With no fee items the detail label is hidden and the adapter is left as it was, so any
        // earlier list stays bound.
        if (sourceList == null || sourceList.size() == 0) {
            findViewById(R.id.tv_detail).setVisibility(GONE);
            return;
        }

        findViewById(R.id.tv_detail).setVisibility(VISIBLE);
        // Both flags default to 1 and take 2 only when a matching item has style 2; the last
        // matching item wins. For example, items of type 119 with style 2 and no type 177 give
        // showSign 2 and showReward 1.
        int showSign = 1;
        int showReward = 1;
        // the style of fee items 119 and 177 decides the adapter's flags
        for (UniversalViewModel.FeeItem mFeeItem : sourceList) {
            if (mFeeItem.type == 119) {
                showSign = (mFeeItem.style == 2) ? 2 : 1;
            } else if (mFeeItem.type == 177) {
                showReward = (mFeeItem.style == 2) ? 2 : 1;
            }
        }

        //set up data
        if (feeAdapter == null) {
            //create adapter
            feeAdapter = new PayItemAdapter(context, sourceList);
            // The subject is given to the adapter only here, so a subject set after the first
            // non-empty fee list never reaches the adapter.
            feeAdapter.setSubject(publishSubject);
            //bind item
            if (hasGoodsInfo && viewModel.mGoodsInfo != null) {
                // The goods card is attached and the selectable flag is set only when the adapter
                // is first created; later updates do not re-apply them.
                feeAdapter.setPayGoodsView(cardView, viewModel.mGoodsInfo.type);
            }
            feeAdapter.setSelectable(viewModel.showConfirmArrivalStyle);
            LinearLayoutManager showMoreLayoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false);
            feeRecyclerView.setLayoutManager(showMoreLayoutManager);
            feeRecyclerView.setAdapter(feeAdapter);
        } else {
            // Later updates only swap the items; the two flags below are re-applied on every call.
            feeAdapter.setItems(sourceList);
        }

        feeAdapter.setUseSaveCard(showSign);
        feeAdapter.setUseReward(showReward);
    }

    /**
     * Returns true only when a card view exists and has been bound to the model's goods info, and
     * false when there is no goods info or no card for its type.
     */
    private boolean setupGoodsInfo(UniversalViewModel viewModel) {
        if (viewModel.mGoodsInfo == null) {
            return false;
        }

        // The card is created once from the first goods type seen, 7 giving a member card view and
        // 1 a save card view; later updates reuse that card whatever their type.
        if (cardView == null) {
            switch (viewModel.mGoodsInfo.type) {
                case 7:
                    cardView = new UniversalPayMemberCardView(context);
                    break;
                case 1:
                    cardView = new UniversalPaySaveCardView(context);
                    break;
                default:
                    break;
            }
        }

        if (cardView == null) {
            return false;
        }

        //listen for goods card selection
        cardView.setListener(new PayCardView.SelectListener() {
            @Override
            public void onSelected(String id, int type) {
                if (UniversalPayOneCarView.this.publishSubject != null) {
                    UniversalPayOneCarView.this.publishSubject.onNext(new GoodsClick(id, type));
                }
            }
        });

        // Binding runs on every update, so the card always reflects the latest goods info.
        cardView.bind(viewModel.mGoodsInfo);

        return true;
    }

    /**
     * update view model fee view
     *
     * @param viewModel view model
     */
    private void updateFeeView(UniversalViewModel viewModel) {
        feeView.bindData(viewModel);
    }

    /**
     * update pay channels
     *
     * @param viewModel view model
     */
    private void updatePayChannels(UniversalViewModel viewModel) {
        // The internal channels are hidden when the list is null or empty; otherwise they are
        // bound and a new tap listener replaces the old one.
        List<UniversalPayItemModel> channels = UniversalViewModel.getInternalPayChannels(viewModel.paychannelsModel);
        if (CheckNullUtil.checkListEmpty(channels)) {
            internalView.setVisibility(GONE);
        } else {
            internalView.setVisibility(VISIBLE);
            internalView.setPayChannels(channels);
            internalView.setItemClickListener(new PayItemListener() {
                @Override
                public void onItemClick(int position, UniversalPayItemModel item) {
                    // State 1 with canCancel shows a loading item and posts PayMethodChange with
                    // false, state 2 does the same with true, state 3 posts PayMethodClick with
                    // the item's url, and any other state is ignored.
                    switch (item.getState()) {
                        case 1:
                            //deselect the channel if it can be cancelled
                            if (item.canCancel) {
                                //set loading item
                                internalView.setLoadingItem(position);

                                //post event
                                if (publishSubject != null) {
                                    publishSubject.onNext(new PayMethodChange(item.id,
                                            false));
                                }
                            }
                            break;
                        case 2:
                            internalView.setLoadingItem(position);
                            if (publishSubject != null) {
                                publishSubject.onNext(new PayMethodChange(item.id,
                                        true));
                            }
                            break;
                        case 3:
                            if (publishSubject != null) {
                                publishSubject.onNext(new PayMethodClick(item.id, item.url));
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * update third pay channels
     *
     * @param viewModel view model
     */
    @SuppressWarnings("ConstantConditions")
    private void updateThirdPayChannels(UniversalViewModel viewModel) {
        // An empty list hides both the third-party list and the expand view; otherwise the list is
        // shown with the amounts, channels, params and tap listener.
        List<UniversalPayItemModel> channels = UniversalViewModel.getThirdPayChannels(viewModel.paychannelsModel);
        if (CheckNullUtil.checkListEmpty(channels)) {
            thirdView.setVisibility(GONE);
            expandView.setVisibility(GONE);
        } else {
            if (forceShow) {
                //show the channels that are hidden
                for (UniversalPayItemModel item : channels) {
                    item.isHidden = false;
                }
            }

            // Exposure events are sent only for the first non-empty channel list, since needReport
            // is then cleared for the life of this view.
            if (needReport) {
                for (UniversalPayItemModel data : channels) {
                    // Every channel in state 1 sends a default-channel event with its id, plus the
                    // order and business ids when pay params are set.
                    if (data != null && data.getState() == 1) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("pay_channel", data.id);
                        if (payParams != null) {
                            params.put("order_id", payParams.oid);
                            params.put("business_id", payParams.bid);
                        }

                        // detailId stays 0 unless some fee item has type 2008, in which case it
                        // becomes 2008.
                        int detailId = 0;
                        if (viewModel.mTotalFeeList != null) {
                            for (UniversalViewModel.FeeItem totalFee : viewModel.mTotalFeeList) {
                                if (totalFee.type == 2008) {
                                    detailId = totalFee.type;
                                }
                            }
                        }

                        params.put("detail_id", detailId);
                        Analytics.trackEvent("kf_pay_default_channel", params);
                    }
                    // The month-pay channel also sends its own event, with default_checkbox 1 when
                    // its state is 1 and 0 otherwise.
                    if (data != null && data.id == UniversalPayChannelManager.CHANNEL_MONTH_PAY) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("realname_status", data.realNameStatus);
                        params.put("default_checkbox", data.getState() == 1 ? 1 : 0);
                        params.put("status", data.needSign);
                        Analytics.trackEvent("fin_pay_xzyf_cashier_sw", params);
                    }
                }
                needReport = false;
            }

            // The expand view is hidden in both branches, so it is never shown by this method.
            expandView.setVisibility(GONE);
            thirdView.setVisibility(VISIBLE);
            // The amounts reach the channel adapter before the channels, so the list renders with
            // this model's values.
            thirdView.setPayAmount(viewModel.mShouldPayFee);
            thirdView.setDiscountAmount(viewModel.mPromoFee);
            thirdView.setPayChannels(channels);
            thirdView.setPayParams(payParams);
            thirdView.setItemClickListener(new PayItemListener() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onItemClick(int position, UniversalPayItemModel item) {

                    // Handles states the same way as the internal channels, but a change also
                    // shows the bottom view's loading with the loading tip; state 1 without
                    // canCancel changes nothing.
                    switch (item.getState()) {
                        case 1:
                            //deselect the channel if it can be cancelled
                            if (item.canCancel) {
                                //set loading item
                                thirdView.setLoadingItem(position);

                                //post event
                                if (publishSubject != null) {
                                    publishSubject.onNext(new PayMethodChange(item.id,
                                            false));
                                }
                                //set show loading
                                bottomView.showLoading(Action.GET_PAY_INFO,
                                        context.getString(R.string.universal_pay_loading_tips));
                            }
                            break;
                        case 2:
                            thirdView.setLoadingItem(position);
                            if (publishSubject != null) {
                                publishSubject.onNext(new PayMethodChange(item.id,
                                        true));
                            }
                            //set show loading
                            bottomView.showLoading(Action.GET_PAY_INFO,
                                    context.getString(R.string.universal_pay_loading_tips));
                            break;
                        case 3:
                            if (publishSubject != null) {
                                publishSubject.onNext(new PayMethodClick(item.id, item.url));
                            }
                            break;
                        default:
                            break;
                    }
                    // A click event is tracked for every tap, whatever the channel's state and
                    // whether any PayEvent was posted.
                    Map<String, Object> params = new HashMap<>();
                    params.put("page", "pay");
                    params.put("pay_channel", item.id);
                    if (payParams != null) {
                        params.put("order_id", payParams.oid);
                        params.put("business_id", payParams.bid);
                    }
                    Analytics.trackEvent("kf_pay_payWay_ck", params);
                }
            });
        }
    }

    @Override
    public void setPayParams(UniversalPayParams payParams) {
        this.payParams = payParams;
    }


    @Override
    public void setTitle(String title) {
        // Despite its name, this shows a progress dialog; the text is set only when the dialog is
        // first created, so later titles are ignored.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
            progressDialog.setContent(title, false);
        }
        if (!progressDialog.isAdded()) {
            // The context must be a FragmentActivity; the dialog is shown only when it is not
            // already added, so repeated calls don't stack dialogs.
            progressDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
        }
    }

    @Override
    public Action getLastAction() {
        return lastAction;
    }

    @Override
    public BillView getBillView() {
        return billView;
    }

    @Override
    public PayCardController getFinPayDelegate() {
        // Exposes the third-channel adapter itself, which also implements PayCardController.
        return thirdView.getFinPayDelegate();
    }

    @Override
    public void setBottomView(BottomView bottomView) {
        this.bottomView = bottomView;
    }

    @Override
    public void setPublishSubject(@NonNull PublishSubject<PayEvent> publishSubject) {
        this.publishSubject = publishSubject;
    }

    @SuppressWarnings("ConstantConditions")
    private void updateArrivalStyle(UniversalViewModel viewModel) {
        // Only a true flag changes anything: the arrival layout is hidden and the bottom view is
        // shown; a false flag leaves both as they were.
        if (viewModel.showConfirmArrivalStyle) {
            arrivalLayout.setVisibility(GONE);
            bottomView.show();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
