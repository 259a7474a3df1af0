/*
 * Renders the trip-end body for one order into a root view supplied by TripEndActivity and handles
 * its clicks. onCreateView inflates the layout, caches the child views and tells the presenter;
 * bindDetail then fills titles, names, locations, contact and phone buttons, the customer service
 * link, the ban button and the red packet list, and bindBottomButtons picks the bottom button set.
 * The ban flow runs from a click through a confirm dialog to requestBan, whose success rebinds the
 * button through bindBanButton. banInfo is written only by bindBanButton and read by onClick and
 * requestBan, so ban actions depend on an earlier bind that showed the button.
 */
package com.didi.sdk.business.order_serving.tripend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.ConfigManager;
import com.didi.sdk.business.api.ContactConfigManager;
import com.didi.sdk.business.api.DeviceInfo;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.NavigationRequest;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.order_serving.OrderDetailHolder;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.processor.ServingProcessor;
import com.didi.sdk.business.order_serving.tripend.TripEndContract;
import com.didi.sdk.business.order_serving.tripend.pojo.BanInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.CustomerServiceDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.RedPacket;
import com.didi.sdk.business.order_serving.tripend.pojo.RedPacketListItem;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndOrderDetail;
import com.didi.sdk.business.order_serving.tripend.rating.BanData;
import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcBan;
import com.didi.sdk.business.order_serving.tripend.rating.request.BanRequest;
import com.didi.sdk.business.order_serving.tripend.rating.util.RatingNameSplitter;
import com.didi.sdk.business.order_serving.tripend.widget.BottomButtonsView;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.contact.ContactButtonHelper;
import com.didi.sdk.foundation.im.ImUnReadMsgCountView;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.BubblePopup;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.util.ColorUtil;
import com.didi.sdk.util.DensityUtil;
import com.didi.sdk.util.ToastHelper;

import java.util.HashMap;
import java.util.List;

public class TripEndBodyView implements View.OnClickListener, TripEndContract.CancelView {

    private final TripEndActivity activity;
    private ViewGroup contentView;
    private KfTextView titleText;
    private KfTextView subtitleText;
    private View firstInfoRow;
    private KfTextView firstInfoText;
    private View secondInfoRow;
    private KfTextView secondInfoText;
    private ViewGroup orderContainer;
    private KfTextView nameText;
    private KfTextView secondNameText;
    private ImageView phoneButton;
    private RelativeLayout contactLayout;
    private BottomButtonsView bottomButtons;
    private ImUnReadMsgCountView unreadMsgView;
    private BubblePopup tipPopup;
    private String tipText;
    private TripEndContract.TripEndActions presenter;
    private View bottomDivider;
    private ViewGroup serviceContainer;
    private KfTextView serviceText;
    private KfTextView banButton;
    private LinearLayout redPacketContainer;
    /**
     * Set by bindDetail only when the customer service link is non-blank.
     */
    private String serviceUrl;
    /**
     * Holds the object last passed to bindBanButton while it was shown; null until then.
     */
    private BanInfo banInfo;
    /**
     * Comes from setOrderId and is used for tracking and the statement query; bindBanButton takes
     * its own order id separately.
     */
    private String orderId;
    private OrderDetailHolder servingModel = new OrderDetailHolder();
    /**
     * Shares servingModel; used only by onPrimaryClick to check for a running order.
     */
    private ServingProcessor servingController = new ServingProcessor(servingModel);


