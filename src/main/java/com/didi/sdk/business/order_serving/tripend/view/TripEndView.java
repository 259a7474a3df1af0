/*
 * Renders the trip-end screen for one or more finished orders and wires its buttons to presenter
 * callbacks, dialogs and network requests. onCreateView inflates the layout, caches the top-level
 * views and then calls presenter.onStart. After that the presenter pushes data in through
 * bindDetail, updateButtonStyle, showOverdueGuide and updatePayStatus. bindDetail builds one card
 * per order with createOrderView and tags each card with its index, which is how updatePayStatus
 * finds that card later. The ban and cancel-fee buttons on a card start requests whose callbacks
 * re-bind or hide parts of that same card. The orderId field set by reportTripEnd is what most
 * click trackers report, so tracking that fires before that call passes null.
 */
package com.didi.sdk.business.order_serving.tripend.view;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.ConfigManager;
import com.didi.sdk.business.api.ContactConfigManager;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.NavigationRequest;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.serving.model.NOrderReceiveCancelFeeResponse;
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi;
import com.didi.sdk.business.order_serving.tripend.TripEndContract;
import com.didi.sdk.business.order_serving.tripend.pojo.BanInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.ClearDestButton;
import com.didi.sdk.business.order_serving.tripend.pojo.ClearDestInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.CustomerServiceDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndOrderDetail;
import com.didi.sdk.business.order_serving.tripend.rating.BanData;
import com.didi.sdk.business.order_serving.tripend.rating.request.BanRequest;
import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcBan;
import com.didi.sdk.business.order_serving.tripend.widget.BottomButtonsView;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.contact.ContactButtonHelper;
import com.didi.sdk.foundation.im.ImUnReadMsgCountView;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.BubblePopup;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.tag.TagInfo2;
import com.didi.sdk.tools.widgets.tag.TagFlowLayout;
import com.didi.sdk.util.ColorUtil;
import com.didi.sdk.util.DensityUtil;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * View half of the trip-end contract. It keeps no data model beyond the orderId and pageType
 * fields and reads the current scene through presenter.getState().
 */
public class TripEndView implements TripEndContract.AppraiseGuideView {
    /**
     * Host activity. It serves as the context for dialogs, web pages and toasts, and late
     * callbacks check isDestroyed on it before touching views.
     */
    private final TripEndActivity  activity;

    /**
     * Stays null until onCreateView runs. updatePayStatus checks it, but createOrderView and
     * bindTotalFee use it directly, so those two need onCreateView to have run first.
     */
    private ViewGroup rootView;
    /**
     * Must be set through setPresenter before onCreateView, because onCreateView calls
     * presenter.onStart without a null check.
     */
    private TripEndContract.TripEndActions presenter;
    /**
     * 行程结束底部按钮.
     */
    private BottomButtonsView      bottomButtons;

    private LinearLayout           detailContainer;

    private RelativeLayout         topBoxLayout;
    private KfTextView             topTextView;
    private ImageView              topArrowView;

    private KfTextView             feeValueView;
    private KfTextView             feeUnitView;

    private KfTextView             feeTitleView;
    private LinearLayout           feeLayout;

    private TagFlowLayout          tagLayout;

    private LinearLayout           bonusContainer;

    private String                 sourceId;
    /**
     * Page-level order id from reportTripEnd, used only for tracking. The per-card detail.oid is
     * what the ban, cancel-fee and fee-detail requests send.
     */
    private String                 orderId;
    /**
     * 页面来源类型.
     */
    private final int              pageType;


    /**
     * pageType is fixed for the view's lifetime. computeStyle treats the value 3 the same way as
     * support scene 2.
     */
    public TripEndView(TripEndActivity activity, int pageType) {
        this.activity = activity;
        this.pageType = pageType;
    }

    @Override
    public void setPresenter(TripEndContract.TripEndActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot set to true, inflate returns container itself, so rootView is the host
        // container. This is why removeAllViews in onDestroyView empties the whole screen.
        rootView = (ViewGroup)inflater.inflate(R.layout.one_sdk_activity_trip_end_new, container, true);
        topBoxLayout = (RelativeLayout) rootView.findViewById(R.id.fl_trip_end_top_box);
        topTextView = (KfTextView) rootView.findViewById(R.id.tv_trip_end_top_box);
        bottomButtons = (BottomButtonsView) rootView.findViewById(R.id.bottom_buttons);
        topArrowView = (ImageView) rootView.findViewById(R.id.tv_top_arrow);
        feeValueView = (KfTextView) rootView.findViewById(R.id.tv_trip_fee_value);
        feeUnitView = (KfTextView) rootView.findViewById(R.id.tv_trip_fee_unit);
        detailContainer = (LinearLayout) rootView.findViewById(R.id.ll_detail_box_container);
        feeLayout = (LinearLayout) rootView.findViewById(R.id.ll_trip_fee_container);
        feeTitleView = (KfTextView) rootView.findViewById(R.id.tv_trip_fee_title);
        tagLayout = (TagFlowLayout) rootView.findViewById(R.id.tag_trip_end);
        bonusContainer = rootView.findViewById(R.id.ll_bonus_container);

        // Called last so every cached view field is assigned before the presenter can drive any
        // bind method.
        presenter.onStart();
    }

