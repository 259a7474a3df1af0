/*
 * Renders the trip-end page for one order. onCreateView inflates the layout, caches its child
 * views and then hands control to the presenter through onViewCreated. The presenter then pushes
 * data in through bind, setBottomStyle, bindOvertime and the two guide methods. bind fills the
 * fee, tag, bonus, red-packet, name, place, help-link, top-box, ban, contact, phone and evaluation
 * areas, and hides most of them when their data is blank. One onClick serves the fee, help-link,
 * ban and top-box views. The bottom buttons first ask the presenter's onBackPressed, which can
 * consume the click before the default action runs.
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
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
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
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.order_serving.OrderDetailHolder;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.processor.ServingProcessor;
import com.didi.sdk.business.order_serving.tripend.TripEndHelper;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.EvaluateComponent;
import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.EvaluateInfo;
import com.didi.sdk.business.order_serving.tripend.TripEndContract.AppraiseGuideView;
import com.didi.sdk.business.order_serving.tripend.TripEndContract.TripEndActions;
import com.didi.sdk.business.order_serving.tripend.pojo.BanInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.ClearDestButton;
import com.didi.sdk.business.order_serving.tripend.pojo.ClearDestInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.CustomerServiceDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.OvertimeInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.OvertimePopupInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.RedPacket;
import com.didi.sdk.business.order_serving.tripend.pojo.RedPacketListItem;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndBonusInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndDetail;
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndOrderDetail;
import com.didi.sdk.business.order_serving.tripend.rating.BanData;
import com.didi.sdk.business.order_serving.tripend.rating.base.callback.BanCallback;
import com.didi.sdk.business.order_serving.tripend.rating.net.entity.RpcBan;
import com.didi.sdk.business.order_serving.tripend.rating.request.BanRequest;
import com.didi.sdk.business.order_serving.tripend.rating.util.RatingNameSplitter;
import com.didi.sdk.business.order_serving.tripend.view.overtime.OvertimeDialogView;
import com.didi.sdk.business.order_serving.tripend.widget.BottomButtonsView;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.view.contact.ContactButtonHelper;
import com.didi.sdk.foundation.im.ImUnReadMsgCountView;
import com.didi.sdk.tools.imageloader.ImageLoader;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.BubblePopup;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.tools.widgets.tag.TagFlowLayout;
import com.didi.sdk.tools.widgets.tag.TagInfo2;
import com.didi.sdk.util.ColorUtil;
import com.didi.sdk.util.DensityUtil;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so that a single onClick can dispatch by view id for several
 * views, and implements AppraiseGuideView so the presenter can drive it.
 */
public class TripEndContentView implements View.OnClickListener, AppraiseGuideView {
    private final TripEndActivity activity;
    /**
     * Passed to the evaluation component's setup. When it equals 2, showPendingGuide may show the
     * overtime popup.
     */
    private final int pageType;
    private ViewGroup contentView;
    private ViewGroup rootView;
    private RelativeLayout contactLayout;
    private ImUnReadMsgCountView imUnreadView;
    private KfTextView banButton;
    private KfTextView linkText;
    private View linkDivider;

    private View feeLayout;
    private KfTextView totalFeeText;
    private KfTextView feeText;
    private KfTextView paidFeeText;
    private KfTextView payNoticeText;
    private TagFlowLayout tagLayout;
    private LinearLayout bonusContainer;
    private LinearLayout redPacketContainer;

    private KfTextView nameText;
    private KfTextView subNameText;
    private NetImageView markImage;
    private ImageView phoneButton;
    private View startPoiLayout;
    private View endPoiLayout;
    private KfTextView startPoiText;
    private KfTextView endPoiText;

    private ViewGroup bottomSection;
    private RelativeLayout topBoxLayout;
    private KfTextView topBoxText;
    private ImageView topBoxArrow;
    private BottomButtonsView bottomButtons;

    /**
     * Set by bind only when the customer-service detail has a non-blank link URL, and opened by
     * the manual_link_text branch of onClick.
     */
    private String linkUrl;
    private String orderId;
    private String pageSource;
    /**
     * Copied from the order in bind. Whether it is empty decides if the start place gets the
     * marker icon and the bubble popup.
     */
    private String tipText;
    /**
     * Kept so that onDestroyView can dismiss a bubble that is still showing.
     */
    private BubblePopup tipPopup;
    /**
     * Assigned only by bindBanButton when the ban button is shown. The ban click and submitBan
     * both read it, and submitBan also updates it.
     */
    private BanInfo banInfo;
    private EvaluateComponent evaluateView;