    public TripEndBodyView(TripEndActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setPresenter(TripEndContract.TripEndActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public BaseRawActivity getActivity() {
        return activity;
    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup root) {
        this.contentView = root;

        // attachToRoot is true, so the children are found through root itself.
        inflater.inflate(R.layout.fragment_trip_end, root, true);
        titleText = (KfTextView) contentView.findViewById(R.id.trip_end_title);
        subtitleText = (KfTextView) contentView.findViewById(R.id.trip_end_subtitle);
        bottomButtons = (BottomButtonsView) contentView.findViewById(R.id.trip_end_buttons);
        redPacketContainer = (LinearLayout) contentView.findViewById(R.id.ll_redpacket_container);
        orderContainer = (ViewGroup) contentView.findViewById(R.id.trip_end_order_detail);
        nameText = (KfTextView) contentView.findViewById(R.id.trip_end_name_first);
        secondNameText = (KfTextView) contentView.findViewById(R.id.trip_end_name_second);
        phoneButton = (ImageView) contentView.findViewById(R.id.trip_end_btn_call);
        contactLayout = (RelativeLayout) contentView.findViewById(R.id.contact_layout);
        unreadMsgView = (ImUnReadMsgCountView) contentView.findViewById(R.id.trip_end_im_unread_count);

        firstInfoRow = contentView.findViewById(R.id.trip_end_first_location);
        firstInfoText = (KfTextView) contentView.findViewById(R.id.trip_end_start_location);
        secondInfoRow = contentView.findViewById(R.id.trip_end_second_location);
        secondInfoText = (KfTextView) contentView.findViewById(R.id.trip_end_end_location);
        serviceContainer = (ViewGroup) contentView.findViewById(R.id.card_server_container);
        serviceText = (KfTextView) contentView.findViewById(R.id.custom_server_text);
        bottomDivider = contentView.findViewById(R.id.v_divider);
        serviceText.setOnClickListener(this);
        banButton = (KfTextView) contentView.findViewById(R.id.trip_end_ban);
        banButton.setOnClickListener(this);
        // setPresenter must already have been called, since the presenter is used here.
        presenter.onViewCreated();
    }

    @Override
    public void onDestroyView() {
        if (contentView != null) {
            // Clears every child of the root, then the tip and the presenter are released.
            contentView.removeAllViews();
        }
        dismissTip();
        presenter.onViewDestroyed();
    }

    private void setTipEnabled(boolean enabled) {
        // When disabled, the info icon and click listener are removed from the start-location
        // text; when enabled, a 15dp icon is put at its right and the tip listener attached.
        if (!enabled) {
            firstInfoText.setOnClickListener(null);
            firstInfoText.setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_trip_end_detail_info);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set or the
        // icon stays empty.
        drawable.setBounds(0, 0, (int) DensityUtil.dip2px(getActivity(), 15.0F), (int) DensityUtil.dip2px(getActivity(), 15.0F));
        firstInfoText.setCompoundDrawables(null, null, drawable, null);
        firstInfoText.setOnClickListener(tipClickListener);
    }

    private void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        // Nulled even when already hidden, so the next tap builds a fresh popup.
        tipPopup = null;
    }

    private final View.OnClickListener tipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bubble is 41dp narrower than the text and capped at 300dp; at density 2 a 300px
            // text gives 300 - 82 = 218px.
            int popupWidth = firstInfoText.getWidth() - DimenUtil.dp2px(41.0F);
            tipPopup = new BubblePopup.Builder()
                    .setText(tipText)
                    .setGravity(Gravity.TOP | Gravity.LEFT)
                    .setWidth(popupWidth)
                    .setMaxWidth(DimenUtil.dp2px(300.0F))
                    .setTextSize(DimenUtil.sp2px(12.0F))
                    .setHorizontalPadding(v.getContext().getResources().getDimensionPixelOffset(R.dimen.op_12_dip))
                    .setVerticalPadding(v.getContext().getResources().getDimensionPixelOffset(R.dimen.op_12_dip))
                    .setCancelable(true)
                    .build(v.getContext());
            // Anchored under the tapped view, shifted by the arrow margin dimension.
            tipPopup.show(v, 0, v.getContext().getResources().getDimensionPixelOffset(R.dimen.om_bubble_popup_arrow_margin));
        }
    };

    public void bindDetail(TripEndDetail detail) {
        // Without controlDetail there is nothing to show, so the activity is finished.
        if (detail.controlDetail == null) {
            activity.finish();
            return;
        }
        titleText.setText(detail.controlDetail.controlTitle);
        List<String> infoList = detail.controlDetail.controlInfos;
        if (infoList != null && !infoList.isEmpty()) {
            // Only the first control info line is shown.
            subtitleText.setText(infoList.get(0));
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            subtitleText.setVisibility(View.GONE);
        }

        TripEndOrderDetail orderDetail = detail.orderDetail;
        if (orderDetail != null) {
            tipText = orderDetail.mMurkyTip;
            String[] splits = RatingNameSplitter.split(orderDetail.nickname);
            // Both entries 0 and 1 are read, so a non-null result must hold at least two names.
            if (splits != null) {
                nameText.setText(splits[0]);
                secondNameText.setText(splits[1]);
            }
            String startLocation = orderDetail.getStartName();
            // The tip follows mMurkyTip alone, even when the start row is hidden below.
            setTipEnabled(!TextUtils.isEmpty(tipText));
            if (!SpannableUtilsKt.isBlankText(startLocation)) {
                firstInfoText.setText(startLocation);
                firstInfoRow.setVisibility(View.VISIBLE);
            } else {
                firstInfoRow.setVisibility(View.GONE);
            }
            String endLocation = orderDetail.getEndName();
            if (!SpannableUtilsKt.isBlankText(endLocation)) {
                secondInfoText.setText(endLocation);
                secondInfoRow.setVisibility(View.VISIBLE);
            } else {
                secondInfoRow.setVisibility(View.GONE);
            }

            bindContactButton(orderDetail.imControlInfo, detail.orderDetail);
            bindPhoneButton(orderDetail);
            CustomerServiceDetail customerServiceDetail = detail.mCustomerServiceDetail;
            // Shown here, but bindBanButton may hide it again; serviceText visibility must be
            // decided first because bindBanButton reads it.
            serviceContainer.setVisibility(View.VISIBLE);
            if (customerServiceDetail == null || SpannableUtilsKt.isBlankText(customerServiceDetail.mLinkUrl)) {
                serviceText.setVisibility(View.GONE);
            } else {
                serviceUrl = customerServiceDetail.mLinkUrl;
                serviceText.setText(SpannableUtilsKt.isBlankText(customerServiceDetail.mTitle)
                        ? ColorUtil.getString(getActivity(), R.string.kf_trip_end_customer_service) : customerServiceDetail.mTitle);
                serviceText.setVisibility(View.VISIBLE);
            }
            banButton.setOnClickListener(this);
            bindBanButton(orderDetail.banInfo, orderDetail.oid);

        } else {
            // With no order detail the ban button is never bound, so banInfo stays null.
            orderContainer.setVisibility(View.GONE);
            serviceContainer.setVisibility(View.GONE);
        }
        RedPacket redPacket = detail.redPacket;
        // A null or empty red packet list leaves the container as inflated.
        if (redPacket == null || redPacket.redPacketList == null || redPacket.redPacketList.size() == 0) {
            return;
        }
        redPacketContainer.setVisibility(View.VISIBLE);
        for (RedPacketListItem item : redPacket.redPacketList) {
            // Each item is inflated unattached and inserted before the container's last child, so
            // items keep their order and that child stays last; with one existing child the first
            // item goes to index 0, the second to index 1.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(redPacketContainer.getContext()).inflate(R.layout.kf_item_redpacket, redPacketContainer, false);
            NetImageView icon = (NetImageView) view.findViewById(R.id.nimg_head_icon);
            icon.loadImage(item.iconUrl, R.drawable.kf_img_redpacket_icon_default);
            KfTextView title = (KfTextView) view.findViewById(R.id.redpacket_title);
            // Blank item fields keep the layout's default text.
            if (!SpannableUtilsKt.isBlankText(item.title)) {
                title.setText(item.title);
            }
            KfTextView time = (KfTextView) view.findViewById(R.id.tv_time);
            if (!SpannableUtilsKt.isBlankText(item.payTime)) {
                time.setText(item.payTime);
            }
            KfTextView fee = (KfTextView) view.findViewById(R.id.redpacket_fee);
            if (!SpannableUtilsKt.isBlankText(item.totalFee)) {
                fee.setText(item.totalFee);
            }
            KfTextView feeMark = (KfTextView) view.findViewById(R.id.redpacket_fee_mark);
            if (!SpannableUtilsKt.isBlankText(item.currencySymbol)) {
                feeMark.setText(item.currencySymbol);
            }
            redPacketContainer.addView(view, redPacketContainer.getChildCount() - 1);
        }
        // The "more" line appears only when redPacketNext is 1 and its text is non-blank; it is
        // clickable only when its URL is also non-blank.
        if (redPacket.redPacketNext == 1 && !SpannableUtilsKt.isBlankText(redPacket.redPacketMoreTxt)) {
            KfTextView moreTip = (KfTextView) redPacketContainer.findViewById(R.id.tv_more);
            moreTip.setVisibility(View.VISIBLE);
            moreTip.setText(redPacket.redPacketMoreTxt);
            if (!SpannableUtilsKt.isBlankText(redPacket.redPacketMoreUrl)) {
                moreTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebNavigator.getInstance().open(redPacketContainer.getContext(), redPacket.redPacketMoreUrl);
                    }
                });
            }
        }
    }

    private void bindPhoneButton(TripEndOrderDetail orderDetail) {
        IMServiceProvider.ContactBtnControlInfo controlInfo = orderDetail.phoneControlInfo;
        // A null phone control info hides the button; otherwise the call is prepared before the
        // button is shown.
        if (controlInfo == null) {
            phoneButton.setVisibility(View.GONE);
            return;
        }
        ApiProvider.getInstance().preparePhoneCall(getActivity(), orderDetail);
        phoneButton.setVisibility(View.VISIBLE);
        ContactButtonHelper.bindButtonWithControl(phoneButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiProvider.getInstance().makePhoneCall(getActivity(), orderDetail);
            }
        }, controlInfo, new Runnable() {
            @Override
            public void run() {
                // Tracks with the orderId field from setOrderId, not orderDetail.oid.
                ServingTracker.trackPhoneCall("trip_cancel", orderId, orderDetail.type);
            }
        });
    }

    private void bindContactButton(IMServiceProvider.ContactBtnControlInfo controlInfo, final TripEndOrderDetail orderDetail) {
        // A null IM control info hides the whole contact layout.
        if (controlInfo == null) {
            contactLayout.setVisibility(View.GONE);
            return;
        }
        contactLayout.setVisibility(View.VISIBLE);
        ContactButtonHelper.bindContactButton(contactLayout, unreadMsgView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactConfigManager.getInstance().openIm(getActivity(), orderDetail);
            }
        }, controlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackImClick("trip_cancel", orderId, orderDetail.type);
            }
        });
    }

    public void bindBottomButtons(TripEndDetail detail, int scene) {
        // A null detail sets style 0 and adds no buttons.
        if (detail != null) {
            bottomButtons.setStyle(resolveBottomStyle(detail.serialOid, scene));
        } else {
            bottomButtons.setStyle(0);
        }
    }

    private int resolveBottomStyle(String serialOid, int scene) {
        if (!TextUtils.isEmpty(serialOid)) {
            addPrimaryButton();
            return 2;
        }
        if (3 != scene) {
            return 0;
        }
        // 设置底部按钮:
        // 如果当前是下线状态, 关闭按钮
        if (OnlineStateManager.getInstance().isOnline()) {
            boolean needRating = ConfigManager.getInstance().isEnabled(
                    ConfigManager.getInstance().getCurrentConfig(), true);
            if (needRating) {
                // Auto-jump is started only in this branch.
                addRatingButtons();
                return 3;
            }
            addCloseButton();
            return 2;
        } else {
            addCloseButton();
            return 2;
        }

    }

    private void addPrimaryButton() {
        bottomButtons.setPrimaryButton(R.string.kf_trip_end_i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPrimaryClick(v);
            }
        });
    }

    private void onPrimaryClick(View view) {
        // When the presenter consumes the back action, the running-order check is skipped.
        if (presenter.onBackPressed()) {
            return;
        }
        servingController.checkRunningOrder(null);
    }

    private void addCloseButton() {
        bottomButtons.setPrimaryButton(R.string.kf_end_dialog_close_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                ServingTracker.trackTripFinishOffYet("trip_cancel");
            }
        });
    }

    private void addRatingButtons() {
        bottomButtons.setPrimaryButton(R.string.kf_trip_end_never_close_plus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onContinue();
                ServingTracker.trackTripFinishContinueOnline("trip_cancel", orderId);
            }
        });
        bottomButtons.setSecondaryButton(R.string.kf_trip_end_go_offline, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onFinish();
                ServingTracker.trackTripFinishOffline("trip_cancel", orderId);
            }
        });
        presenter.onStartAutoJump();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;

        HashMap<String, Object> put = new HashMap<>();
        put.put("order_id", this.orderId);
        // Registers order_id as a page parameter of the "trip_cancel" page for later events.
        EventTracker.getInstance().addPageParams("trip_cancel", put);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps and taps after the activity is destroyed are dropped.
        if (ClickThrottle.isRapidTap() || AndroidUtil.isActivityDestroyed(getActivity())) {
            return;
        }
        int id = v.getId();
        if (id == R.id.trip_end_legal_statement || id == R.id.trip_end_cancel_statement
                || id == R.id.iv_legal_statement) {
            // Opens the statement page with the order id as query "oid=<orderId>".
            WebNavigator.getInstance().open(getActivity(), ServiceUrlProvider.getInstance().getStatementUrl(),
                    new NavigationRequest.Params.Builder()
                            .setTitle(v.getContext().getString(R.string.kf_end_legal_see_statement))
                            .setQuery("oid=" + orderId)
                            .build());
        } else if (id == R.id.custom_server_text) {
            WebNavigator.getInstance().open((Context) getActivity(), serviceUrl);
            //客服
            ServingTracker.trackContactService("trip_cancel", orderId);
        } else if (id == R.id.trip_end_ban) {
            ServingTracker.trackTripFinishBlack("trip_cancel", orderId);
            // banInfo is non-null here because the ban button is visible only after bindBanButton
            // stored it; the shown event is tracked only when the dialog call returns non-null.
            if (DialogManager.getInstance().show(getActivity(), banInfo.getBanConfirmInfo(),
                    new DialogServiceProvider.OnDialogClickListener() {
                        @Override
                        public void onClick(int viewId, int dialogId, String dialogTag) {
                            // viewId 1 is treated as confirm and sends the ban request; every
                            // other button counts as cancel.
                            if (viewId == 1) {
                                requestBan();
                                ServingTracker.trackTripFinishBlackCardConfirm("trip_cancel", orderId);
                            } else {
                                ServingTracker.trackTripFinishBlackCardCancel("trip_cancel", orderId);
                            }
                        }
                    }) != null) {
                ServingTracker.trackTripFinishBlackCardShown("trip_cancel", orderId);
            }
        }
    }

    private void requestBan() {
        // The request takes its order id from banInfo, set by bindBanButton, plus device language
        // and user token.
        BanRequest banRequest = new BanRequest(getActivity());
        BanData data = new BanData();
        data.banChannel = 8;
        data.lang = DeviceInfo.getInstance().getLanguage();
        data.oid = banInfo.orderId;
        data.token = UserInfoProvider.getInstance().getToken();
        banRequest.send(data, new BanCallback<RpcBan>() {
            @Override
            public void onSuccess(RpcBan response) {
                // A missing response is ignored without a toast.
                if (response == null) {
                    return;
                }
                if (response.errno != 0) {
                    // A server error shows its own message, or the default ban error text when the
                    // message is empty.
                    String toast = TextUtils.isEmpty(response.errmsg)
                            ? AppContextProvider.getInstance().getContext().getString(R.string.kf_end_ban_error_tip) : response.errmsg;
                    ToastManager.getInstance().show(toast);
                    return;
                }
                // Missing data on success is ignored without a toast.
                if (response.data == null) {
                    return;
                }
                if (!TextUtils.isEmpty(response.data.toastText)) {
                    ToastHelper.showInfo(getActivity(), response.data.toastText);
                }
                // Status 1 marks the ban locally and rebinds, which disables the button with its
                // banned label.
                if (response.data.status == 1) {
                    banInfo.hasBaned = 1;
                    bindBanButton(banInfo, banInfo.orderId);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The failure toast is skipped once the activity is destroyed; the success path
                // has no such check.
                if (!AndroidUtil.isActivityDestroyed(getActivity())) {
                    ToastHelper.showError(getActivity(), R.string.kf_end_ban_error_tip);
                }
            }
        });
    }

    private void bindBanButton(BanInfo info, String orderId) {
        // When hidden, the whole service container goes too if the service text is already gone;
        // otherwise only the divider is hidden.
        if (info == null || info.isShow != 1) {
            banButton.setVisibility(View.GONE);
            if (serviceText.getVisibility() == View.GONE) {
                serviceContainer.setVisibility(View.GONE);
            } else {
                bottomDivider.setVisibility(View.GONE);
            }
            return;
        }
        banInfo = info;
        // Overwrites the order id on the passed object, which requestBan later reads.
        banInfo.orderId = orderId;
        banButton.setVisibility(View.VISIBLE);
        // Once banned the button is disabled and shows the server label or the default one;
        // otherwise it stays enabled with its own label or the default.
        if (banInfo.hasBaned == 1) {
            if (SpannableUtilsKt.isBlankText(banInfo.hasBanedTitle)) {
                banButton.setText(R.string.kf_end_ban_reqeusted);
            } else {
                banButton.setText(banInfo.hasBanedTitle);
            }
            banButton.setEnabled(false);
        } else {
            if (SpannableUtilsKt.isBlankText(banInfo.notBanButtonText)) {
                banButton.setText(R.string.kf_end_order_ban_button);
            } else {
                banButton.setText(banInfo.notBanButtonText);
            }
            banButton.setEnabled(true);
        }
    }
}
