/*
 * Builds the end-of-trip charge screen from a bill response and routes driver actions back to an
 * OrderBillPresenter. The presenter is created through createPresenterGroup with the host activity
 * and fragment arguments, createContentView inflates the layout and initViews caches the child
 * views, and onBillLoaded then fills the fee text, total, pay tips and either the tips panel or
 * editable fee rows. Edits in any fee row reach the presenter through itemListener, sliding the
 * bottom bar asks it to request payment, and close hides the soft keyboard before dismissing the
 * fragment through DialogManager.
 */
package com.zenvinia.driver.pages.tripin.orderbill;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.util.ResourcesUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.config.ConfigManager2;
import com.zenvinia.driver.pages.base.BaseFragment;
import com.zenvinia.driver.pages.base.PresenterGroup;
import com.zenvinia.driver.pages.orderflow.common.net.model.NOrderEndChargeResponse;
import com.zenvinia.driver.pages.tripin.component.bottombar.view.BottomBarContract;
import com.zenvinia.driver.pages.tripin.orderbill.model.OrderBillResult;
import com.zenvinia.driver.pages.tripin.orderbill.util.OrderBillFormatter;
import com.zenvinia.driver.pages.tripin.orderbill.presenter.OrderBillPresenter;
import com.zenvinia.driver.pages.tripin.orderbill.view.EndChargeBillItemView;
import com.zenvinia.driver.ui.slider.SliderBottom;
import com.zenvinia.driver.ui.titlebar.TitleBarInTrip;
import com.zenvinia.driver.util.slider.ColorableSliderContract;
import com.zenvinia.driver.util.DialogManager;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

import java.util.List;

/**
 * 行程结束后的收费页面
 */
public class OrderBillFragment extends BaseFragment {

    private TitleBarInTrip titleBar;

    protected KfTextView feeText;        // 费用信息，比如 待收金额
    private View feeDivider;                             // 分割线
    private KfTextView totalFeeText;     // 费用信息
    private KfTextView subTipsText;
    protected LinearLayout billItemContainer;     // 收费项容器
    private KfTextView payTipsText;      // 支付协议等提示文字

    private SliderBottom bottomSlider;

    // 补录图层相关
    private LinearLayout tipsLayout;
    private KfTextView tipsTitleText;
    private ImageView tipsImage;
    private LinearLayout tipsContainer;

    // 图文信息提示
    private KfTextView billTextView;

    /**
     * Shared by every fee row built in bindFeeItems; each edit is forwarded to the presenter, and
     * is dropped when no presenter exists.
     */
    private EndChargeBillItemView.FeeChangeListener itemListener = new EndChargeBillItemView.FeeChangeListener() {

        @Override
        public void onFeeChanged() {
            OrderBillPresenter presenter = getPresenter();
            if (null != presenter) {
                presenter.onFeeChanged();
            }
        }
    };

    @Override
    protected PresenterGroup createPresenterGroup() {
        return createPresenter();
    }

    public static OrderBillFragment newInstance() {
        return new OrderBillFragment();
    }

    /**
     * Casts the base class presenter field, which holds the group returned by
     * createPresenterGroup.
     */
    OrderBillPresenter getPresenter() {
        return (OrderBillPresenter) presenter;
    }

    /**
     * Protected so a subclass can supply its own presenter; it receives the host activity and this
     * fragment's arguments.
     */
    protected OrderBillPresenter createPresenter() {
        return new OrderBillPresenter(getActivity(), getArguments());
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orderbill_layout, container, false);
        initViews(view);

