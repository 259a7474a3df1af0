/*
 * Renders the passenger card for an order in service and keeps a nested PassengerInfoNaviView in
 * step with it. Most contract setters update the full card and then forward the same value to the
 * navi view, so both layouts hold the same data and switchViewType only decides which one is
 * visible. Child views are looked up in the container given at construction, which is either this
 * view or an outside parent, and the two price bars are looked up there on each update. Several
 * methods read the current order from OrderCache instead of trusting their arguments.
 */
package com.didi.sdk.business.order_serving.serving.component.passengerinfo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.serving.component.getPassenger.PriceGetPassengerView;
import com.didi.sdk.business.order_serving.serving.component.overtime.OvertimeInfo;
import com.didi.sdk.business.order_serving.serving.component.overtime.PriceSafeguardView;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter.PassengerInfoPresenter;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter.ViewType;
import com.didi.sdk.business.order_serving.serving.component.subpassengerinfo.view.SubPassengerInfoView;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.tripend.rating.util.RatingNameSplitter;
import com.didi.sdk.business.view.contact.ContactButtonHelper;
import com.didi.sdk.foundation.im.ImUnReadMsgCountView;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;

/**
 * 乘客信息
 */
public class PassengerInfoView extends FrameLayout implements View.OnClickListener, PassengerInfoViewContract {

    private PassengerInfoPresenter presenter;

    private View normalView;
    private PassengerInfoNaviView naviView;
    private KfTextView statusText;
    private KfTextView moreDetailView;

    private KfTextView nickNameText;
    private ImageView callButton;

    private RelativeLayout imLayout;
    private ImUnReadMsgCountView imUnReadView;

    private View fromAddLayout;
    private KfTextView fromAddText;
    private View toAddLayout;
    private KfTextView toAddText;

    private KfTextView tipText;
    private RelativeLayout tipLayout;
    private KfTextView nickNameTagText;
    private SubPassengerInfoView subPassengerInfoView;
    /**
     * context supplies the resources for buildStatusText. container is where the layout was
     * inflated and where every later findViewById searches.
     */
    private Context context;
    private ViewGroup container;

    public PassengerInfoView(Context context) {
        super(context);
        initView(context);
    }

    public PassengerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PassengerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * When container is given, the layout is inflated into it and the fields below are looked up
     * there, including normal_view, navi_view, the tip views and the sub-passenger view.
     */
    public PassengerInfoView(Context context, ViewGroup container, String hostActivityName) {
        super(context);
        // A null container falls back to this view, matching what the other constructors do.
        initViews(context, container == null ? this : container);
    }

    private void initView(Context context) {
        initViews(context, this);

    }

    /**
     * Inflates the state layout into container and resolves every child from container rather than
     * from this view, so the same lookups work when the layout lives in an outside parent. The
     * navi view comes from this inflated layout, and every forwarding call below depends on
     * navi_view being present in it.
     */
    private void initViews(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        inflate(context, R.layout.kf_view_order_serving_state, container);

        statusText = container.findViewById(R.id.statusText);
        moreDetailView = container.findViewById(R.id.moreDetailBtn);
        nickNameText = container.findViewById(R.id.nickName);
        nickNameTagText = container.findViewById(R.id.nickName_tag);
        callButton = container.findViewById(R.id.call);

        imLayout = container.findViewById(R.id.im);
        imUnReadView = container.findViewById(R.id.im_unread);

        fromAddLayout = container.findViewById(R.id.ta_layout);
        fromAddText = container.findViewById(R.id.fromAdd);
        toAddLayout = container.findViewById(R.id.tb_layout);
        toAddText = container.findViewById(R.id.toAdd);

        normalView = container.findViewById(R.id.normal_view);
        naviView = container.findViewById(R.id.navi_view);
        ApiProvider.getInstance().clearCancelState();
        bindClickListeners();

        tipText = container.findViewById(R.id.grab_fail_tip);
        tipLayout = container.findViewById(R.id.tip_layout);
        subPassengerInfoView = container.findViewById(R.id.sub_passenger_info_view);
    }

    @Override
    public void showTip(String tip) {
        tipText.setText(tip);
        tipLayout.setVisibility(VISIBLE);
    }

    @Override
    public void hideTip() {
        tipLayout.setVisibility(GONE);
    }


    private void bindClickListeners() {
        callButton.setOnClickListener(this);
        imLayout.setOnClickListener(this);
    }