    /**
     * servingHelper wraps this holder. onNoticeClick uses it to check for a running order.
     */
    private OrderDetailHolder servingContext = new OrderDetailHolder();
    private ServingProcessor servingHelper = new ServingProcessor(servingContext);
    /**
     * Must be set through setPresenter before onCreateView, because onCreateView calls
     * presenter.onViewCreated.
     */
    private TripEndActions presenter;

    public TripEndContentView(TripEndActivity activity, int pageType) {
        this.activity = activity;
        this.pageType = pageType;
    }

    @Override
    public void setPresenter(TripEndActions presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // With attachToRoot true, inflate returns the passed container itself. rootView is
        // therefore viewGroup, and onDestroyView empties that container.
        rootView = (ViewGroup) layoutInflater.inflate(R.layout.activity_trip_end, viewGroup,true);
        contentView = rootView.findViewById(R.id.pageContentContainer);
        bottomButtons = rootView.findViewById(2131296454);
        topBoxText = rootView.findViewById(2131299208);
        topBoxLayout = rootView.findViewById(R.id.top_box_layout);
        feeText = rootView.findViewById(2131299307);
        feeLayout = rootView.findViewById(2131297674);
        // The total-fee text, the trip item and the contact icon are looked up inside feeLayout,
        // and all three lead to the same fee-help branch of onClick.
        totalFeeText = feeLayout.findViewById(R.id.item_about_fee);
        payNoticeText = rootView.findViewById(2131299207);
        KfTextView tripItem = feeLayout.findViewById(R.id.item_trip);
        ImageView contactIcon = feeLayout.findViewById(R.id.contact_layout);
        totalFeeText.setOnClickListener(this);
        tripItem.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        tagLayout = rootView.findViewById(2131298923);
        redPacketContainer = rootView.findViewById(2131297691);
        nameText = rootView.findViewById(2131299205);
        subNameText = rootView.findViewById(2131299203);
        phoneButton = rootView.findViewById(2131296504);
        contactLayout = rootView.findViewById(2131297668);
        imUnreadView = rootView.findViewById(2131299493);
        startPoiLayout = rootView.findViewById(2131297766);
        startPoiText = rootView.findViewById(2131299304);
        endPoiLayout = rootView.findViewById(2131297791);
        endPoiText = rootView.findViewById(2131299312);
        bottomSection = rootView.findViewById(2131297758);
        linkText = rootView.findViewById(R.id.manual_link_text);
        linkDivider = rootView.findViewById(2131296734);
        linkText.setOnClickListener(this);
        banButton = rootView.findViewById(R.id.banButton);
        banButton.setOnClickListener(this);
        // The presenter is notified at this point, before topBoxArrow, paidFeeText, evaluateView,
        // bonusContainer and markImage are assigned. Any work the presenter does synchronously
        // here must not reach code that reads those five fields.
        presenter.onViewCreated();
        topBoxArrow = rootView.findViewById(2131297485);
        paidFeeText = rootView.findViewById(2131299153);
        evaluateView = rootView.findViewById(2131296720);
        bonusContainer = rootView.findViewById(2131296449);
        markImage = rootView.findViewById(2131299060);
    }

    @Override
    public BaseRawActivity getActivity() {
        return activity;
    }

    @Override
    public void onDestroyView() {
        // Removes the page's views, dismisses any open bubble and then stops the presenter.
        if (rootView != null) {
            rootView.removeAllViews();
        }
        hideTipPopup();
        presenter.onStop();
    }

