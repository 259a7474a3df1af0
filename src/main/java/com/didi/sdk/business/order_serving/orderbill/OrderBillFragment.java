/*
 * Builds and fills the end-of-trip bill screen, handing user actions to an OrderBillPresenter that
 * createPresenter makes and the inherited presenter field holds. showBill takes an OrderBillModel
 * and passes its end-charge response to helper methods, each of which sets the text and visibility
 * of one group of views. Several helpers touch the same views, so the order of calls in showBill
 * decides what ends up visible. Fee edits inside bill item views come back through
 * billItemListener, which asks the presenter to show the total again. While the view exists, a
 * broadcast receiver forwards two actions to the presenter, and finishing the bottom slider
 * submits payment and sends a tracking event.
 */
package com.didi.sdk.business.order_serving.orderbill;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.ServingConfigHolder;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.dialog.DialogFragmentHelper;
import com.didi.sdk.business.order_serving.orderbill.model.OrderBillModel;
import com.didi.sdk.business.order_serving.orderbill.util.MoneyUtils;
import com.didi.sdk.business.order_serving.orderbill.presenter.OrderBillPresenter;
import com.didi.sdk.business.order_serving.orderbill.view.EndChargeBillItemView;
import com.didi.sdk.business.order_serving.orderbill.view.OrderBillDetailView;
import com.didi.sdk.business.order_serving.serving.model.NOrderEndChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.view.base.BaseFragment;
import com.didi.sdk.business.view.base.PresenterGroup;
import com.didi.sdk.business.view.siderbutton.BgRefreshHelper;
import com.didi.sdk.business.view.siderbutton.SliderBottom;
import com.didi.sdk.business.view.siderbutton.SliderListeners;
import com.didi.sdk.business.view.titlebar.TitleBarInTrip;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.tools.widgets.tag.TagFlowLayout;
import com.didi.sdk.tools.widgets.tag.TagInfo2;
import com.didi.sdk.util.ColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单结束账单页Fragment
 */
public class OrderBillFragment extends BaseFragment {
    /**
     * Every view field stays null until initViews runs from createContentView, and all show
     * methods except showFeeDetails use these fields without null checks.
     */
    private TitleBarInTrip titleBar;
    private NetImageView markImage;
    private View markView;
    private KfTextView totalFeeText;
    private KfTextView subTipsText;
    private View priceBar;
    /**
     * Protected rather than private, so subclasses can reach the fee line and the bill item
     * container.
     */
    protected KfTextView feeText;
    protected LinearLayout billItemContainer;
    private KfTextView payTipsText;
    private SliderBottom sliderBottom;
    private LinearLayout tipsLayout;
    private KfTextView tipsTitleText;
    private KfTextView billTxtText;
    private LinearLayout tipsContainer;
    private ImageView tipsImage;
    private OrderBillDetailView firstDetailView;
    private OrderBillDetailView secondDetailView;
    private View detailDivider;
    private CardView cardView;
    private LinearLayout totalLayout;
    private TagFlowLayout tagLayout;

    /**
     * 账单Item的回调
     */
    private final EndChargeBillItemView.OnFeeChangedListener billItemListener = new EndChargeBillItemView.OnFeeChangedListener() {
        @Override
        public void onFeeChanged() {
            // The presenter can be null here, for example before createPresenter has run, so the
            // call is guarded.
            OrderBillPresenter presenter = getBillPresenter();
            if (presenter != null) {
                presenter.showTotalFee();
            }
        }
    };

    @Override
    protected PresenterGroup createPresenter() {

        // Kept as a separate hook so a subclass can swap the presenter by overriding
        // createBillPresenter alone.
        return createBillPresenter();
    }

    public static OrderBillFragment newInstance() {
        return new OrderBillFragment();
    }

    OrderBillPresenter getBillPresenter() {
        // An unchecked cast: it holds only while createBillPresenter returns an
        // OrderBillPresenter, and any override must keep that type.
        return (OrderBillPresenter) presenter;
    }