    @Override
    public void setPresenter(PassengerInfoPresenter presenter) {
        // Must run before any click reaches onClick, which calls the presenter directly. The same
        // presenter is passed to the navi view so its buttons reach it too, and the sub-passenger
        // view found in initViews is registered with the presenter.
        this.presenter = presenter;
        naviView.setPresenter(presenter);
        this.presenter.setSubPassengerView(subPassengerInfoView);
    }
    @Override
    public void setNickName(String nickName) {
        // The split result carries the main name in entry 0 and an optional tag in entry 1, and
        // the tag label is shown only when that entry is non-empty. A null result leaves both
        // labels unchanged.
        String[] names = RatingNameSplitter.split(nickName);
        if (names != null) {
            nickNameText.setText(names[0]);
            if (!TextUtils.isEmpty(names[1])) {
                nickNameTagText.setText(names[1]);
                nickNameTagText.setVisibility(VISIBLE);
            } else {
                nickNameTagText.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setFromAdd(String fromAdd) {
        // A blank address hides its whole row instead of showing an empty label. The raw value,
        // blank or not, still goes to the navi view, which stores it for its own address line.
        if (!SpannableUtilsKt.isBlankText(fromAdd)) {
            fromAddText.setText(fromAdd);
            fromAddLayout.setVisibility(VISIBLE);
        } else {
            fromAddLayout.setVisibility(GONE);
        }
        naviView.setFromAdd(fromAdd);
    }

    @Override
    public void setToAdd(String toAdd) {
        if (!SpannableUtilsKt.isBlankText(toAdd)) {
            toAddText.setText(toAdd);
            toAddLayout.setVisibility(VISIBLE);
        } else {
            toAddLayout.setVisibility(GONE);
        }
        naviView.setToAdd(toAdd);
    }

    @Override
    public void resetImUnReadCount() {
        imUnReadView.resetCount();
        naviView.resetImUnReadCount();
    }

    @Override
    public void setIMSessionId(long imSessionId) {
        imUnReadView.setSessionId(imSessionId);
        naviView.setIMSessionId(imSessionId);
    }

    @Override
    public void switchViewType(ViewType viewType) {
        // NAV_VIEW hides the full card and normally shows the navi strip. It keeps the strip
        // hidden as well when the order is at status category 4 and is not a reservation. Making
        // the navi view visible triggers its setVisibility override, which refreshes its address
        // line.
        switch (viewType) {
            case NAV_VIEW:
                normalView.setVisibility(GONE);
                NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
                if (orderInfo != null && orderInfo.getStatusCategory() == 4
                        && !orderInfo.isReservationOrder()) {
                    naviView.setVisibility(GONE);
                } else {
                    naviView.setVisibility(VISIBLE);
                }
                break;
            case NOMAl_VIEW:
                // Shows the full card and hides the strip. Any other view type leaves both
                // visibilities untouched.
                normalView.setVisibility(VISIBLE);
                naviView.setVisibility(GONE);
                break;
        }
    }
    @Override
    public void bindImButton(IMServiceProvider.ContactBtnControlInfo contactBtnControlInfo) {
        // The full-card chat button and the navi chat button are bound with the same control info,
        // so both follow one configuration. The runnable records a chat click tagged
        // order_serving.
        ContactButtonHelper.bindContactButton(imLayout, imUnReadView, this, contactBtnControlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackImClickByType("order_serving");
            }
        });
        naviView.bindImButton(contactBtnControlInfo);
    }
    @Override
    public void bindPhoneButton(IMServiceProvider.ContactBtnControlInfo contactBtnControlInfo) {
        ContactButtonHelper.bindButtonWithControl(callButton, this, contactBtnControlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackPhoneClickByType("order_serving");
            }
        });
        naviView.bindPhoneButton(contactBtnControlInfo);
    }

    @Override
    public void setGoTravelDetailBtnClickListener(OnClickListener onClickListener) {
        moreDetailView.setOnClickListener(onClickListener);
        naviView.setGoTravelDetailBtnClickListener(onClickListener);
    }

    /**
     * Produces text only for a reservation order with a non-blank statusTitle: the title followed
     * by the wait_order_yue_tag string, highlighted in the app's highlight color. Otherwise it
     * returns null, and setStatusText passes that null on.
     */
    private CharSequence buildStatusText() {
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo == null) {
            return null;
        }

        if (!orderInfo.isReservationOrder() || SpannableUtilsKt.isBlankText(orderInfo.statusTitle)) {
            return null;
        }

        return SpannableUtilsKt.highlightText(
                orderInfo.statusTitle + context.getResources().getString(R.string.wait_order_yue_tag),
                AppInfoService.getInstance().getHighlightColor());
    }

    private boolean isPendingStatus() {
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo == null) {
            return false;
        }
        return orderInfo.getStatusCategory() == 1
                || orderInfo.getStatusCategory() == -2;
    }

    @Override
    public void setStatusText(CharSequence charSequence) {
        // The order is read again only after isPendingStatus has returned true, which requires a
        // cached order. For a pending reservation, the caller's text is replaced by
        // buildStatusText. The navi view then applies its own override, which only fires at status
        // category 4, so the two replacements never apply to the same order.
        if (isPendingStatus() && OrderCache.getInstance().getCurrentOrder().isReservationOrder()) {
            charSequence = buildStatusText();
        }
        statusText.setText(charSequence);
        naviView.setStatusText(charSequence);
    }

    @Override
    public void updatePriceSafeguard(OvertimeInfo overtimeInfo, boolean needReset) {
        try {
            // The bar is looked up on every update, and a layout without price_safeguard makes the
            // call do nothing. Any exception thrown while filling the bar is caught and printed
            // instead of reaching the caller.
            PriceSafeguardView priceSafeguardView = container.findViewById(R.id.price_safeguard);
            if (null == priceSafeguardView) {
                return;
            }

            // needReset takes priority over the payload: the bar is hidden and reset even when
            // overtimeInfo is complete.
            if (needReset) {
                priceSafeguardView.setVisibility(GONE);
                priceSafeguardView.reset(true);
                return;
            }
            if (null == overtimeInfo || null == overtimeInfo.data || null == overtimeInfo.data.barInfo) {
                priceSafeguardView.setVisibility(GONE);
                return;
            }
            priceSafeguardView.setVisibility(VISIBLE);
            OvertimeInfo.Data.BarInfo barInfo = overtimeInfo.data.barInfo;
            // barStatus 1 shows the in-progress bar with icon and text. 2 shows the finished bar
            // with the coin animation image and the price text and unit. 0 or any other value
            // hides and resets the bar, the same way needReset does.
            switch (barInfo.barStatus) {
                case 1:
                    priceSafeguardView.showProcessing(
                            barInfo.headIconImgUrl,
                            barInfo.barText,
                            true);
                    break;
                case 2:
                    priceSafeguardView.showFinished(
                            barInfo.headIconImgUrl,
                            barInfo.animCoinImgUrl,
                            barInfo.barText,
                            barInfo.barPriceText,
                            barInfo.barPriceUnit,
                            true);
                    break;
                case 0:
                default:
                    priceSafeguardView.setVisibility(GONE);
                    priceSafeguardView.reset(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePriceGetPassenger(OvertimeInfo overtimeInfo, boolean needReset) {
        try {
            PriceGetPassengerView priceGetPassengerView = container.findViewById(R.id.price_get_passenger);
            if (null == priceGetPassengerView) {
                return;
            }

            // Here a reset only calls reset and leaves the bar's current visibility unchanged,
            // unlike the safeguard bar.
            if (needReset) {
                priceGetPassengerView.reset(true);
                return;
            }
            // A missing payload at any level hides the bar. Otherwise the bar is shown with the
            // award description and the gradient and highlight colors from awardBarInfo.
            if (null == overtimeInfo || null == overtimeInfo.data || null == overtimeInfo.data.awardBarInfo) {
                priceGetPassengerView.setVisibility(GONE);
                return;
            }
            priceGetPassengerView.setVisibility(VISIBLE);
            OvertimeInfo.Data.AwardBarInfo barInfo = overtimeInfo.data.awardBarInfo;
            priceGetPassengerView.showPrice(
                    barInfo.desc,
                    barInfo.backgroundColorFrom,
                    barInfo.backgroundColorTo,
                    barInfo.highlightFontColor,
                    true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by id. setPresenter must have run
        // before any click, because the presenter is called directly.
        if (v.getId() == R.id.call) {
            presenter.callPassenger();
        } else if (v.getId() == R.id.im) {
            presenter.openChat();
        }
    }

    @Override
    public View getView() {
        return this;
    }

}