        return view;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Reads feeText, so it relies on initViews having run; the fee text shown at that moment
        // is sent with the page-show event.
        TrackUtil.trackPageShow(TrackUtil.getPageName(this), feeText.getText().toString());
    }

    @Override
    protected void onHide() {
        super.onHide();
    }

    public void initViews(View view) {
        titleBar = view.findViewById(R.id.title_bar_in_order_bill);
        titleBar.setTitle(com.zenvinia.driver.R.string.driver_no_charge_during_trip);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderBillPresenter presenter = getPresenter();
                if (null != presenter) {
                    presenter.onTitleClick();
                }
            }
        });
        feeText = view.findViewById(R.id.fee_txt);
        feeDivider = view.findViewById(R.id.total_fee_divier);
        totalFeeText = view.findViewById(R.id.total_fee_txt);
        subTipsText = view.findViewById(R.id.tvSubTips);
        billItemContainer = view.findViewById(R.id.bill_item_container);
        payTipsText = view.findViewById(R.id.pay_tips_txtv);
        bottomSlider = view.findViewById(R.id.layout_bottom_slidebox);
        ColorableSliderContract colorableSliderContract = new ColorableSliderContract(bottomSlider);
        colorableSliderContract.setColorable(true);

        // Completing the slide asks the presenter to request payment and then tracks the slider
        // text; with no presenter the slide does nothing.
        bottomSlider.setViewListener(new BottomBarContract.SlideCompleteListener() {
            @Override
            public void onSlideComplete() {
                if (null != presenter) {
                    Logger.getInstance().log("finish to requestPay");
                    ((OrderBillPresenter) presenter).requestPay();
                    TrackUtil.trackSlideFinish(bottomSlider.getSliderText());
                }
            }
        });

        tipsLayout = view.findViewById(R.id.layout_tips);
        tipsTitleText = view.findViewById(R.id.tips_txt);
        tipsContainer = view.findViewById(R.id.tips_container);
        tipsImage = view.findViewById(R.id.tips_img);
        billTextView = view.findViewById(R.id.bill_img_defalut);
    }

    /**
     * Fee text, total and pay tips are filled first; then bill_tips takes precedence over
     * bill_info, so a bill carrying both shows the tips panel and hides the fee rows. With
     * neither, the visibility of both containers is left as it was, and a null response changes
     * nothing.
     */
    public void onBillLoaded(OrderBillResult result) {
        NOrderEndChargeResponse bill = result.getResponse();
        if (bill != null) {
            showFeeText(bill);
            showTotal(bill);
            showPayTips(bill);

            if (bill.bill_tips != null) {
                billItemContainer.setVisibility(View.GONE);
                showFeeText(bill);
                showTips(bill.bill_tips);
            } else if (bill.bill_info != null) {
                tipsLayout.setVisibility(View.GONE);
                billItemContainer.setVisibility(View.VISIBLE);
                bindFeeItems(result.getProductNo(), bill.bill_info);
            }
        }
    }

    // 显示图片补录
    private void showTips(NOrderEndChargeResponse.BillTips tips) {
        // The title line is set only when non-empty; an empty title leaves the title view's
        // visibility and text unchanged.
        tipsLayout.setVisibility(View.VISIBLE);
        String tipsTitle = tips.tips_title;
        if (!StringUtil.isEmpty(tipsTitle)) {
            tipsTitleText.setVisibility(View.VISIBLE);
            tipsTitleText.setText(tipsTitle);
        }

        // With no tip lines, only the title is shown and the container is left empty.
        tipsContainer.removeAllViews();
        List<String> tipsList = tips.tips_txt;
        if (tipsList == null || tipsList.size() == 0) {
            return;
        }
        // Read once and applied as the bottom margin under each tip line.
        int text_picture_margin = ResourcesUtil.getDimensionPixelSize(DriverApplication.getInstance(), R.dimen.font_text_picture_margin);
        tipsContainer.removeAllViews();
        for (String item : tipsList) {
            // Blank entries are skipped, so a list of "a", "" and "b" adds two lines.
            if (!StringUtil.isEmpty(item)) {
                KfTextView itemText = new KfTextView(getContext());
                itemText.setText(item);
                itemText.setTextColor(getResources().getColor(R.color.font_content_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, text_picture_margin);     // 文字和图片、图片之间的间距
                tipsContainer.addView(itemText, params);
            }
        }
        StringUtil.isEmpty(tips.tips_img);
    }

    private void showTotal(NOrderEndChargeResponse bill) {
        // Text-only bills replace the fee line and divider. Otherwise the fee line shows when it has
        // fee text, and the divider shows only with a total fee; without one it stays INVISIBLE so
        // the layout height does not jump.
        if (!StringUtil.isEmpty(bill.bill_txt)) {
            billTextView.setText(bill.bill_txt);
            billTextView.setVisibility(View.VISIBLE);
            feeText.setVisibility(View.GONE);
            feeDivider.setVisibility(View.GONE);
        } else {
            // 总费用
            if (!StringUtil.isEmpty(bill.total_fee)) {
                totalFeeText.setText(bill.total_fee);
                if (!StringUtil.isEmpty(bill.fee_txt)) {
                    // When fee_txt is empty, feeText keeps the GONE or INVISIBLE state that
                    // showFeeText gave it.
                    feeText.setVisibility(View.VISIBLE);
                }
                feeDivider.setVisibility(View.VISIBLE);
                billTextView.setVisibility(View.GONE);
            } else {
                if (!StringUtil.isEmpty(bill.fee_txt)) {
                    feeText.setVisibility(View.VISIBLE);
                }
                feeDivider.setVisibility(View.INVISIBLE);
                billTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the fee line and the sub tips line. With no fee text and layout params present on the
     * divider, feeText is removed from layout and the divider's top margin becomes padding20;
     * without params feeText turns INVISIBLE so it keeps its space.
     */
    private void showFeeText(NOrderEndChargeResponse bill) {
        String feeTxt = bill.fee_txt;
        if (!StringUtil.isEmpty(feeTxt)) {
            feeText.setText(StringUtil.formatText(feeTxt));
            feeText.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) feeDivider.getLayoutParams();
            if (layoutParams != null) {
                feeText.setVisibility(View.GONE);
                layoutParams.topMargin = ResourcesUtil.getDimensionPixelSize(DriverApplication.getInstance(), R.dimen.padding20);
                // The margin was changed on the existing params object, so a new layout pass is
                // needed for it to apply.
                feeDivider.requestLayout();
            } else {
                feeText.setVisibility(View.INVISIBLE);
            }
        }
        if (!StringUtil.isEmpty(bill.sub_tips)) {
            subTipsText.setText(bill.sub_tips);
            subTipsText.setVisibility(View.VISIBLE);
        } else {
            subTipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Pay tips show only when present and are hidden otherwise, so a bill without them clears a
     * line left by an earlier one.
     */
    private void showPayTips(NOrderEndChargeResponse bill) {
        // 支付相关
        if (!StringUtil.isEmpty(bill.payTips)) {
            payTipsText.setText(bill.payTips);
            payTipsText.setVisibility(View.VISIBLE);
        } else {
            payTipsText.setVisibility(View.GONE);
        }
    }

    /**
     * The double goes through String.valueOf first, so 12.5 reaches the formatter as "12.5" with 2
     * as the decimal count; the divider is shown along with the total.
     */
    public void showTotalFee(double totalFee) {
        totalFeeText.setText(OrderBillFormatter.formatDecimal(String.valueOf(totalFee), 2));
        feeDivider.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty list returns before clearing, so rows from an earlier call stay. Otherwise
     * the container is rebuilt after refreshing ConfigManager2; null items and items without a
     * label get no row, and each row gets the product number and the shared itemListener.
     */
    public void bindFeeItems(String productNo, List<NOrderEndChargeResponse.OrderFeeInfo> items) {
        if (null == items || 0 == items.size()) {
            return;
        }

        ConfigManager2.getInstance().refresh();

        billItemContainer.removeAllViews();
        EndChargeBillItemView itemView;
        for (NOrderEndChargeResponse.OrderFeeInfo item : items) {
            if (null != item && !StringUtil.isEmpty(item.fee_label)) {
                itemView = new EndChargeBillItemView(getContext());
                itemView.bind(productNo, item, itemListener);
                billItemContainer.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void close() {
        hideKeyboard(getActivity());
        DialogManager.getInstance().dismiss(this);
    }
    /**
     * Each missing piece (activity, focused view, window token) ends the call quietly; the
     * keyboard is hidden for the window the focused view belongs to.
     */
    public void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        IBinder token = view.getWindowToken();
        if (token == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(token, 0);
    }
}
