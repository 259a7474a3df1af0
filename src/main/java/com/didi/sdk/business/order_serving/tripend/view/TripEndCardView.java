/*
 * Builds the trip-end page's view layer: it inflates the page layout into a host container, shows
 * a title, and adds one card per child order, each with contact, cancel-fee, rule,
 * customer-service and ban controls. A presenter must be set first, because onCreateView and
 * onDestroyView call into it to start and stop the page. The page-level orderId from setOrderId
 * tags tracking events, while each card acts on its own child order id. Ban requests and
 * cancel-fee requests run over the network, and their callbacks update the card views in place
 * once the activity is confirmed alive.
 */
package com.didi.sdk.business.order_serving.tripend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.ContactConfigManager;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.ConfigManager;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi;
import com.didi.sdk.business.order_serving.serving.model.NOrderReceiveCancelFeeResponse;
import com.didi.sdk.business.order_serving.tripend.TripEndContract;
import com.didi.sdk.business.order_serving.tripend.pojo.BanInfo;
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
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.widgets.BubblePopup;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.util.ColorUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.DensityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行程结束页View的实现类
 */
public class TripEndCardView implements TripEndContract.TripEndPageView {


    /**
     * Host activity: source of resources and dialogs, target of finish(), and checked for
     * destruction before views are touched after asynchronous work.
     */
    private final TripEndActivity activity;
    /**
     * Host container passed to onCreateView. createOrderItem takes its Context from here, so cards
     * can only be built after onCreateView has run.
     */
    private ViewGroup container;
    private KfTextView titleView;
    private LinearLayout orderListLayout;
    private BottomButtonsView bottomButtons;
    /**
     * Page-level order id used only for tracking and page params. Each card's actions use the
     * child order's own oid instead.
     */
    private String orderId;
    /**
     * Presenter that receives lifecycle and button events. onCreateView, onDestroyView and the
     * bottom-button handlers call it without a null check.
     */
    private TripEndContract.TripEndActions presenter;