    protected OrderBillPresenter createBillPresenter() {
        // The presenter gets the host activity and this fragment's arguments bundle; getArguments
        // is null if the fragment was built with newInstance and no arguments were set.
        return new OrderBillPresenter(getActivity(), getArguments());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_order_bill, parent, false);
        // Views must be bound first, since a broadcast can arrive as soon as the receiver is
        // registered and the presenter may then update views.
        initViews(rootView);
        // Registration follows the view lifecycle: onDestroyViewExtra unregisters it, so each
        // newly created view registers exactly once.
        registerReceiver();
        return rootView;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Only these two actions reach the receiver, and it hands the whole intent to the
        // presenter to decide what to do.
        filter.addAction("action_request_modify_destination");
        filter.addAction("action_serial_view_show");

        SafeBroadcastRegistrar.register(receiver, filter);
    }

    private void unregisterReceiver() {
        SafeBroadcastRegistrar.unregister(receiver);
    }

    @Override
    protected void onStartExtra() {
        super.onStartExtra();

        // The page-show event reports whatever totalFeeText holds at start time, which is the
        // layout's default text if showBill has not set a price yet.
        Map<String, Object> params = new HashMap<>();
        String fee = totalFeeText.getText().toString();
        params.put("price", fee);
        EventTracker.getInstance().trackPageShow(this, params);
    }

    @Override
    protected void onDestroyViewExtra() {
        // Unregistering here, before the base teardown, matches the registration in
        // createContentView; skipping it would leave the receiver registered after its views are
        // gone.
        unregisterReceiver();
        super.onDestroyViewExtra();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive before the presenter exists, so they are dropped rather than
            // dereferencing null.
            if (presenter != null) {
                ((OrderBillPresenter) presenter).handleIntentAction(intent);
            }
        }
    };

    public void initViews(View rootView) {
        titleBar = (TitleBarInTrip) rootView.findViewById(R.id.trip_title_bar);
        titleBar.setTitle(R.string.serving_end_charge_title);
        // A tap anywhere on the title bar asks the presenter to fetch the bill again.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderBillPresenter presenter = getBillPresenter();
                if (presenter != null) {
                    presenter.refreshBill();
                 }
            }
        });

        markImage = (NetImageView) rootView.findViewById(R.id.serving_end_charge_seat_mark_image);
        feeText = (KfTextView) rootView.findViewById(R.id.serving_end_charge_fee);
        markView = rootView.findViewById(R.id.order_mark_seat);
        priceBar = rootView.findViewById(R.id.price_bar);
        totalFeeText = (KfTextView) rootView.findViewById(R.id.serving_end_charge_total_fee);
        subTipsText = (KfTextView) rootView.findViewById(R.id.serving_end_charge_sub_tip);
        billItemContainer = (LinearLayout) rootView.findViewById(R.id.serving_end_charge_bill_container);
        payTipsText = (KfTextView) rootView.findViewById(R.id.serving_end_charge_pay_tip);

        sliderBottom = (SliderBottom) rootView.findViewById(R.id.button_confirm);
        firstDetailView = (OrderBillDetailView) rootView.findViewById(R.id.bill_detail_view_1);
        secondDetailView = (OrderBillDetailView) rootView.findViewById(R.id.bill_detail_view_2);
        detailDivider = rootView.findViewById(R.id.bill_detail_divider);
        cardView = (CardView) rootView.findViewById(R.id.order_total_price_view);
        totalLayout = (LinearLayout) rootView.findViewById(R.id.price_layout);
        tagLayout = (TagFlowLayout) rootView.findViewById(R.id.order_bill_tags);
        // 背景刷新助手
        BgRefreshHelper bgRefreshHelper = new BgRefreshHelper(sliderBottom);
        // The helper wraps the slider, and refreshing is switched on right after it is built.
        bgRefreshHelper.setRefreshEnabled(true);
        // Finishing the slide is the passenger's pay confirmation; nothing happens if there is no
        // presenter yet.
        sliderBottom.setViewListener(new SliderListeners.ViewListener() {
            @Override
            public void onSlideFinished() {

                // 乘客点击确认支付
                if (presenter != null) {
                    Logger2.getInstance().log("finish to requestPay");
                    ((OrderBillPresenter) presenter).submitBillWithoutToken();

                    // The current order is read after payment is submitted and is used only for
                    // tracking.
                    NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
                    //上报滑动支付事件
                    List<String> oids = new ArrayList<String>();
                    // The list always has one entry: the order id, or null when there is no
                    // current order.
                    oids.add(orderInfo != null ? orderInfo.mOrderId : null);
                    boolean isTingCheOrder = orderInfo != null && orderInfo.isTingCheOrder() ? true : false;
                    // The tracking call receives the page id, the slider's current label, and 1
                    // for a TingChe order or 0 otherwise.
                    ServingTracker.trackTripStepSlide(EventTracker.getInstance().getPageId(OrderBillFragment.this), sliderBottom.getSliderText(), isTingCheOrder ? 1 : 0, oids);
                }
            }
        });

        tipsLayout = (LinearLayout) rootView.findViewById(R.id.serving_end_charge_tip_layout);
        tipsTitleText = (KfTextView) rootView.findViewById(R.id.serving_end_charge_tips_title);
        tipsContainer = (LinearLayout) rootView.findViewById(R.id.serving_end_charge_tips_container);
        tipsImage = (ImageView) rootView.findViewById(R.id.serving_end_charge_tips_image);
        billTxtText = (KfTextView) rootView.findViewById(R.id.trip_end_bill_tip);
    }

    /**
     * 填充账单信息
     *
     * @param billModel 账单的Model类
     */
    public void showBill(OrderBillModel billModel) {
        // A model with no end-charge response leaves every view exactly as it was, including the
        // slider label.
        NOrderEndChargeResponse bill = billModel.getEndChargeResponse();
        if (bill != null) {
            showFeeText(bill);

            showBillText(bill);

            showTags(bill);

            // This runs after showBillText and sets cardView visibility in each of its branches,
            // so the fee detail list, not showBillText, decides whether the card shows.
            showFeeDetails(bill.fee_detail);

            showPayTips(bill);

            // 判断是账单模式还是提示模式
            if (bill.bill_tips != null) {
                // Tips mode: the item list is hidden, and running showFeeText again sets feeText
                // visibility from fee_txt once more, undoing the GONE that showBillText may have
                // set. When both bill_tips and bill_info are present, bill_tips wins and the items
                // are not rebuilt.
                billItemContainer.setVisibility(View.GONE);
                // 显示费用
                showFeeText(bill);
                // 显示提示
                showBillTips(bill.bill_tips);
            } else if (bill.bill_info != null) {
                // 显示账单
                showBillItems(billModel.getOrderId(), bill.bill_info);
            }
            // The slider label is reset on every showBill call that has a response, in both tips
            // and item modes.
            sliderBottom.setSliderText(getResources().getString(R.string.serving_bill_slide_to_pay));
        }
    }

    /**
     * 展示费用明细卡片信息
     *
     * @param feeDetails 费用明细数据
     */
    private void showFeeDetails(List<NOrderEndChargeResponse.OrderFeeDetail> feeDetails) {
        // Returns silently if any of these views is unbound, for example when showBill runs before
        // initViews.
        if (cardView == null || firstDetailView == null || secondDetailView == null || detailDivider == null) {
            return;
        }

        // With one detail the second column and the divider are hidden; with two or more, only the
        // first two are shown and any further entries are ignored.
        if (feeDetails == null || feeDetails.size() == 0) {
            cardView.setVisibility(View.GONE);
        } else if (feeDetails.size() == 1) {
            cardView.setVisibility(View.VISIBLE);
            secondDetailView.setVisibility(View.GONE);
            detailDivider.setVisibility(View.GONE);

            NOrderEndChargeResponse.OrderFeeDetail orderFeeDetail = feeDetails.get(0);
            // The single detail is laid out with exactly as many rows as its own fee list has.
            firstDetailView.bindData(orderFeeDetail, orderFeeDetail.feeList.size());
        } else {
            cardView.setVisibility(View.VISIBLE);
            detailDivider.setVisibility(View.VISIBLE);

            NOrderEndChargeResponse.OrderFeeDetail orderFeeDetail1 = feeDetails.get(0);
            NOrderEndChargeResponse.OrderFeeDetail orderFeeDetail2 = feeDetails.get(1);
            // Both columns get the larger row count so their rows line up: with 3 and 5 fees, each
            // view is bound with 5.
            int feeCount = Math.max(orderFeeDetail1.feeList.size(), orderFeeDetail2.feeList.size());
            firstDetailView.bindData(orderFeeDetail1, feeCount);
            secondDetailView.bindData(orderFeeDetail2, feeCount);
        }
    }

    /**
     * 显示账单提示信息
     *
     * @param billTips 账单提示信息的数据
     */
    private void showBillTips(NOrderEndChargeResponse.BillTips billTips) {
        // The title only becomes visible when it is non-blank; otherwise it keeps whatever
        // visibility it already had.
        tipsLayout.setVisibility(View.VISIBLE);

        // 拼接账单提示标题
        String tipsTitle = billTips.tips_title;
        if (!SpannableUtilsKt.isBlankText(tipsTitle)) {
            tipsTitleText.setVisibility(View.VISIBLE);
            tipsTitleText.setText(tipsTitle);
        }

        // 拼接账单提示正文
        List<String> tipsTxt = billTips.tips_txt;
        // The container is cleared only when new text lines arrive, so a null or empty tips_txt
        // leaves earlier lines in place.
        if (tipsTxt != null && tipsTxt.size() != 0) {
            tipsContainer.removeAllViews();
            for (String tip : tipsTxt) {
                if (SpannableUtilsKt.isBlankText(tip)) {
                    continue;
                }
                KfTextView tipsText = new KfTextView(getContext());
                tipsText.setText(tip);
                tipsText.setTextColor(getResources().getColor(R.color.order_finish_tips_text_color));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each added line gets a bottom margin of spacing_size_006 and fills the
                // container's width; blank lines are skipped and get no view at all.
                params.setMargins(0, 0, 0, ColorUtil.getDimensionPixelSize(tipsText.getContext(), R.dimen.spacing_size_006));
                tipsContainer.addView(tipsText, params);
            }
            SpannableUtilsKt.isBlankText(billTips.tips_img);
        }
    }

    /**
     * 行程标签
     */
    private void showTags(NOrderEndChargeResponse bill) {
        // A fresh list is always passed, empty when there are no tags, so the tag layout's earlier
        // tags are always replaced.
        List<TagInfo2> tags = new ArrayList<>();
        if (bill.tagInfo != null && !bill.tagInfo.isEmpty()) {
            tags.addAll(bill.tagInfo);
        }
        tagLayout.setTags(tags);
    }

    /**
     * There are three modes. A non-blank bill_txt replaces the price area with text. A non-blank
     * total_fee shows the price. Otherwise the price views go INVISIBLE, so they keep their space
     * but show nothing.
     */
    private void showBillText(NOrderEndChargeResponse bill) {
        if (!SpannableUtilsKt.isBlankText(bill.bill_txt)) {
            billTxtText.setText(bill.bill_txt);
            billTxtText.setVisibility(View.VISIBLE);

            feeText.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
        } else if (!SpannableUtilsKt.isBlankText(bill.total_fee)) {
            // Mark-seat styling depends on the cached current order, not on the bill, and the mark
            // image loads only when mark_info is present.
            NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();

            int padding_top_16 = ColorUtil.getDimensionPixelSize(priceBar.getContext(), R.dimen.spacing_size_004);
            if (orderInfo != null && orderInfo.isMarkSeatOrder()) {
                markView.setVisibility(View.VISIBLE);
                priceBar.setBackgroundResource(R.drawable.order_mark_seat_bg);
                // Both branches apply the same top and bottom padding, so switching between them
                // changes only the background and the mark view.
                priceBar.setPadding(0, padding_top_16, 0, padding_top_16);
                if (bill.mark_info != null) {
                    String imgUrl = bill.mark_info.mark_image_url;
                    loadMarkImage(imgUrl);
                }
            } else {
                markView.setVisibility(View.GONE);
                priceBar.setBackground(null);
                priceBar.setPadding(0, padding_top_16, 0, padding_top_16);
            }

            totalFeeText.setText(bill.total_fee);

            feeText.setVisibility(SpannableUtilsKt.isBlankText(bill.fee_txt) ? View.GONE : View.VISIBLE);
            billTxtText.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
        } else {
            // Neither text nor total is set, so INVISIBLE is used rather than GONE, which keeps
            // the layout from jumping when a total arrives later.
            feeText.setVisibility(SpannableUtilsKt.isBlankText(bill.fee_txt) ? View.GONE : View.VISIBLE);
            billTxtText.setVisibility(View.GONE);
            cardView.setVisibility(View.INVISIBLE);
            totalLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void loadMarkImage(String imgUrl) {
        // A blank or null URL hides the mark image rather than leaving an old image showing.
        if (!SpannableUtilsKt.isBlankText(imgUrl)) {
            markImage.setVisibility(View.VISIBLE);
            markImage.setImageUrl(imgUrl);
        } else {
            markImage.setVisibility(View.GONE);
        }
    }

    /**
     * 显示feeTxt
     */
    private void showFeeText(NOrderEndChargeResponse bill) {
        String feeTxt = bill.fee_txt;
        if (!SpannableUtilsKt.isBlankText(feeTxt)) {
            // fee_txt is treated as HTML and highlighted with the app's highlight color before it
            // is displayed.
            feeText.setText(SpannableUtilsKt.toHtml(feeTxt, AppInfoService.getInstance().getHighlightColor()));
            feeText.setVisibility(View.VISIBLE);
        } else {
            feeText.setVisibility(View.GONE);
        }

        String subTips = bill.sub_tips;
        // The sub tip is shown or hidden independently of feeText, based only on whether sub_tips
        // is blank.
        if (!SpannableUtilsKt.isBlankText(subTips)) {
            subTipsText.setText(subTips);
            subTipsText.setVisibility(View.VISIBLE);
        } else {
            subTipsText.setVisibility(View.GONE);
        }
    }

    private void showPayTips(NOrderEndChargeResponse bill) {
        String payTips = bill.payTips;
        // A blank pay tip hides the line, so a tip from an earlier bill does not linger.
        if (!SpannableUtilsKt.isBlankText(payTips)) {
            payTipsText.setText(payTips);
            payTipsText.setVisibility(View.VISIBLE);
        } else {
            payTipsText.setVisibility(View.GONE);
        }
    }


    /**
     * 显示总价
     *
     * @param totalFee 订单总价
     */
    public void showTotalFee(double totalFee) {
        // The double goes through String.valueOf and is then set to two decimals; for example,
        // 12.5 becomes the string "12.5" before it is passed with a precision of 2.
        String fee = MoneyUtils.padOrTruncateDecimals(String.valueOf(totalFee), 2);
        totalFeeText.setText(fee);
        // This forces the total card and the price layout visible, even if showBillText had hidden
        // them or made them invisible.
        cardView.setVisibility(View.VISIBLE);
        totalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示账单Item列表
     *
     * @param feeInfos 账单Item数据
     */
    public void showBillItems(String orderId, List<NOrderEndChargeResponse.OrderFeeInfo> feeInfos) {
        // A null or empty list returns early, before the container is cleared, so items already
        // shown remain.
        if (feeInfos == null || feeInfos.size() == 0) {
            return;
        }

        // The fee map config is refreshed before any item is bound, presumably so bindFeeInfo
        // reads current values.
        ServingConfigHolder.getInstance().refreshBillFeeMapConfig();

        // 添加Item
        billItemContainer.removeAllViews();
        for (NOrderEndChargeResponse.OrderFeeInfo info : feeInfos) {
            // Null entries and entries with a blank fee_label get no row.
            if (info == null || SpannableUtilsKt.isBlankText(info.fee_label)) {
                continue;
            }
            EndChargeBillItemView itemView = new EndChargeBillItemView(getContext());
            itemView.bindFeeInfo(orderId, info, billItemListener);
            billItemContainer.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void finishPage() {
        // The keyboard is hidden before the helper finishes the page, while the activity and its
        // focused view are still reachable.
        hideKeyboard(getActivity());
        DialogFragmentHelper.getInstance().onFinish(this);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(Activity activity) {
        // Each step returns quietly when there is no activity, no focused view, or no window
        // token, so calling this with nothing to hide does no harm.
        if (null == activity) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (null == view) {
            return;
        }
        IBinder binder = view.getWindowToken();
        if (null == binder) {
            return;
        }
        // Flags 0 asks the input method to hide with no special conditions.
        imm.hideSoftInputFromWindow(binder, 0);
    }
}