    @Override
    public BaseRawActivity getActivity() {
        return this.activity;
    }

    @Override
    public void onDestroyView() {
        // Child views are cleared before the presenter is stopped. The rootView check covers a
        // destroy that happens without a prior onCreateView.
        if (rootView != null) {
            rootView.removeAllViews();
        }
        presenter.onStop();
    }

    /**
     * 记录订单号并上报行程结束事件.
     */
    public void reportTripEnd(String orderId) {
        // The id is stored before the event is sent, so click trackers that run later report the
        // same order.
        this.orderId = orderId;

        HashMap<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        EventTracker.getInstance().trackEvent("trip_end", map);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * 渲染detailContainer.
     */
    public void bindDetail(TripEndDetail detail) {
        // Data that arrives after the activity is destroyed is dropped without any binding.
        if(activity.isDestroyed()) return;
        // bindTopAndFee reads orderDetail.mTopTextBox directly, so orderDetail must be non-null;
        // tripInfo is allowed to be null.
        bindTopAndFee(detail.orderDetail, detail.tripInfo);

        List<TripEndOrderDetail> orders = detail.orders;
        if (orders != null) {
            // Each order with at least one bonus adds one TripEndBonusView that shows only its
            // first bonus entry. For example, three orders of which two carry bonuses add two
            // bonus views.
            for (TripEndOrderDetail order : orders) {
                if (order != null && order.bonusInfos != null && order.bonusInfos.size() > 0) {
                    bonusContainer.setVisibility(View.VISIBLE);
                    TripEndBonusView bonusView = new TripEndBonusView(bonusContainer.getContext());
                    bonusView.setData(order.bonusInfos.get(0));
                    bonusContainer.addView(bonusView);
                }
            }
        }
        // A null or empty order list hides the whole detail container, and no cards are built.
        if (orders != null && !orders.isEmpty()) {
            detailContainer.setVisibility(View.VISIBLE);

            for (int i = 0; i < orders.size(); i++) {
                View orderView = createOrderView(detailContainer, orders.get(i), detail.mCustomerServiceDetail);
                // The tag is the fixed prefix plus the list index, so updatePayStatus(isPaid, 1)
                // finds the second card. The index must therefore follow the order of
                // detail.orders.
                orderView.setTag("TripEndNewDetailView"+i);
                detailContainer.addView(orderView);
            }
        } else {
            detailContainer.setVisibility(View.GONE);
        }

        // setTags is called on every bind: with the trip's tags when there are some, and otherwise
        // with an empty list.
        List<TagInfo2> info2s = new ArrayList<>();
        if (detail.tripInfo != null && detail.tripInfo.tagInfo != null && detail.tripInfo.tagInfo.size() > 0) {
            info2s.addAll(detail.tripInfo.tagInfo);
        }

        tagLayout.setTags(info2s);

    }

    /**
     * [载入顶部提示框和费用说明]
     */
    public void bindTopAndFee(final TripEndOrderDetail detail, TripEndDetail.TripInfo tripInfo) {
        // The top box appears only for non-blank text. The click handler and the arrow are added
        // only when a URL is also present.
        if (!SpannableUtilsKt.isBlankText(detail.mTopTextBox)) {
            topBoxLayout.setVisibility(View.VISIBLE);
            topTextView.setText(detail.mTopTextBox);
            if (!SpannableUtilsKt.isBlankText(detail.mTopTextBoxUrl)) {
                topBoxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ClickThrottle drops rapid repeated taps, so a double tap opens the page
                        // once.
                        if (!ClickThrottle.isRapidTap()) {
                            WebNavigator.getInstance().openUrl(topBoxLayout.getContext(), detail.mTopTextBoxUrl);
                        }

                    }
                });
                topArrowView.setVisibility(View.VISIBLE);
            }
        } else {
            topBoxLayout.setVisibility(View.GONE);
        }
        // The fee block needs tripInfo and a totalFee above zero, so a zero fee hides it. The
        // value is shown through String.valueOf with no formatting. The title and unit are each
        // hidden on their own when blank.
        if (tripInfo != null && tripInfo.totalFee > 0) {
            feeLayout.setVisibility(View.VISIBLE);
            feeValueView.setText(String.valueOf(tripInfo.totalFee));
            if (!SpannableUtilsKt.isBlankText(tripInfo.title)) {
                feeTitleView.setVisibility(View.VISIBLE);
                feeTitleView.setText(tripInfo.title);
            } else {
                feeTitleView.setVisibility(View.GONE);
            }

            if (!SpannableUtilsKt.isBlankText(tripInfo.unit)) {
                feeUnitView.setVisibility(View.VISIBLE);
                feeUnitView.setText(tripInfo.unit);
            } else {
                feeUnitView.setVisibility(View.GONE);
            }

        } else {
            feeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 创建详情栏View.
     */
    public View createOrderView(ViewGroup parent, final TripEndOrderDetail detail, CustomerServiceDetail agentDetail) {
        // attachToRoot is false so that bindDetail can set the card's tag and add the card itself.
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.one_sdk_triplayout_new, parent, false);
        LinearLayout beginLayout = (LinearLayout) view.findViewById(R.id.ll_begin_container);
        LinearLayout endLayout = (LinearLayout) view.findViewById(R.id.ll_end_container);
        LinearLayout timeLayout = (LinearLayout) view.findViewById(R.id.ll_time_container);

        KfTextView beginTextView = (KfTextView) view.findViewById(R.id.tv_detail_content_begin);
        KfTextView endTextView = (KfTextView) view.findViewById(R.id.tv_detail_content_end);
        KfTextView nicknameView = (KfTextView) view.findViewById(R.id.tv_nickname);
        KfTextView startTimeView = (KfTextView) view.findViewById(R.id.tv_start_time);

        // The passenger count is appended only when a nickname is present. For example, nickname X
        // with passengerCount "2" renders as "X · 2人".
        if(SpannableUtilsKt.isBlankText(detail.nickname)){
            nicknameView.setVisibility(View.GONE);
        } else {
            nicknameView.setVisibility(View.VISIBLE);
            StringBuilder nickname = new StringBuilder(detail.nickname);
            if (!SpannableUtilsKt.isBlankText(detail.passengerCount)) {
                nickname.append(" · " + detail.passengerCount);
                nickname.append("人");
            }
            nicknameView.setText(nickname.toString());
        }
        if(SpannableUtilsKt.isBlankText(detail.startTime)){
            timeLayout.setVisibility(View.GONE);
        } else {
            timeLayout.setVisibility(View.VISIBLE);
            // startTime is passed as the format argument of a string resource instead of being
            // shown raw.
            startTimeView.setText(rootView.getContext().getResources().getString(R.string.one_sdk_nyello_trip_end_st, detail.startTime));
        }

        String beginText = detail.getStartName();
        // The help icon depends only on mMurkyTip and is bound even when the begin row is hidden
        // just below.
        bindHelpIcon(detail.mMurkyTip, beginTextView);

        if (!SpannableUtilsKt.isBlankText(beginText)) {
            beginTextView.setText(beginText);
            beginLayout.setVisibility(View.VISIBLE);
        } else {
            beginLayout.setVisibility(View.GONE);
        }

        String endText = detail.getEndName();
        if (!SpannableUtilsKt.isBlankText(endText)) {
            endTextView.setText(endText);
            endLayout.setVisibility(View.VISIBLE);
        } else {
            endLayout.setVisibility(View.GONE);
        }

        // The contact buttons are bound first, then the cancel panel. The sections below are
        // order-dependent because they share one row.
        bindImButton(view, detail.imControlInfo, detail);

        bindPhoneButton(view,detail);

        bindCancelInfo(view, detail);
        // Customer service has to bind before the ban button. bindBanButton reads the visibility
        // of tv_agent_service_text to decide whether the shared rl_agent_service row can be
        // hidden.
        bindCustomerService(view, agentDetail);

        bindBanButton(view, detail.banInfo, detail.oid);

        bindTotalFee(view, detail);

        return view;
    }

    /**
     * A null phoneControlInfo hides the button. Otherwise ContactButtonHelper attaches the click
     * handler, which delegates to ApiProvider, and the Runnable that reports the phone tracking
     * event.
     */
    private void bindPhoneButton(View view, final TripEndOrderDetail detail) {
        ImageView phoneButton = (ImageView) view.findViewById(R.id.iv_phone2);
        IMServiceProvider.ContactBtnControlInfo phoneControlInfo = detail.phoneControlInfo;

        if (phoneControlInfo == null) {
            phoneButton.setVisibility(View.GONE);
            return;
        }

        // The show callback fires each time a card with phone control info is built, before the
        // button is bound.
        ApiProvider.getInstance().onPhoneButtonShow(getActivity(), detail);

        phoneButton.setVisibility(View.VISIBLE);
        ContactButtonHelper.bindButtonWithControl(phoneButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiProvider.getInstance().onPhoneButtonClick(getActivity(), detail);
            }
        }, phoneControlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackPhoneCall("trip_cancel", orderId, detail.type);
            }
        });
    }

    /**
     * Same pattern as the phone button, applied to the IM icon and its unread-count view. A null
     * controlInfo hides the whole icon layout.
     */
    private void bindImButton(View view, IMServiceProvider.ContactBtnControlInfo controlInfo, final TripEndOrderDetail detail) {
        RelativeLayout imIconLayout = (RelativeLayout) view.findViewById(R.id.rl_im_icon_layout);
        ImUnReadMsgCountView unReadMsgCountView = (ImUnReadMsgCountView) view.findViewById(R.id.iv_common_im2);
        if (controlInfo == null) {
            imIconLayout.setVisibility(View.GONE);
            return;
        }

        imIconLayout.setVisibility(View.VISIBLE);
        ContactButtonHelper.bindContactButton(imIconLayout, unReadMsgCountView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactConfigManager.getInstance().openIm(getActivity(), detail);
            }
        }, controlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackImClick("trip_cancel", orderId, detail.type);
            }
        });
    }

    /**
     * The ban text shares the rl_agent_service row and the empty spacer with the customer-service
     * link. The ban is shown only when banInfo.isShow equals 1. requestBan calls this method again
     * after a successful ban to switch the card into its banned state.
     */
    private void bindBanButton(final View view, final BanInfo banInfo, final String orderId) {
        final LinearLayout rlAgentService = (LinearLayout) view.findViewById(R.id.rl_agent_service);
        final KfTextView tvBanText = (KfTextView) view.findViewById(R.id.tv_ban_text);
        KfTextView tvAgentServiceText = (KfTextView) view.findViewById(R.id.tv_agent_service_text);
        View empty = view.findViewById(R.id.empty_view);
        // The row is hidden only when the service text is also gone. For example, isShow 0 with no
        // service link removes the whole row, while isShow 0 with a link keeps the row for the
        // link.
        if (banInfo == null || banInfo.isShow != 1) {
            tvBanText.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            if (tvAgentServiceText.getVisibility() == View.GONE) {
                rlAgentService.setVisibility(View.GONE);
            }
            return ;
        }
        // requestBan sends banInfo.orderId, so this assignment ties the request to this card's
        // order.
        banInfo.orderId = orderId;
        tvBanText.setVisibility(View.VISIBLE);
        if (!SpannableUtilsKt.isBlankText(banInfo.notBanButtonText)) {
            tvBanText.setText(banInfo.notBanButtonText);
        }

        // The listener is attached in both states. A banned card still blocks new confirmations
        // because setEnabled(false) is applied below.
        tvBanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBan(view, banInfo, orderId);
            }
        });

        // When hasBaned is 1, the text is hasBanedTitle or a default banned string, and the button
        // is disabled. Otherwise the text is notBanButtonText or a default ban string, and the
        // button is enabled.
        if (banInfo.hasBaned == 1) {
            if (!SpannableUtilsKt.isBlankText(banInfo.hasBanedTitle)) {
                tvBanText.setText(banInfo.hasBanedTitle);
            } else {
                tvBanText.setText(R.string.one_sdk_nyello_trip_end_banned_toast);
            }
            tvBanText.setEnabled(false);
        } else {
            if (SpannableUtilsKt.isBlankText(banInfo.notBanButtonText)) {
                tvBanText.setText(R.string.one_sdk_nyello_trip_end_ban_button);
            } else {
                tvBanText.setText(banInfo.notBanButtonText);
            }
            tvBanText.setEnabled(true);
        }
    }

    /**
     * A card without a link URL hides the service text and the spacer but leaves the row for
     * bindBanButton to decide. With a link, the row is forced visible and the title falls back to
     * a default string when blank.
     */
    public void bindCustomerService(View view, final CustomerServiceDetail detail) {
        final LinearLayout rlCustomerService = (LinearLayout) view.findViewById(R.id.rl_agent_service);
        final KfTextView tvCustomerService = (KfTextView) view.findViewById(R.id.tv_agent_service_text);
        View empty = view.findViewById(R.id.empty_view);
        if (detail == null || SpannableUtilsKt.isBlankText(detail.mLinkUrl)) {
            empty.setVisibility(View.GONE);
            tvCustomerService.setVisibility(View.GONE);
        } else {
            rlCustomerService.setVisibility(View.VISIBLE);
            tvCustomerService.setText(SpannableUtilsKt.isBlankText(detail.mTitle) ? ColorUtil.getString(getActivity(), R.string.one_sdk_nyello_contact_agent) : detail.mTitle);
            tvCustomerService.setVisibility(View.VISIBLE);
            tvCustomerService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while throttled or once the activity is destroyed, so no
                    // page opens on a dead context.
                    if(!ClickThrottle.isRapidTap() && !AndroidUtil.isActivityDestroyed(getActivity())) {
                        WebNavigator.getInstance().openUrl(getActivity(), detail.mLinkUrl);
                        ServingTracker.trackContactService("trip_cancel", orderId);
                    }
                }
            });
        }
    }

    /**
     * The cancel panel appears only when cancelInfo exists. Inside it, the title, the content, the
     * two fee buttons and the rule link are each shown or hidden on their own.
     */
    public void bindCancelInfo(View view, final TripEndOrderDetail detail) {
        LinearLayout cancelPanelLayout = (LinearLayout) view.findViewById(R.id.cancel_panel);
        LinearLayout evaluateLayout = (LinearLayout) view.findViewById(R.id.evaluate_panel);
        LinearLayout priceLayout = (LinearLayout) view.findViewById(R.id.ll_price_panel);

        KfTextView cancelTitleView = (KfTextView) view.findViewById(R.id.cancel_title);
        KfTextView cancelContent = (KfTextView) view.findViewById(R.id.cancel_fee_content);
        KfTextView evaluateButton1 = (KfTextView) view.findViewById(R.id.evaluate_btn1);
        KfTextView evaluateButton2 = (KfTextView) view.findViewById(R.id.evaluate_btn2);
        KfTextView priceDetailTv = (KfTextView) view.findViewById(R.id.tv_cancel_detail);

        if (detail.cancelInfo != null) {
            final TripEndOrderDetail.CancelInfo cancelInfo = detail.cancelInfo;
            cancelPanelLayout.setVisibility(View.VISIBLE);
            if (SpannableUtilsKt.isBlankText(cancelInfo.titleTxt)) {
                cancelTitleView.setVisibility(View.GONE);
            } else {
                cancelTitleView.setVisibility(View.VISIBLE);
                cancelTitleView.setText(cancelInfo.titleTxt);
            }

            if (SpannableUtilsKt.isBlankText(cancelInfo.content)) {
                cancelContent.setVisibility(View.GONE);
            } else {
                cancelContent.setVisibility(View.VISIBLE);
                // The content is first wrapped into HTML coloured with the app highlight colour,
                // then parsed with Html.fromHtml, so the text is rendered as HTML rather than
                // shown raw.
                cancelContent.setText(Html.fromHtml(SpannableUtilsKt.toColorHtml(cancelInfo.content, AppInfoService.getInstance().getHighlightColor())));
            }

            // If both buttons are null, the panel is hidden. If only one exists or the texts are
            // blank, the second-button branch below hides the panel once both buttons end up gone.
            if (cancelInfo.firstButton == null && cancelInfo.secondButton == null) {
                evaluateLayout.setVisibility(View.GONE);
            } else {
                evaluateLayout.setVisibility(View.VISIBLE);

                if (cancelInfo.firstButton != null && !SpannableUtilsKt.isBlankText(cancelInfo.firstButton.mButtonText)) {
                    evaluateButton1.setVisibility(View.VISIBLE);
                    evaluateButton1.setText(cancelInfo.firstButton.mButtonText);
                    evaluateButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tapped button's mType is sent as the fee type. An mType of 1 is
                            // tracked with trackTripNeedPenalty and any other value with
                            // trackTripFreePenalty.
                            loadCancelFee(view, detail.oid, cancelInfo.firstButton.mType);
                            if (cancelInfo.firstButton.mType == 1) {
                                ServingTracker.trackTripNeedPenalty("trip_cancel", detail.oid);
                            } else {
                                ServingTracker.trackTripFreePenalty("trip_cancel", detail.oid);
                            }
                        }
                    });
                } else {
                    evaluateButton1.setVisibility(View.GONE);
                }

                if (cancelInfo.secondButton != null && !SpannableUtilsKt.isBlankText(cancelInfo.secondButton.mButtonText)) {
                    evaluateButton2.setVisibility(View.VISIBLE);
                    evaluateButton2.setText(cancelInfo.secondButton.mButtonText);
                    evaluateButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCancelFee(view, detail.oid, cancelInfo.secondButton.mType);
                            if (cancelInfo.secondButton.mType == 1) {
                                ServingTracker.trackTripNeedPenalty("trip_cancel", detail.oid);
                            } else {
                                ServingTracker.trackTripFreePenalty("trip_cancel", detail.oid);
                            }
                        }
                    });
                } else {
                    evaluateButton2.setVisibility(View.GONE);
                    // This covers cases such as firstButton present with blank text and
                    // secondButton null: both buttons are gone, so the panel is hidden as well.
                    if (evaluateButton1.getVisibility() == View.GONE) {
                        evaluateLayout.setVisibility(View.GONE);
                    }
                }
            }

            // The rule row needs a ruleUrl. A blank ruleText leaves the label empty while the row
            // stays tappable.
            if (SpannableUtilsKt.isBlankText(cancelInfo.ruleUrl)) {
                priceLayout.setVisibility(View.GONE);
            } else {
                priceLayout.setVisibility(View.VISIBLE);
                priceDetailTv.setText(SpannableUtilsKt.isBlankText(cancelInfo.ruleText) ? "" : cancelInfo.ruleText);
                priceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickThrottle.isRapidTap() && !AndroidUtil.isActivityDestroyed(getActivity())) {
                            WebNavigator.getInstance().openUrl(getActivity(), cancelInfo.ruleUrl);
                            ServingTracker.trackTripCancelRule();
                        }
                    }
                });
            }
        } else {
            cancelPanelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the confirm dialog built from banInfo. Choosing type 1 sends the ban; any other choice
     * is tracked as a cancel. All trackers report the page orderId, while the request uses the
     * card's own order id.
     */
    public void confirmBan(final View view, final BanInfo banInfo, final String orderId) {
        ServingTracker.trackTripFinishBlack("trip_cancel", this.orderId);

        DialogServiceProvider.DialogInfo dialogInfo = banInfo.getBanConfirmInfo();
        if (DialogManager.getInstance().showDialog(getActivity(), dialogInfo, new DialogServiceProvider.DialogClickListener() {
            @Override
            public void onClick(int type, int pos, String token) {
                if (type == 1) {
                    requestBan(view, banInfo, orderId);
                    ServingTracker.trackTripFinishBlackCardConfirm("trip_cancel", TripEndView.this.orderId);
                } else {
                    ServingTracker.trackTripFinishBlackCardCancel("trip_cancel", TripEndView.this.orderId);
                }
            }
        }) != null) {
            ServingTracker.trackTripFinishBlackCardShown("trip_cancel", this.orderId);
        }
    }

    /**
     * Builds BanData from the card's banInfo.orderId plus the current language and user token,
     * then sends it with BanRequest.
     */
    private void requestBan(final View view, final BanInfo banInfo, final String orderId) {
        BanRequest request = new BanRequest(getActivity());
        BanData banData = new BanData();
        banData.banChannel = 8;
        banData.lang = DeviceInfo.getInstance().getLanguage();
        banData.oid = banInfo.orderId;
        banData.token = UserInfoProvider.getInstance().getToken();
        request.send(banData, new BanCallback<RpcBan>() {
            @Override
            public void onSuccess(RpcBan rpcBan) {
                // A null response, or null data on success, is ignored without a toast. A nonzero
                // errno shows errmsg, or the generic network-fault text if errmsg is empty.
                if (rpcBan != null) {
                    if (rpcBan.errno != 0) {
                        String msg = !TextUtils.isEmpty(rpcBan.errmsg) ? rpcBan.errmsg : view.getContext().getString(R.string.one_sdk_oc_net_fault);
                        ToastManager.getInstance().showErrorToast(msg);
                    } else if (rpcBan.data != null) {
                        if (!TextUtils.isEmpty(rpcBan.data.toastText)) {
                            ToastHelper.showToast(getActivity(), rpcBan.data.toastText);
                        }
                        // When status is 1, the shared banInfo is marked banned and the same card
                        // is re-bound, which swaps the text and disables the button. Any other
                        // status only shows the optional toast.
                        if (rpcBan.data.status == 1) {
                            banInfo.hasBaned = 1;
                            bindBanButton(view, banInfo, orderId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A failure toast is shown only while the activity is alive.
                if (!AndroidUtil.isActivityDestroyed(getActivity())) {
                    ToastHelper.showErrorToast(getActivity(), R.string.one_sdk_oc_net_fault);
                }
            }
        });
    }

    /**
     * 更新底部按钮样式.
     */
    public void updateButtonStyle(TripEndDetail detail) {
        // A null detail sets style 0 and leaves the buttons untouched. Otherwise computeStyle runs
        // first, and it may configure button labels and listeners before setStyle applies the
        // returned value.
        if (detail != null) {
            bottomButtons.setStyle(computeStyle());
        } else {
            bottomButtons.setStyle(0);
        }
    }

    /**
     * [处理clearDestInfo]
     */
    @Override
    public boolean showOverdueGuide(TripEndDetail detail) {
        // Returns true only when the clear-destination dialog is actually shown, which requires
        // clearDestInfo and support scene 2.
        if (detail.clearDestInfo != null) {
            return showClearDestDialog(detail.clearDestInfo);
        }

        return false;
    }

    @Override
    public boolean showPendingGuide(TripEndDetail detail) {
        return false;
    }

    /**
     * 清除导航目的地.
     */
    private boolean showClearDestDialog(final ClearDestInfo clearDestInfo) {
        // Outside support scene 2 nothing is shown and false is returned. Inside it, other popups
        // are dismissed first. buttonList must be non-null because the loop iterates over it
        // directly.
        if (2 == presenter.getState().getSupportScene()) {
            PopupManager.getInstance().dismissPopups();

            List<ClearDestButton> buttonLists = clearDestInfo.buttonList;
            DialogServiceProvider.DialogInfo.DialogInfoBuilder dialog = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                    .setTitle(clearDestInfo.clearDestTitle)
                    .setShowEvent(clearDestInfo.pageShowEvent);
            int buttonType;
            for (ClearDestButton btn : buttonLists) {
                // Button mType 1 maps to dialog type 1 and any other value maps to 2; for example,
                // mType 0 and mType 3 both become 2.
                buttonType = btn.mType == 1 ? 1 : 2;

                DialogServiceProvider.DialogInfo.DialogButtonInfo dialogBtn = new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                        .setText(btn.mButtonText)
                        .setUrl(btn.mUrl)
                        .setType(buttonType)
                        .setHighLight(btn.mIsHighLight)
                        .setClickEvent(btn.mClickEvent)
                        .build();

                dialog.addButton(dialogBtn);
            }

            final BaseRawActivity activity = getActivity();
            DialogManager.getInstance().showDialog(activity, dialog.build(), new DialogServiceProvider.DialogClickListener() {
                @Override
                public void onClick(int type, int index, String url) {
                    // A type 1 click continues through presenter.onContinue; any other click
                    // finishes through presenter.onFinish.
                    if (type == 1) {
                        presenter.onContinue();
                    } else {
                        presenter.onFinish();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Support scene 2, or a pageType of 3, resolves to style 2 or 3 and configures the buttons.
     * Every other case returns 0 with the buttons untouched.
     */
    private int computeStyle(){
        if (2 == presenter.getState().getSupportScene()) {
            return resolveButtonStyle();
        } else if (pageType == 3){
            return resolveButtonStyle();
        }
        return 0;
    }

    private int resolveButtonStyle(){
        boolean isOnline = OnlineStateManager.getInstance().isOnline();
        // The config flag defaults to true when missing, so an online state picks the two-button
        // layout unless config turns it off. An offline state always gets the single button.
        boolean isServingToHome = isOnline && ConfigManager.getInstance().getBoolean(ConfigManager.getInstance().getKeys().getServingToHomeKey(), true);
        if(isServingToHome) {
            setDoubleButtons();
            // Style 3 goes with the two buttons set above, and style 2 with the single finish
            // button.
            return 3;
        } else {
            setFinishButton();
            return 2;
        }
    }

    private void setFinishButton(){
        bottomButtons.setSecondaryButton(R.string.one_sdk_nyello_trip_end_btn_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServingTracker.trackTripFinishOffYet("trip_end");
                // The presenter gets the first chance to consume the tap. The activity finishes
                // only when onBackPressed returns false.
                if(!presenter.onBackPressed()) {
                    getActivity().finish();
                }
            }
        });
    }

    private void setDoubleButtons(){
        bottomButtons.setSecondaryButton(R.string.one_sdk_nyello_trip_end_btn_finish_and_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServingTracker.trackTripFinishContinueOnline("trip_end", orderId);
                // Same order as the finish button: onContinue runs only when the presenter has not
                // consumed the tap.
                if(!presenter.onBackPressed()) {
                    presenter.onContinue();
                }
            }
        });
        bottomButtons.setPrimaryButton(R.string.one_sdk_nyello_trip_end_back_goal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServingTracker.trackTripFinishOffline("trip_end", orderId);
                if(!presenter.onBackPressed()) {
                    presenter.onFinish();
                }
            }
        });
        // Auto-jump starts only on the two-button path, after both listeners are in place.
        presenter.onStartAutoJump();
    }

    /**
     * 更新付款状态.
     */
    public void updatePayStatus(boolean isPaid, int orderIndex) {
        // Returns silently at each missing piece: destroyed activity, no root view, no card with
        // the given index, or no status view.
        if(activity.isDestroyed()) return;
        if(rootView == null) return;

        View detailView = rootView.findViewWithTag("TripEndNewDetailView"+orderIndex);

        if(detailView == null) return;

        KfTextView payStatusTv = detailView.findViewById(R.id.tv_pay_status);
        if(payStatusTv == null) return;

        // The text and colours match the isPay == 1 branch of bindTotalFee, so an update looks the
        // same as the initial bind.
        payStatusTv.setText(isPaid ? R.string.sdk_text_pay_status_paid :R.string.sdk_text_pay_status_unpaid);
        payStatusTv.setTextColor(isPaid ? rootView.getContext().getResources().getColor(R.color.common_jade_green) :
        rootView.getContext().getResources().getColor(R.color.common_founding_text_tertiary));
    }

    /**
     * A blank totalFee hides the section and leaves the pay status unset. Otherwise isPay equal to
     * 1 shows paid in green; 0 or any other value shows unpaid.
     */
    public void bindTotalFee(final View view, final TripEndOrderDetail detail){
        LinearLayout totalFeeLayout = view.findViewById(R.id.ll_total_fee_container);
        KfTextView totalFeeReal = view.findViewById(R.id.tv_total_fee_value);
        KfTextView payStatusTv = view.findViewById(R.id.tv_pay_status);
        KfTextView totalFeeUnit = view.findViewById(R.id.tv_total_fee_unit);
        ImageView rightArrow = view.findViewById(R.id.iv_right_arrow);
        if(SpannableUtilsKt.isBlankText(detail.totalFee)){
            totalFeeLayout.setVisibility(View.GONE);
            return;
        }
        totalFeeLayout.setVisibility(View.VISIBLE);

        totalFeeReal.setText(detail.totalFee);

        // The arrow shows only when orderFeeUrl is present. The click handler below checks the
        // same URL, so a card without an arrow does nothing when tapped.
        rightArrow.setVisibility(SpannableUtilsKt.isBlankText(detail.orderFeeUrl)? View.GONE:View.VISIBLE);

        // When priceUnit is blank, the unit view keeps whatever text the layout gives it.
        if(!SpannableUtilsKt.isBlankText(detail.priceUnit)){
            totalFeeUnit.setText(detail.priceUnit);
        }
        payStatusTv.setText(detail.isPay == 1 ? R.string.sdk_text_pay_status_paid :R.string.sdk_text_pay_status_unpaid);
        payStatusTv.setTextColor(detail.isPay == 1 ? rootView.getContext().getResources().getColor(R.color.common_jade_green) :
                rootView.getContext().getResources().getColor(R.color.common_founding_text_tertiary));

        totalFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickThrottle.isRapidTap() &&!SpannableUtilsKt.isBlankText(detail.orderFeeUrl)) {
                    if (!AndroidUtil.isActivityDestroyed(getActivity())) {
                        // The fee page opens with a title and a query built from the card's oid;
                        // for example, oid "123" gives the query "oid=123".
                        WebNavigator.getInstance().openUrl(getActivity(), detail.orderFeeUrl, new NavigationRequest.Params.NavigationParamsBuilder()
                                .setTitle(v.getContext().getString(R.string.nyello_trip_end_order_fee))
                                .setQuery("oid=" + detail.oid).build());
                    }
                    // This sits outside the destroyed-activity check, so the tap is tracked even
                    // when the page is not opened.
                    ServingTracker.trackTripFinishPrice(detail.oid);
                }
            }
        });

    }


    /**
     * Fetches the cancel fee for one card. A failure, or any success while the activity is alive,
     * hides the button panel; a successful response also updates the content and may show a tip
     * toast.
     */
    public void loadCancelFee(final View view, String oid, final int feeType) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // The views are looked up before the request, so the callbacks update the same card that
        // was tapped.
        final LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.evaluate_panel);
        final KfTextView cancelContentTextView = (KfTextView) view.findViewById(R.id.cancel_fee_content);
        OrderStatusApi orderStatusApi = new OrderStatusApi();
        orderStatusApi.receiveCancelFee(oid, feeType, new NetCallback<NOrderReceiveCancelFeeResponse>() {

            @Override
            public void onFailure(String requestTag, BaseNetResponse response) {
                if (activity != null && !activity.isDestroyed()) {
                    btnLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String requestTag, NOrderReceiveCancelFeeResponse response) {
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                // The panel is hidden before the null checks, so even an empty success response
                // removes the buttons.
                btnLayout.setVisibility(View.GONE);
                if (response == null || response.data == null || response.data.cancelInfo == null) {
                    return;
                }

                if (SpannableUtilsKt.isBlankText(response.data.cancelInfo.content)) {
                    cancelContentTextView.setVisibility(View.GONE);
                } else {
                    cancelContentTextView.setVisibility(View.VISIBLE);
                    // The same highlight-colour HTML conversion as bindCancelInfo, so the
                    // refreshed text is styled like the original.
                    cancelContentTextView.setText(Html.fromHtml(SpannableUtilsKt.toColorHtml(response.data.cancelInfo.content, AppInfoService.getInstance().getHighlightColor())));
                }

                if (!SpannableUtilsKt.isBlankText(response.data.cancelInfo.tip)) {
                    ToastManager.getInstance().showInfoToast(response.data.cancelInfo.tip);
                }
            }
        });
    }

    private void bindHelpIcon(final String content, final KfTextView beginTextView) {
        // Empty content removes both the icon and the click listener, which leaves the begin text
        // plain.
        if (TextUtils.isEmpty(content)) {
            beginTextView.setOnClickListener(null);
            beginTextView.setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable icon = getActivity().getResources().getDrawable(R.drawable.one_sdk_icon_triend_end_help);
        // setCompoundDrawables needs explicit bounds, so the icon is sized to a 15dp square before
        // being placed at the right of the text.
        icon.setBounds(0, 0, (int) DensityUtil.dip2px(getActivity(), 15f), (int) DensityUtil.dip2px(getActivity(), 15f));
        beginTextView.setCompoundDrawables(null, null, icon, null);
        beginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow offset is the text width minus 41dp. For example, a 200px-wide view
                // with dp2px(41f) equal to 82 gives an offset of 118px.
                int distance = beginTextView.getWidth() - DimenUtil.dp2px(41f);
                new BubblePopup.BubblePopupBuilder()
                        .setContent(content)
                        .setGravity(Gravity.TOP | Gravity.LEFT)
                        .setArrowOffset(distance)
                        .setMaxWidth(DimenUtil.dp2px(300f))
                        .setTextSize(DimenUtil.sp2px(12f))
                        .setPaddingLeft(view.getContext().getResources().getDimensionPixelOffset(R.dimen.bubble_popup_padding_12))
                        .setPaddingRight(view.getContext().getResources().getDimensionPixelOffset(R.dimen.bubble_popup_padding_12))
                        .setOutsideDismiss(true)
                        .build(view.getContext())
                        .show(view, 0, view.getContext().getResources().getDimensionPixelOffset(R.dimen.oc_dim_12p));
            }
        });

    }

}