    public TripEndCardView(TripEndActivity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before onCreateView, which calls presenter.onStart() right away.
     */
    @Override
    public void setPresenter(TripEndContract.TripEndActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseRawActivity getActivity() {
        return this.activity;
    }

    /**
     * Inflates the page layout attached to the container (attachToRoot true), so the findViewById
     * lookups that follow find the new views. presenter.onStart() comes last, so any binding the
     * presenter triggers sees titleView, orderListLayout and bottomButtons already assigned.
     */
    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup container) {
        this.container = container;
        inflater.inflate(R.layout.gg_activity_trip_end, container, true);
        bottomButtons = (BottomButtonsView) container.findViewById(R.id.bottom_buttons);
        titleView = (KfTextView) container.findViewById(R.id.title);
        orderListLayout = (LinearLayout) container.findViewById(R.id.order_detail_list);
        presenter.onStart();
    }

    /**
     * Clears the inflated views from the host container before telling the presenter to stop.
     */
    @Override
    public void onDestroyView() {
        if (container != null) {
            container.removeAllViews();
        }
        presenter.onStop();
    }


    /**
     * A detail with no controlDetail closes the page instead of rendering. A destroyed activity
     * returns before any view is touched. Each child order is turned into a card and appended to
     * the list; the list is not cleared first, so every call adds another full set of cards.
     */
    public void bindDetail(TripEndDetail orderDetail) {
        if (orderDetail.controlDetail == null) {
            activity.finish();
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        titleView.setText(orderDetail.controlDetail.controlTitle);

        //填充子单数据
        List<TripEndOrderDetail> orderDetailList = orderDetail.orders;
        // A null or empty order list hides the whole list section.
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            orderListLayout.setVisibility(View.VISIBLE);
            for (TripEndOrderDetail childOrder : orderDetailList) {
                View view = createOrderItem(orderListLayout, childOrder, orderDetail.mCustomerServiceDetail);
                orderListLayout.addView(view);
            }
        } else {
            orderListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With no phone control info the button is hidden. Otherwise the show is reported to
     * ApiProvider, and ContactButtonHelper binds the button with a click handler that routes the
     * call through ApiProvider and a runnable that records a phone tracking event for this page's
     * orderId.
     */
    private void bindPhoneButton(View item, final TripEndOrderDetail orderDetail) {
        ImageView phoneButton = (ImageView) item.findViewById(R.id.phone_button);
        final IMServiceProvider.ContactBtnControlInfo phoneInfo = orderDetail.phoneControlInfo;
        if (phoneInfo == null) {//无电话
            phoneButton.setVisibility(View.GONE);
        } else {
            ApiProvider.getInstance().onPhoneButtonShow(getActivity(), orderDetail);
            phoneButton.setVisibility(View.VISIBLE);
            ContactButtonHelper.bindButtonWithControl(phoneButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiProvider.getInstance().onPhoneButtonClick(getActivity(), orderDetail);
                }
            }, phoneInfo, new Runnable() {
                @Override
                public void run() {
                    ServingTracker.trackPhoneCall("trip_cancel", orderId, orderDetail.type);
                }
            });
        }
    }

    /**
     * Same pattern as the phone button, applied to the IM container and its unread-count badge. A
     * null imInfo hides the whole container, and a click opens IM for this child order through
     * ContactConfigManager.
     */
    private void bindImButton(View item, IMServiceProvider.ContactBtnControlInfo imInfo, final TripEndOrderDetail orderDetail) {
        RelativeLayout container = (RelativeLayout) item.findViewById(R.id.im_btn_container);
        ImUnReadMsgCountView msgCountView = (ImUnReadMsgCountView) item.findViewById(R.id.im_unread_count);
        if (imInfo == null) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            ContactButtonHelper.bindContactButton(container, msgCountView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactConfigManager.getInstance().openIm(getActivity(), orderDetail);
                }
            }, imInfo, new Runnable() {
                @Override
                public void run() {
                    ServingTracker.trackImClick("trip_cancel", orderId, orderDetail.type);
                }
            });
        }
    }

    /**
     * Inflates a card with attachToRoot false, so the caller must add it to the parent. Blank
     * fields hide their rows instead of showing empty text.
     */
    public View createOrderItem(ViewGroup parent, final TripEndOrderDetail orderDetail, CustomerServiceDetail customerServiceDetail) {
        View item = LayoutInflater.from(container.getContext()).inflate(R.layout.gg_service_finish_desc_item, parent, false);

        LinearLayout orderStartLayout = (LinearLayout) item.findViewById(R.id.order_start_layout);
        LinearLayout orderEndLayout = (LinearLayout) item.findViewById(R.id.order_end_layout);
        LinearLayout orderPlanTimeLayout = (LinearLayout) item.findViewById(R.id.order_plan_time_layout);

        KfTextView orderStartText = (KfTextView) item.findViewById(R.id.order_start_text);
        KfTextView orderEndText = (KfTextView) item.findViewById(R.id.order_end_text);
        KfTextView orderNickName = (KfTextView) item.findViewById(R.id.order_nick_name);
        KfTextView orderPlanTimeText = (KfTextView) item.findViewById(R.id.order_plan_time_text);

        if (SpannableUtilsKt.isBlankText(orderDetail.nickname)) {
            orderNickName.setVisibility(View.GONE);
        } else {
            orderNickName.setVisibility(View.VISIBLE);
            // The passenger count is appended only when present. For example, nickname "Li" with
            // count "2" gives "Li · 2人"; with a blank count it gives just "Li".
            StringBuilder orderNickNameText = new StringBuilder(orderDetail.nickname);
            if (!SpannableUtilsKt.isBlankText(orderDetail.passengerCount)) {
                orderNickNameText.append(" · ").append(orderDetail.passengerCount).append("人");
            }
            orderNickName.setText(orderNickNameText.toString());
        }

        if (SpannableUtilsKt.isBlankText(orderDetail.startTime)) {
            orderPlanTimeLayout.setVisibility(View.GONE);
        } else {
            orderPlanTimeLayout.setVisibility(View.VISIBLE);
            // Start time is formatted through the gg_start_time string resource, which receives
            // startTime as its argument.
            String time = container.getContext().getResources().getString(R.string.gg_start_time, orderDetail.startTime);
            orderPlanTimeText.setText(time);
        }

        String startAddress = orderDetail.getStartName();
        // The tip icon is bound before the start-address check, so its drawable and listener are
        // set or cleared even when the start row ends up hidden.
        bindTipIcon(orderDetail.mMurkyTip, orderStartText);
        if (!SpannableUtilsKt.isBlankText(startAddress)) {
            orderStartText.setText(startAddress);
            orderStartLayout.setVisibility(View.VISIBLE);
        } else {
            orderStartLayout.setVisibility(View.GONE);
        }

        String endAddress = orderDetail.getEndName();
        if (!SpannableUtilsKt.isBlankText(endAddress)) {
            orderEndText.setText(endAddress);
            orderEndLayout.setVisibility(View.VISIBLE);
        } else {
            orderEndLayout.setVisibility(View.GONE);
        }


        // Order matters here: bindCustomerService must run before bindBanButton, because
        // bindBanButton reads the customer-service entry's visibility to decide whether to
        // collapse the shared child_item row.
        bindImButton(item, orderDetail.imControlInfo, orderDetail);
        bindPhoneButton(item, orderDetail);
        bindCancelInfo(item, orderDetail);
        bindCustomerService(item, customerServiceDetail);
        //禁约
        bindBanButton(item, orderDetail.banInfo, orderDetail.oid);

        return item;
    }

    /**
     * A null detail gives style 0. Otherwise the style comes from resolveButtonStyle, which also
     * installs the button click handlers as a side effect.
     */
    public void bindButtons(TripEndDetail orderDetail, int upfrontFeeStatus) {
        if (orderDetail == null) {
            bottomButtons.setStyle(0);
        } else {
            int style = resolveButtonStyle(upfrontFeeStatus);
            bottomButtons.setStyle(style);
        }
    }

    /**
     * Only status 3 produces buttons. When the driver is online and the current config is enabled,
     * both buttons are shown and style 3 is returned. Otherwise only the close button is shown and
     * style 2 is returned. Any other status returns 0 and installs no handlers. For example,
     * status 3 while offline gives 2.
     */
    private int resolveButtonStyle(int upfrontFeeStatus) {
        if (3 == upfrontFeeStatus) {
            if (OnlineStateManager.getInstance().isOnline() && ConfigManager.getInstance().isEnabled(ConfigManager.getInstance().getCurrentConfig(), true)) {
                showContinueButtons();
                return 3;
            } else {
                showCancelButton();
                return 2;
            }
        } else {
            return 0;
        }
    }

    /**
     * Single secondary button that closes the page and records an off-duty tracking event.
     */
    private void showCancelButton() {
        bottomButtons.setSecondaryButton(R.string.gg_trip_end_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                ServingTracker.trackTripFinishOffYet("trip_cancel");
            }
        });
    }

    /**
     * Secondary button hands off to presenter.onContinue and primary to presenter.onFinish, each
     * with its own tracking event. The presenter is then asked to start its automatic jump as soon
     * as the buttons are set.
     */
    private void showContinueButtons() {
        bottomButtons.setSecondaryButton(R.string.gg_trip_end_dialog_see_order, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onContinue();
                ServingTracker.trackTripFinishContinueOnline("trip_cancel", orderId);
            }
        });
        bottomButtons.setPrimaryButton(R.string.gg_trip_end_dialog_onring, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onFinish();
                ServingTracker.trackTripFinishOffline("trip_cancel", orderId);
            }
        });
        presenter.onStartAutoJump();
    }

    /**
     * Stores the id for later tracking calls and registers it as the order_id page parameter of
     * the trip_cancel tracking page.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        EventTracker.getInstance().addPageParams("trip_cancel", params);
    }

    /**
     * Sends a ban request for one child order. banInfo.orderId must already be set, which
     * bindBanButton does before any click can reach here. On a successful ban the shared banInfo
     * is changed and the card is rebound, so the button switches to its banned state.
     */
    private void requestBan(final View item, final BanInfo banInfo, final String orderId) {
        BanRequest request = new BanRequest(getActivity());
        BanData banData = new BanData();
        banData.banChannel = 8;
        banData.lang = DeviceInfo.getInstance().getLanguage();
        // Reads the id that bindBanButton copied into banInfo, not the orderId parameter. The
        // parameter is only passed back when rebinding.
        banData.oid = banInfo.orderId;
        banData.token = UserInfoProvider.getInstance().getToken();
        request.send(banData, new BanCallback<RpcBan>() {
            @Override
            public void onSuccess(RpcBan rpc) {
                // A null reply returns here. errno is read before data, so an error reply without
                // data still produces a toast.
                if (rpc == null) {
                    return;
                }
                // A nonzero errno shows the server message, or the default ban-error string when
                // the message is empty, and stops before data is read.
                if (rpc.errno != 0) {
                    String toast = !TextUtils.isEmpty(rpc.errmsg) ? rpc.errmsg : AppContextProvider.getInstance().getContext().getString(R.string.gg_tripend_ban_default_toast_error);
                    ToastManager.getInstance().show(toast);
                    return;
                }
                if (rpc.data == null) {
                    return;
                }
                if (!TextUtils.isEmpty(rpc.data.toastText)) {
                    ToastHelper.showMessage(getActivity(), rpc.data.toastText);
                }
                // Only status 1 counts as banned. Setting hasBaned to 1 and calling bindBanButton
                // again gives the already-banned text and a disabled button.
                if (rpc.data.status == 1) {
                    banInfo.hasBaned = 1;
                    bindBanButton(item, banInfo, orderId);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The failure toast is skipped once the activity is destroyed.
                if (!AndroidUtil.isActivityDestroyed(getActivity())) {

                    ToastHelper.showMessageRes(getActivity(), R.string.gg_tripend_ban_default_toast_error);
                }
            }
        });
    }

    /**
     * With isShow equal to 1, the ban button is shown and its state follows hasBaned. Otherwise
     * the ban button and divider1 are hidden, and child_item is collapsed only when the
     * customer-service entry is also gone. That check depends on bindCustomerService having run
     * first for this card.
     */
    private void bindBanButton(final View item, final BanInfo banInfo, final String orderId) {
        LinearLayout subItem = (LinearLayout) item.findViewById(R.id.child_item);
        KfTextView banButton = (KfTextView) item.findViewById(R.id.ban);
        KfTextView customerService = (KfTextView) item.findViewById(R.id.customer_service);

        View divider1 = item.findViewById(R.id.divider1);
        if (banInfo != null && banInfo.isShow == 1) {
            // Copies the child order id into banInfo so requestBan can build its request from
            // banInfo alone.
            banInfo.orderId = orderId;
            banButton.setVisibility(View.VISIBLE);
            banButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmBan(item, banInfo, orderId);
                }
            });
            // Banned state: uses the server's banned title, or a default string when blank, and
            // disables the button so it cannot be clicked again.
            if (banInfo.hasBaned == 1) {
                if (!SpannableUtilsKt.isBlankText(banInfo.hasBanedTitle)) {
                    banButton.setText(banInfo.hasBanedTitle);
                } else {
                    banButton.setText(R.string.gg_tripend_ban_had_ban);
                }
                banButton.setEnabled(false);
            } else {
                // Not-yet-banned state: uses the server's button text, or a default string when
                // blank, and keeps the button enabled.
                if (SpannableUtilsKt.isBlankText(banInfo.notBanButtonText)) {
                    banButton.setText(R.string.gg_tripend_ban_default_text);
                } else {
                    banButton.setText(banInfo.notBanButtonText);
                }
                banButton.setEnabled(true);
            }
        } else {
            banButton.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            // Collapses the whole sub-row only when neither of its two entries remains visible.
            if (customerService.getVisibility() == View.GONE) {
                subItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The entry appears only when a non-blank link URL exists. The title falls back to the
     * gg_im_tv string. In the else branch only the entry and divider1 are hidden; collapsing
     * child_item is left to bindBanButton.
     */
    public void bindCustomerService(final View item, final CustomerServiceDetail customerServiceDetail) {
        LinearLayout subItem = (LinearLayout) item.findViewById(R.id.child_item);
        KfTextView customerService = (KfTextView) item.findViewById(R.id.customer_service);
        View divider1 = item.findViewById(R.id.divider1);

        if (customerServiceDetail != null
                && !SpannableUtilsKt.isBlankText(customerServiceDetail.mLinkUrl)) {
            subItem.setVisibility(View.VISIBLE);
            customerService.setText(!SpannableUtilsKt.isBlankText(customerServiceDetail.mTitle) ? customerServiceDetail.mTitle : ColorUtil.getString(getActivity(), R.string.gg_im_tv));
            customerService.setVisibility(View.VISIBLE);
            customerService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps and taps after the activity is destroyed are dropped
                    // before the web page opens.
                    if (ClickThrottle.isFastClick() || AndroidUtil.isActivityDestroyed(getActivity())) {
                        return;
                    }
                    WebNavigator.getInstance().openUrl((Context) getActivity(), customerServiceDetail.mLinkUrl);
                    ServingTracker.trackContactService("trip_cancel", orderId);
                }
            });

        } else {
            divider1.setVisibility(View.GONE);
            customerService.setVisibility(View.GONE);
        }
    }

    /**
     * With no cancel info the whole info card is hidden. Otherwise title, content, action buttons
     * and rule link are each shown only when their data is present. Button clicks request the
     * cancel fee through loadCancelFee with that button's mType.
     */
    public void bindCancelInfo(final View item, final TripEndOrderDetail orderDetail) {
        LinearLayout cardContentContainer = (LinearLayout) item.findViewById(R.id.cardContentContainer);
        LinearLayout twoButtonContainer = (LinearLayout) item.findViewById(R.id.two_button_container);
        LinearLayout ruleContainer = (LinearLayout) item.findViewById(R.id.ruleContainer);
        KfTextView cardTitleView = (KfTextView) item.findViewById(R.id.info_card_title);
        KfTextView cardContentView = (KfTextView) item.findViewById(R.id.info_card_info);
        KfTextView firstButton = (KfTextView) item.findViewById(R.id.first_button);
        KfTextView secondButton = (KfTextView) item.findViewById(R.id.second_button);
        KfTextView ruleText = (KfTextView) item.findViewById(R.id.rule_text);

        if (orderDetail.cancelInfo != null) {
            final TripEndOrderDetail.CancelInfo cancelInfo = orderDetail.cancelInfo;
            cardContentContainer.setVisibility(View.VISIBLE);
            if (SpannableUtilsKt.isBlankText(cancelInfo.titleTxt)) {
                cardTitleView.setVisibility(View.GONE);
            } else {
                cardTitleView.setVisibility(View.VISIBLE);
                cardTitleView.setText(cancelInfo.titleTxt);
            }
            if (SpannableUtilsKt.isBlankText(cancelInfo.content)) {
                cardContentView.setVisibility(View.GONE);
            } else {
                cardContentView.setVisibility(View.VISIBLE);
                // Content is passed through toColorHtml with the app's highlight color and then
                // parsed with Html.fromHtml, so its markup renders as styled text.
                Spanned content = Html.fromHtml(SpannableUtilsKt.toColorHtml(cancelInfo.content, AppInfoService.getInstance().getHighlightColor()));
                cardContentView.setText(content);
            }
            // The container is hidden up front only when both buttons are null. A button with
            // blank text is handled below.
            if (cancelInfo.firstButton == null && cancelInfo.secondButton == null) {
                twoButtonContainer.setVisibility(View.GONE);
            } else {
                twoButtonContainer.setVisibility(View.VISIBLE);
                // A null button or one with blank text is hidden.
                if (cancelInfo.firstButton == null || SpannableUtilsKt.isBlankText(cancelInfo.firstButton.mButtonText)) {
                    firstButton.setVisibility(View.GONE);
                } else {
                    firstButton.setVisibility(View.VISIBLE);
                    firstButton.setText(cancelInfo.firstButton.mButtonText);
                    firstButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCancelFee(item, orderDetail.oid, cancelInfo.firstButton.mType);
                            // mType 1 is tracked as the paid-penalty choice; any other value is
                            // tracked as the penalty-free choice.
                            if (cancelInfo.firstButton.mType == 1) {
                                ServingTracker.trackTripNeedPenalty("trip_cancel", orderDetail.oid);
                            } else {
                                ServingTracker.trackTripFreePenalty("trip_cancel", orderDetail.oid);
                            }
                        }
                    });
                }
                if (cancelInfo.secondButton == null || SpannableUtilsKt.isBlankText(cancelInfo.secondButton.mButtonText)) {
                    secondButton.setVisibility(View.GONE);
                    // Hides the container when both buttons ended up hidden. For example, a first
                    // button with blank text and a null second button hides the container here,
                    // even though the null check at the top did not.
                    if (firstButton.getVisibility() == View.GONE) {
                        twoButtonContainer.setVisibility(View.GONE);
                    }
                } else {
                    secondButton.setVisibility(View.VISIBLE);
                    secondButton.setText(cancelInfo.secondButton.mButtonText);
                    secondButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCancelFee(item, orderDetail.oid, cancelInfo.secondButton.mType);
                            if (cancelInfo.secondButton.mType == 1) {
                                ServingTracker.trackTripNeedPenalty("trip_cancel", orderDetail.oid);
                            } else {
                                ServingTracker.trackTripFreePenalty("trip_cancel", orderDetail.oid);
                            }
                        }
                    });
                }
            }
            // The rule link shows only with a URL. Blank rule text is shown as an empty string
            // rather than hiding the row.
            if (SpannableUtilsKt.isBlankText(cancelInfo.ruleUrl)) {
                ruleContainer.setVisibility(View.GONE);
            } else {
                ruleContainer.setVisibility(View.VISIBLE);
                ruleText.setText(SpannableUtilsKt.isBlankText(cancelInfo.ruleText) ? "" : cancelInfo.ruleText);
                ruleContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.isFastClick() || AndroidUtil.isActivityDestroyed(getActivity())) {
                            return;
                        }
                        WebNavigator.getInstance().openUrl((Context) getActivity(), cancelInfo.ruleUrl);
                        ServingTracker.trackTripCancelRule();
                    }
                });
            }
        } else {
            cardContentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the ban confirmation dialog built from banInfo. Tracking uses the page-level orderId,
     * while the request uses the child orderId parameter. The shown event is recorded only when
     * showDialog returns a non-null dialog.
     */
    public void confirmBan(final View item, final BanInfo banInfo, final String orderId) {
        ServingTracker.trackTripFinishBlack("trip_cancel", this.orderId);
        if (DialogManager.getInstance().showDialog(getActivity(), banInfo.getBanConfirmInfo(), new DialogServiceProvider.DialogClickListener() {
            @Override
            public void onClick(int which, int id, String jsonData) {
                // which equal to 1 is treated as confirm and sends the ban request. Any other
                // value is tracked as a cancel.
                if (which == 1) {
                    requestBan(item, banInfo, orderId);
                    ServingTracker.trackTripFinishBlackCardConfirm("trip_cancel", TripEndCardView.this.orderId);
                } else {
                    ServingTracker.trackTripFinishBlackCardCancel("trip_cancel", TripEndCardView.this.orderId);
                }
            }
        }) != null) {
            ServingTracker.trackTripFinishBlackCardShown("trip_cancel", this.orderId);
        }
    }

    /**
     * Shows a loading dialog and asks the server to settle the cancel fee for this child order
     * with the chosen type. Both callbacks return early if the activity is gone; otherwise they
     * dismiss loading and hide the two-button container, so the choice cannot be made again after
     * any reply.
     */
    public void loadCancelFee(final View item, final String orderId, final int type) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        final LinearLayout loadingLayout = (LinearLayout) item.findViewById(R.id.two_button_container);
        final KfTextView cardContentView = (KfTextView) item.findViewById(R.id.info_card_info);
        DialogManager.getInstance().showLoading(activity);
        OrderStatusApi orderStatusApi = new OrderStatusApi();
        orderStatusApi.receiveCancelFee(orderId, type, new NetCallback<NOrderReceiveCancelFeeResponse>() {
            @Override
            public void onFailure(String msg, BaseNetResponse response) {
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                DialogManager.getInstance().dismissLoading(activity);
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String msg, NOrderReceiveCancelFeeResponse response) {
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                DialogManager.getInstance().dismissLoading(activity);
                loadingLayout.setVisibility(View.GONE);
                // The card's content is replaced only when the response carries cancelInfo. A
                // missing response or missing data leaves the old content in place, with the
                // buttons already hidden.
                if (response != null && response.data != null && response.data.cancelInfo != null) {
                    if (SpannableUtilsKt.isBlankText(response.data.cancelInfo.content)) {
                        cardContentView.setVisibility(View.GONE);
                    } else {
                        cardContentView.setVisibility(View.VISIBLE);
                        Spanned content = Html.fromHtml(SpannableUtilsKt.toColorHtml(response.data.cancelInfo.content, AppInfoService.getInstance().getHighlightColor()));
                        cardContentView.setText(content);
                    }
                    // A non-blank tip from the response is also shown as an info toast.
                    if (!SpannableUtilsKt.isBlankText(response.data.cancelInfo.tip)) {
                        ToastManager.getInstance().showInfoToast(response.data.cancelInfo.tip);
                    }
                }
            }
        });
    }

    /**
     * An empty tip clears both the click listener and the compound drawables on the text view.
     * Otherwise an icon is attached at the right and a tap shows the tip in a bubble popup.
     */
    private void bindTipIcon(final String tip, final KfTextView toTextView) {
        if (TextUtils.isEmpty(tip)) {
            toTextView.setOnClickListener(null);
            toTextView.setCompoundDrawables(null, null, null, null);
            return;
        }

        Drawable rightDrawable = getActivity().getResources().getDrawable(R.drawable.gg_zcariicon_ic_fail);

        // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set here.
        // They are set to a 15dp square converted to pixels.
        rightDrawable.setBounds(0, 0, (int) DensityUtil.dip2px(getActivity(), 15.0F), (int) DensityUtil.dip2px(getActivity(), 15.0F));
        toTextView.setCompoundDrawables(null, null, rightDrawable, null);
        toTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrow offset is the text view's width minus 41dp, measured at click time
                // after layout. For example, a 300px-wide view at density 2 gives 300 - 82 =
                // 218px.
                int tooltipWidth = toTextView.getWidth() - DimenUtil.dp2px(41.0F);
                // The bubble is capped at 300dp wide, uses 12sp text and the same left and right
                // padding dimension, and dismisses on an outside touch.
                BubblePopup.BubblePopupBuilder builder = new BubblePopup.BubblePopupBuilder()
                        .setContent(tip)
                        .setGravity(Gravity.TOP | Gravity.LEFT)
                        .setArrowOffset(tooltipWidth)
                        .setMaxWidth(DimenUtil.dp2px(300.0F))
                        .setTextSize(DimenUtil.sp2px(12.0F))
                        .setPaddingLeft(v.getContext().getResources().getDimensionPixelOffset(R.dimen.gg_tripend_stop_text_padding_left_right))
                        .setPaddingRight(v.getContext().getResources().getDimensionPixelOffset(R.dimen.gg_tripend_stop_text_padding_left_right))
                        .setOutsideDismiss(true);
                BubblePopup popupWindow = builder.build(v.getContext());
                // Passes 0 and the gg_tripend_bubble_padding_left dimension as the two offsets
                // when showing the bubble anchored at the text view.
                int xPos = v.getContext().getResources().getDimensionPixelOffset(R.dimen.gg_tripend_bubble_padding_left);
                popupWindow.show(toTextView, 0, xPos);
            }
        });

    }


}