    /** The trip of the order shown (several orders may share one). */
    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }

    private String travelId;

    /**
     * Besides storing the id, every call records a "trip_end" tracking event with order_id. The
     * stored id is reused by every tracker call and by the fee-help page's "oid=" parameter.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        EventTracker.getInstance().track("trip_end", params);
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        // The three fee views share one branch. The throttle drops a second tap that comes too
        // fast. The price tracking call sits outside the destroyed-activity check, so it is still
        // recorded when the page cannot be opened.
        if (viewId == R.id.item_about_fee || viewId == R.id.item_trip || viewId == R.id.contact_layout) {
            if (!ClickThrottle.isFastDoubleClick()) {
                if (!AndroidUtil.isActivityDestroyed(this.getActivity())) {
                    WebNavigator.getInstance().openPage(getActivity(), ServiceUrlProvider.getInstance().getFeeHelpUrl(),
                            new NavigationRequest.NavigationRequestBuilder.NavigationParamsBuilder()
                                    .setTitle(v.getContext().getString(2131756655))
                                    .setParams("oid=" + orderId).build());
                }
                ServingTracker.trackTripFinishPrice(orderId);
            }
        } else if (viewId == R.id.manual_link_text) {
            // Unlike the fee branch, tracking here happens only when the activity is alive and the
            // link is opened.
            if (!ClickThrottle.isFastDoubleClick()) {
                if (!AndroidUtil.isActivityDestroyed(this.getActivity())) {
                    WebNavigator.getInstance().openUrl(this.getActivity(), linkUrl);
                    ServingTracker.trackContactService("trip_end", orderId);
                }
            }
        } else if (viewId == R.id.banButton) {
            // Not throttled. The tap is tracked before the confirm dialog is built from banInfo's
            // confirmation data, and a non-null result from showDialog counts as the dialog being
            // shown.
            ServingTracker.trackTripFinishBlack("trip_end", orderId);
            if (DialogManager.getInstance().showDialog(getActivity(), banInfo.getBanConfirmInfo(),
                    new DialogServiceProvider.DialogClickListener() {
                @Override
                public void onClick(int dialogId, int buttonId, String args) {
                    // A dialog id of 1 is the confirm path and sends the ban request. Every other
                    // id is tracked as a cancel.
                    if (dialogId == 1) {
                        submitBan();
                        ServingTracker.trackTripFinishBlackCardConfirm("trip_end", orderId);
                    } else {
                        ServingTracker.trackTripFinishBlackCardCancel("trip_end", orderId);
                    }
                }
            }) != null) {
                ServingTracker.trackTripFinishBlackCardShown("trip_end", orderId);
            }
        } else if (viewId == R.id.top_box_layout) {
            if (!ClickThrottle.isFastDoubleClick()) {
                // The URL is stored in the view's tag by bind when the top text box has a link.
                WebNavigator.getInstance().openUrl(topBoxLayout.getContext(), (String) topBoxLayout.getTag());
            }
        }
    }

    public void bind(final TripEndOrderDetail order, CustomerServiceDetail redMark, final RedPacket redPacket,
                     final List<TripEndBonusInfo> bonusInfoList) {
        // Stored first because setStartPoiTip, called later in this method, depends on it.
        tipText = order.mMurkyTip;
        // setFeeText may hide the top box here. When mTopTextBox is non-blank, the block further
        // down sets it visible again, so that later block decides the final visibility.
        setFeeText(order.isPaid(), order.payTypeTxt);
        bindMarkImage(order);
        // A paid-fee text replaces both the total-fee layout and the pay tip with one line.
        // Without it, the total fee and pay tip are shown and the paid line is hidden.
        if (!SpannableUtilsKt.isBlankText(order.paidFeeTxt)) {
            feeLayout.setVisibility(View.GONE);
            feeText.setVisibility(View.GONE);
            paidFeeText.setVisibility(View.VISIBLE);
            paidFeeText.setText(order.paidFeeTxt);
        } else {
            paidFeeText.setVisibility(View.GONE);
            totalFeeText.setText(order.totalFee);
            feeLayout.setVisibility(View.VISIBLE);
            feeText.setVisibility(View.VISIBLE);
        }

        if (!SpannableUtilsKt.isBlankText(order.payTypeNotice)) {
            // The notice is first wrapped with the app's highlight color and then parsed as HTML,
            // so that the markup becomes styled text.
            payNoticeText.setText(Html.fromHtml(SpannableUtilsKt.toColorHtml(order.payTypeNotice,
                    AppInfoService.getInstance().getHighlightColor())));
            payNoticeText.setVisibility(View.VISIBLE);
        } else {
            payNoticeText.setVisibility(View.GONE);
        }
        // A fresh list is always passed, so a null or empty tagInfo still gives the tag layout an
        // empty list.
        List<TagInfo2> tags = new ArrayList<>();
        if (order.tagInfo != null && !order.tagInfo.isEmpty()) {
            tags.addAll(order.tagInfo);
        }

        tagLayout.setTags(tags);
        // Only the first bonus entry is rendered, and each call appends one new TripEndBonusView
        // to the container.
        if (bonusInfoList != null && bonusInfoList.size() > 0) {
            bonusContainer.setVisibility(View.VISIBLE);
            TripEndBonusView bonusView = new TripEndBonusView(bonusContainer.getContext());
            bonusView.setData(bonusInfoList.get(0));
            bonusContainer.addView(bonusView);
        }

        // Each packet inflates its own item view. Any field whose text is blank keeps the text
        // from the inflated layout.
        if (redPacket.redPacketList != null && redPacket.redPacketList.size() != 0) {
            redPacketContainer.setVisibility(View.VISIBLE);
            for (RedPacketListItem item : redPacket.redPacketList) {
                View redView = LayoutInflater.from(redPacketContainer.getContext())
                        .inflate(R.layout.trip_end_item_red_packet, redPacketContainer, false);
                final RelativeLayout layout = (RelativeLayout) redView;
                final NetImageView icon = layout.findViewById(R.id.redpacket_image_view);
                icon.loadImageWithPlaceholder(item.iconUrl, R.drawable.fast_lib_img_load_default);
                final KfTextView desc = layout.findViewById(R.id.btn_redpacket_time_desc);
                if (!SpannableUtilsKt.isBlankText(item.title)) {
                    desc.setText(item.title);
                }
                final KfTextView date = layout.findViewById(R.id.btn_redpacket_time);
                if (!SpannableUtilsKt.isBlankText(item.payTime)) {
                    date.setText(item.payTime);
                }
                final KfTextView money = layout.findViewById(R.id.btn_trip_end_fee);
                if (!SpannableUtilsKt.isBlankText(item.totalFee)) {
                    money.setText(item.totalFee);
                }
                final KfTextView unit = layout.findViewById(R.id.btn_trip_end_fee_yuan);
                if (!SpannableUtilsKt.isBlankText(item.currencySymbol)) {
                    unit.setText(item.currencySymbol);
                }
                // Inserting at childCount - 1 keeps the container's last child at the end. For
                // example, children [L] become [A, L] after the first item and [A, B, L] after the
                // second, which preserves list order.
                redPacketContainer.addView(redView, redPacketContainer.getChildCount() - 1);
            }
            // The "more" text appears only when redPacketNext is 1 and its text is non-blank. It
            // becomes clickable only when the more-URL is also non-blank.
            if (redPacket.redPacketNext == 1) {
                if (!SpannableUtilsKt.isBlankText(redPacket.redPacketMoreTxt)) {
                    final KfTextView moreText =
                            redPacketContainer.findViewById(R.id.redpacket_loading_next);
                    moreText.setVisibility(View.VISIBLE);
                    moreText.setText(redPacket.redPacketMoreTxt);
                    if (!SpannableUtilsKt.isBlankText(redPacket.redPacketMoreUrl)) {
                        moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebNavigator.getInstance().openUrl(redPacketContainer.getContext(), redPacket.redPacketMoreUrl);
                            }
                        });
                    }
                }
            }
        }
        // The splitter returns a pair whose index 0 fills the main name and index 1 fills the sub
        // name. On null, both views keep their previous text.
        final String[] nickName = RatingNameSplitter.split(order.nickname);
        if (nickName != null) {
            nameText.setText(nickName[0]);
            subNameText.setText(nickName[1]);
        }
        // Uses TextUtils.isEmpty, so any tip with at least one character turns the marker on.
        setStartPoiTip(!TextUtils.isEmpty(tipText));
        if (!SpannableUtilsKt.isBlankText(order.startPOIName)) {
            startPoiText.setText(order.startPOIName);
            startPoiLayout.setVisibility(View.VISIBLE);
        } else {
            startPoiLayout.setVisibility(View.GONE);
        }

        if (!SpannableUtilsKt.isBlankText(order.endPOIName)) {
            endPoiText.setText(order.endPOIName);
            endPoiLayout.setVisibility(View.VISIBLE);
        } else {
            endPoiLayout.setVisibility(View.GONE);
        }

        // The bottom section is made visible first. bindBanButton, called below, may hide it again
        // when neither the help link nor the ban button is shown.
        bottomSection.setVisibility(View.VISIBLE);
        // The link block must run before bindBanButton, because that method reads linkText's
        // visibility to decide how much of the bottom section to hide.
        if (redMark != null && !SpannableUtilsKt.isBlankText(redMark.mLinkUrl)) {
            linkUrl = redMark.mLinkUrl;
            if (SpannableUtilsKt.isBlankText(redMark.mTitle)) {
                // Without a title, a string resource is shown in its place, while the link still
                // opens redMark's URL.
                linkText.setText(ColorUtil.getString(getActivity(), 2131755271));
            } else {
                linkText.setText(redMark.mTitle);
            }
            linkText.setVisibility(View.VISIBLE);
            linkDivider.setVisibility(View.VISIBLE);

        } else {
            linkText.setVisibility(View.GONE);
        }

        if (!SpannableUtilsKt.isBlankText(order.mTopTextBox)) {
            topBoxLayout.setVisibility(View.VISIBLE);
            topBoxText.setText(order.mTopTextBox);

            // Only a non-blank URL attaches the click listener and shows the arrow. Without one,
            // the tag and listener keep whatever an earlier bind set.
            if (!SpannableUtilsKt.isBlankText(order.mTopTextBoxUrl)) {
                topBoxLayout.setTag(order.mTopTextBoxUrl);
                topBoxLayout.setOnClickListener(this);
                topBoxArrow.setVisibility(View.VISIBLE);
            }
        } else {
            topBoxLayout.setVisibility(View.GONE);
        }

        banButton.setOnClickListener(this);
        // Must come after the help-link block, as explained above.
        bindBanButton(order.banInfo, order.oid);
        bindContactButton(order.imControlInfo, order);
        bindPhoneButton(order);
        bindEvaluate(order.evaluateInfo);
    }

    /**
     * A null evaluation hides the component. Otherwise setup must run before any render call,
     * because it gives the component the activity, order id, page source and page type.
     */
    private void bindEvaluate(EvaluateInfo evaluate) {
        if (evaluate == null) {
            evaluateView.setVisibility(View.GONE);
            return ;
        }

        evaluateView.setup(getActivity(), orderId, pageSource, pageType);

        // A non-empty questionnaire list takes priority. It renders the questionnaire starting at
        // index 0, then the evaluation info, and records the mask-shown event.
        if (evaluate.feedbackQuestionnaireList != null && !evaluate.feedbackQuestionnaireList.isEmpty()) {
            evaluateView.setVisibility(View.VISIBLE);
            evaluateView.renderQuestionnaire(true, evaluate.feedbackQuestionnaireList, 0);
            evaluateView.renderEvaluateInfo(evaluate);
            ServingTracker.trackTripFinishMaskShown(orderId);
            return;
        }

        // Without a questionnaire, the satisfaction block is the only other content. When it is
        // also null, the component stays hidden.
        if (evaluate.feedbackSatisfaction == null) {
            evaluateView.setVisibility(View.GONE);
            return;
        }

        evaluateView.setVisibility(View.VISIBLE);
        evaluateView.renderSatisfaction(evaluate.feedbackSatisfaction);
    }

    /**
     * Builds a new bubble on each tap of the start-place text. Its width is the text width minus
     * 41dp, for example 300px - 82px = 218px at density 2, and it is capped at 300dp. The new
     * bubble replaces the tipPopup reference.
     */
    private final View.OnClickListener banTipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int popupWidth = (startPoiText.getWidth() - DimenUtil.dp2px(41.0F));
            tipPopup = new BubblePopup.BubblePopupBuilder()
                    .setText(tipText)
                    .setGravity(Gravity.TOP | Gravity.LEFT)
                    .setWidth(popupWidth)
                    .setMaxWidth(DimenUtil.dp2px(300.0F))
                    .setTextSize(DimenUtil.sp2px(12f))
                    .setPaddingStart(v.getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.activity_trip_end_poi_name_text_padding))
                    .setPaddingEnd(v.getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.activity_trip_end_poi_name_text_padding))
                    .setCancelOnTouchOutside(true)
                    .build(v.getContext());
            // The vertical offset comes from a dimension resource and is passed to show together
            // with NO_GRAVITY, anchored to the tapped view.
            final int yOffset = v.getContext().getResources().getDimensionPixelOffset(R.dimen.af_text_dimens_5);
            tipPopup.show(v, Gravity.NO_GRAVITY, yOffset);
        }
    };

    /**
     * With no tip, both the listener and the compound drawables are cleared, so rebinding an order
     * without a tip removes an earlier marker.
     */
    private void setStartPoiTip(boolean showTip) {
        Drawable drawable;
        if (!showTip) {
            startPoiText.setOnClickListener(null);
            startPoiText.setCompoundDrawables(null, null, null, null);
            return;
        }
        // setCompoundDrawables draws a drawable using its bounds, so the marker is sized to a 15dp
        // square before it is placed at the end (right) side.
        drawable = getActivity().getResources().getDrawable(R.drawable.trip_end_unusual_mark);
        drawable.setBounds(0, 0, (int) DensityUtil.dp2px(getActivity(), 15f),
                (int) DensityUtil.dp2px(getActivity(), 15f));
        startPoiText.setCompoundDrawables(null, null, drawable, null);
        startPoiText.setOnClickListener(banTipClickListener);
    }

    /**
     * Clears the reference even when the bubble was never shown, so a later call does nothing.
     */
    private void hideTipPopup() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        tipPopup = null;
    }

    /**
     * A null phone control info hides the button. Otherwise the phone call is prepared for the
     * order at bind time, ahead of any tap.
     */
    private void bindPhoneButton(TripEndOrderDetail detail) {
        IMServiceProvider.ContactBtnControlInfo controlInfo = detail.phoneControlInfo;
        if (controlInfo == null) {
            phoneButton.setVisibility(View.GONE);
            return;
        }
        phoneButton.setVisibility(View.VISIBLE);
        final TripEndOrderDetail order = detail;
        ApiProvider.getInstance().preparePhone(getActivity(), order);
        // The helper receives the call action, the control info and a runnable that records a
        // phone-call event with the order id and type.
        ContactButtonHelper.bindButtonWithControl(phoneButton,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiProvider.getInstance().callPhone(getActivity(), order);
                    }
                },
                controlInfo,
                new Runnable() {
                    @Override
                    public void run() {
                        ServingTracker.trackPhoneCall("trip_end", orderId, order.type);
                    }
                }
        );
    }

    /**
     * The null check covers calls made before onCreateView has assigned markImage.
     */
    private void bindMarkImage(TripEndOrderDetail order) {
        if (markImage == null) {
            return;
        }
        // The image is shown only when the order, its mark info and a non-blank image URL are all
        // present. Every other case hides it.
        if (order != null && order.markInfo != null && !SpannableUtilsKt.isBlankText(order.markInfo.markImageUrl)) {
            markImage.setVisibility(View.VISIBLE);
            markImage.loadImage(order.markInfo.markImageUrl);
        } else {
            markImage.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors bindPhoneButton. A null control info hides the contact layout. Otherwise the helper
     * wires the chat action and the unread-count view, plus a runnable that tracks the IM click.
     */
    private void bindContactButton(IMServiceProvider.ContactBtnControlInfo controlInfo, final TripEndOrderDetail
        order) {
        if (controlInfo == null) {
            contactLayout.setVisibility(View.GONE);
            return;
        }
        contactLayout.setVisibility(View.VISIBLE);
        ContactButtonHelper.bindContactButton(contactLayout, imUnreadView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactConfigManager.getInstance().startChat(getActivity(), order);
            }
        }, controlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackImClick("trip_end", orderId, order.type);
            }
        });
    }

    /**
     * Shown only when isShow is 1. The order id is written onto banInfo itself, so that submitBan
     * can read it later from the stored object.
     */
    private void bindBanButton(BanInfo banInfo, String orderId) {
        if (banInfo != null && banInfo.isShow == 1) {
            this.banInfo = banInfo;
            banInfo.orderId = orderId;
            banButton.setVisibility(View.VISIBLE);
            // hasBaned 1 shows the banned label, or the server title when it is non-blank, and
            // disables the button. Any other value shows the not-banned label and enables it.
            if (this.banInfo.hasBaned == 1) {
                if (SpannableUtilsKt.isBlankText(this.banInfo.hasBanedTitle)) {
                    banButton.setText(R.string.pax_ban_driver_btn_banned);
                } else {
                    banButton.setText(this.banInfo.hasBanedTitle);
                }
                banButton.setEnabled(false);
            } else {
                if (SpannableUtilsKt.isBlankText(this.banInfo.notBanButtonText)) {
                    banButton.setText(R.string.pax_ban_driver_btn_not_ban);
                } else {
                    banButton.setText(this.banInfo.notBanButtonText);
                }
                banButton.setEnabled(true);
            }
        } else {
            // When the ban button is hidden, the whole bottom section goes away if the help link
            // is also hidden. Otherwise only the divider between the link and the ban button is
            // hidden.
            banButton.setVisibility(View.GONE);
            if (linkText.getVisibility() == View.GONE) {
                bottomSection.setVisibility(View.GONE);
            } else {
                linkDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the request from the device language, the order id stored on banInfo and the user
     * token, then sends it. A successful status marks banInfo as banned and rebinds, which
     * disables the button.
     */
    private void submitBan() {
        BanRequest banRequest = new BanRequest(getActivity());
        BanData banData = new BanData();
        banData.banChannel = 8;
        banData.lang = DeviceInfo.getInstance().getLanguage();
        banData.oid = banInfo.orderId;
        banData.token = UserInfoProvider.getInstance().getToken();
        banRequest.send(banData, new BanCallback<RpcBan>() {
            @Override
            public void onSuccess(RpcBan response) {
                // A null response, or null data on success, produces no feedback at all. A non-zero
                // errno shows errmsg, or the fallback string when errmsg is empty.
                if (response != null) {
                    if (response.errno != 0) {
                        String errMessage = TextUtils.isEmpty(response.errmsg) ?
                                AppContextProvider.getInstance().getContext().getString(R.string.pax_ban_driver_unknown_error) : response.errmsg;
                        ToastManager.getInstance().showToast(errMessage);
                    } else if (response.data != null) {
                        if (!TextUtils.isEmpty(response.data.toastText)) {
                            ToastHelper.showMessage(getActivity(), response.data.toastText);
                        }
                        // Status 1 is the only value that changes local state. Rebinding switches
                        // the button to its banned label and disabled state.
                        if (response.data.status == 1) {
                            banInfo.hasBaned = 1;
                            bindBanButton(banInfo, banInfo.orderId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (!AndroidUtil.isActivityDestroyed(getActivity())) {
                    ToastHelper.showMessageRes(getActivity(), R.string.pax_ban_driver_unknown_error);
                }
            }
        });
    }

    /**
     * A null detail sets style 0 and configures no buttons. Otherwise the mode comes from
     * bindBottomButtons, which also sets the button actions.
     */
    public void setBottomStyle(TripEndDetail detail) {
        int mode;
        if (detail != null) {
            mode = bindBottomButtons(detail.serialOid);
            bottomButtons.setStyle(mode);
        } else {
            bottomButtons.setStyle(0);
        }
    }

    /**
     * Does nothing when data is null or the layout lacks the overtime container. The rule icon
     * appears only when a rule URL is present.
     */
    public void bindOvertime(OvertimeInfo data) {
        if (data != null) {
            final ViewGroup overtimeViewContainer = rootView.findViewById(R.id.layout_overtime_info);
            if (overtimeViewContainer != null) {
                overtimeViewContainer.setVisibility(View.VISIBLE);
                final NetImageView icon = overtimeViewContainer.findViewById(R.id.overtime_icon_view);
                final TextView title = overtimeViewContainer.findViewById(R.id.overtime_text_title);
                final TextView subTitle = overtimeViewContainer.findViewById(R.id.overtime_text_subtitle);
                final TextView price = overtimeViewContainer.findViewById(R.id.overtime_fee_textview);
                final ImageView duration = overtimeViewContainer.findViewById(R.id.wait_detail_text);
                if (!TextUtils.isEmpty(data.overtimeRuleUrl)) {
                    duration.setVisibility(View.VISIBLE);
                    duration.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebNavigator.getInstance().openUrl(overtimeViewContainer.getContext(), data.overtimeRuleUrl);
                        }
                    });
                } else {
                    duration.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(data.overtimeIconUrl)) {
                    // The icon is loaded through the current top activity rather than this page's
                    // activity, and it is skipped when that activity is null or destroyed.
                    final FragmentActivity act = BaseRawActivity.getTopActivity();
                    if (act != null) {
                        if (!AndroidUtil.isActivityDestroyed(act)) {
                            ImageLoader.load(act, icon, data.overtimeIconUrl, R.drawable.overtime_icon_default);
                        }
                    }
                }
                title.setText(data.title);
                subTitle.setText(data.subTile);
                // The price is set only when overtimeStatus is 3 and a price exists. In other
                // cases the price view keeps its inflated text.
                if (data.overtimeStatus == 3 && data.price != null) {
                    final CharSequence priceAlt = SpannableUtilsKt.styleBraces(data.price,
                            24, 0, true);
                    price.setText(priceAlt);
                }
            }
        }
    }

    /**
     * Returns whether the overtime guide was shown. Null data returns false without touching the
     * dialog view. The finish listener installed below does nothing.
     */
    @Override
    public boolean showPendingGuide(TripEndDetail data) {
        if (data == null) {
            return false;
        }
        final OvertimeDialogView overtimeDialogView = (OvertimeDialogView) rootView.findViewById(R.id.ods_overtime_dialog_view);
        overtimeDialogView.setFinishListener(new OvertimeDialogView.OnFinishListener() {
            @Override
            public void onFinish() {
            }
        });
        final OvertimePopupInfo overtimeInfo = data.overtimePopupInfo;
        // The animation is bound only when pageType is 2 and popup info exists. In every other
        // case the dialog view is hidden and false is returned.
        if (pageType == 2 && overtimeInfo != null) {
            overtimeDialogView.bindContent(overtimeInfo.animationTitle, overtimeInfo.animationSubtitle, overtimeInfo.animationUrl);
            return true;
        }
        overtimeDialogView.hide();
        return false;
    }

    /**
     * data is dereferenced directly here, so callers must pass a non-null detail. The result is
     * true only when a clear-destination dialog was set up.
     */
    @Override
    public boolean showOverdueGuide(TripEndDetail data) {
        if (data.clearDestInfo != null) {
            return showClearDestDialog(data.clearDestInfo);
        }
        return false;
    }

    /**
     * Acts only when the presenter state's support scene is 2, and dismisses all open popups
     * first. It returns true once showDialog has been called, whatever showDialog returns.
     */
    private boolean showClearDestDialog(ClearDestInfo clearDestInfo) {
        if (2 == presenter.getState().getSupportScene()) {
            PopupManager.getInstance().dismissAll();
            List<ClearDestButton> buttonList = clearDestInfo.buttonList;
            final DialogServiceProvider.DialogInfo.DialogInfoBuilder builder =
                    new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                            .setTitle(clearDestInfo.clearDestTitle)
                            .setPageShowEvent(clearDestInfo.pageShowEvent);
            for (ClearDestButton clearDestButton : buttonList) {
                // Button type 1 is kept. Every other mType, for example 0 or 3, is mapped to type
                // 2.
                int type = clearDestButton.mType == 1 ? 1 : 2;
                DialogServiceProvider.DialogInfo.DialogButtonInfo buttonInfo = new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                        .setText(clearDestButton.mButtonText)
                        .setUrl(clearDestButton.mUrl)
                        .setType(type)
                        .setHighLight(clearDestButton.mIsHighLight)
                        .setClickEvent(clearDestButton.mClickEvent)
                        .build();
                builder.addButton(buttonInfo);
            }
            DialogManager.getInstance().showDialog(getActivity(), builder.build(), new DialogServiceProvider.DialogClickListener() {
                @Override
                public void onClick(int dialogId, int buttonId, String args) {
                    // A dialog id of 1 triggers the presenter's secondary action. Any other id
                    // triggers the primary action.
                    if (dialogId == 1) {
                        presenter.onSecondaryAction();
                    } else {
                        presenter.onPrimaryAction();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Picks the bottom-button setup and returns the style mode. A non-empty serialOid gives the
     * notice button and mode 2. Scene 2, online and with the config enabled, gives two buttons and
     * mode 3. Scene 2 otherwise gives the back button and mode 2. Anything else gives mode 0 with
     * no button set here.
     */
    private int bindBottomButtons(String serialOid) {
        if (!TextUtils.isEmpty(serialOid)) {
            showNoticeButton();
            return 2;
        }
        if (2 == presenter.getState().getSupportScene()) {
            if (OnlineStateManager.getInstance().isOnline()
                    && ConfigManager.getInstance().isEnabled(ConfigManager.getInstance().getCurrentConfig(), true)) {
                showBanButtons();
                return 3;
            }
            showBackButton();
            return 2;
        }
        return 0;
    }

    private void showNoticeButton() {
        bottomButtons.setSecondaryButton(R.string.trip_end_multi_order_notice, v -> onNoticeClick(v));
    }

    /**
     * The presenter may consume the tap through onBackPressed. Only when it does not does the
     * serving helper check for a running order.
     */
    private void onNoticeClick(View v) {
        if (presenter.onBackPressed()) {
            return;
        }
        servingHelper.checkRunningOrder(null);
    }

    private void showBackButton() {
        bottomButtons.setSecondaryButton(R.string.af_trip_end_button_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked before the presenter can consume it. The activity finishes
                // only when onBackPressed returns false.
                ServingTracker.trackTripFinishOffYet("trip_end");
                if (presenter.onBackPressed()) {
                    return;
                }
                getActivity().finish();
            }
        });
    }

    /**
     * Both buttons track the tap first and then let onBackPressed consume it before calling the
     * presenter's secondary or primary action. The presenter is notified after both buttons are
     * configured.
     */
    private void showBanButtons() {
        bottomButtons.setSecondaryButton(R.string.af_trip_end_button_ban, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServingTracker.trackTripFinishOffline("trip_end", orderId);
                if (presenter.onBackPressed()) {
                    return;
                }
                presenter.onSecondaryAction();
            }
        });
        bottomButtons.setPrimaryButton(R.string.af_trip_end_button_rating_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServingTracker.trackTripFinishContinueOnline("trip_end", orderId);
                if (presenter.onBackPressed()) {
                    return;
                }
                presenter.onPrimaryAction();
            }
        });
        presenter.onBottomButtonsShown();
    }

    /**
     * The pay tip comes from TripEndHelper, and the view is marked selected when unpaid. The top
     * box is hidden when paid or when topBoxText currently holds blank text. For example, unpaid
     * with "X" already set gives VISIBLE.
     */
    public void setFeeText(boolean isPaid, String payType) {
        feeText.setText(TripEndHelper.getPayTip(isPaid, payType));
        feeText.setSelected(!isPaid);
        topBoxLayout.setVisibility(
                (isPaid || SpannableUtilsKt.isBlankText(topBoxText.getText().toString())) ? View.GONE : View.VISIBLE);
    }
}
