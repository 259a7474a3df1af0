/*
 * Shows a bill in detail: totals, coupon label, a fee row list, a deduction list and a bottom
 * explanation, all found in a layout inflated into this view. A toggle shows or hides the three
 * lower sections. The view moves between three states. refresh() swaps in a loading animation.
 * release() swaps in a retry view whose click posts a RefreshBill event. bindModel() puts the
 * summary container back and fills it from a BillDetail, always ending collapsed. Clicks are sent
 * to the host through the PublishSubject given in setPublishSubject. Toggle and explanation clicks
 * also log an analytics event whose bill_status is 2 when expanded and 1 when collapsed.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinia.driver.R;
import com.kf.universal.base.a.Analytics;
import com.kf.universal.pay.onecar.manager.PublishSubjectHolder;
import com.kf.universal.pay.onecar.manager.impl.BillEvent;
import com.kf.universal.pay.onecar.util.HighlightUtil;
import com.kf.universal.pay.onecar.view.UniversalTopAreaView;
import com.kf.universal.pay.onecar.view.contract.BillView;
import com.kf.universal.pay.sdk.method.model.BillDetail;
import com.kf.universal.pay.sdk.method.model.Deduction;
import com.kf.universal.pay.sdk.method.model.FeeDetail;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详细账单中间内容的view
 */
public class UniversalPayBillDetailView extends LinearLayout implements PublishSubjectHolder<BillEvent>, BillView {

    //SummaryView的容器
    private ViewGroup summaryContainer;
    //顶部说明
    private TextView topExplainView;
    //费用明细容器
    private LinearLayout feeDetailContainer;
    //减免容器
    private LinearLayout deductionContainer;
    private View bottomContainer;
    private TextView totalFeeLeftView;
    private TextView totalFeeView;
    private TextView totalFeeRightView;
    private TextView specialInfoView;
    private TextView bottomExplainView;
    private TextView deductionView;
    private View expandToggle;
    private View expandArrow;

    /**
     * Null until setPublishSubject runs, so each emit site checks it and drops the click when it
     * is unset.
     */
    private PublishSubject<BillEvent> publishSubject;

    private Drawable arrowDrawable;

    /**
     * Reset to false on every bindModel, so each new bill starts collapsed.
     */
    private boolean expanded;
    
    /**
     * Kept so expand() can tell which sections have content to reveal.
     */
    private BillDetail billDetail;

    private List<FeeDetail> feeDetails;

    public UniversalPayBillDetailView(Context context) {
        this(context, null);
    }

    public UniversalPayBillDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalPayBillDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates directly into this layout, so every view found below is looked up in that
        // inflated tree.
        LayoutInflater.from(getContext()).inflate(R.layout.universal_pay_bill_detail_container, this);

        arrowDrawable = getResources().getDrawable(R.drawable.universal_right_arrow);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // once here to the drawable's minimum size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());

        topExplainView = findViewById(R.id.tv_top_area_explain);
        feeDetailContainer = findViewById(R.id.ll_fee_detail_container);
        deductionContainer = findViewById(R.id.ll_deduction);
        bottomContainer = findViewById(R.id.rl_bottom_info);
        summaryContainer = findViewById(R.id.ll_top_area_summary);
        totalFeeLeftView = findViewById(R.id.tv_bill_total_fee_left_summary);
        totalFeeView = findViewById(R.id.tv_bill_total_fee_summary);
        specialInfoView = findViewById(R.id.tv_bill_coupon_tip_summary);
        totalFeeRightView = findViewById(R.id.tv_bill_total_fee_detail);
        deductionView = findViewById(R.id.tv_bill_deduction_fee_summary);
        bottomExplainView = findViewById(R.id.tv_bottom_area_explain);
        expandToggle = findViewById(R.id.tv_top_area_toggle_detail);
        expandArrow = findViewById(R.id.iv_top_area_arrow);
        expandToggle.setOnClickListener(toggleListener);
    }

    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag flips before expand or collapse runs, so the bill_status logged below
            // reports the new state: 2 after opening, 1 after closing.
            expanded = !expanded;
            if (expanded) {
                expand();
            } else {
                collapse();
            }

            Map<String, Object> map = new HashMap<>();
            map.put("bill_status", expanded ? 2 : 1);
            Analytics.trackEvent("kf_pay_page_bill_ck", map);
        }
    };

    private void expand() {
        expandArrow.setRotation(180);
        // Each section is shown only if the current bill has data for it. A bill with no
        // deductions keeps that container gone even when expanded. With no bill bound, only the
        // arrow turns.
        if (billDetail != null && billDetail.feeDetailList != null && billDetail.feeDetailList.size() > 0) {
            feeDetailContainer.setVisibility(View.VISIBLE);
        }
        if (billDetail != null && billDetail.deductionList != null && billDetail.deductionList.size() > 0) {
            deductionContainer.setVisibility(View.VISIBLE);
        }
        if (billDetail != null && billDetail.bottomExplain != null) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }

    private void collapse() {
        expandArrow.setRotation(0);
        // Hides all three sections whatever data they hold. This is also the final step of
        // bindModel.
        feeDetailContainer.setVisibility(View.GONE);
        deductionContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
    }

    @Override
    public void setup(TextView topExplainView, ViewGroup summaryContainer) {
        // Only the explanation view is taken from the caller; the summary container argument is
        // ignored, and this view keeps the one from its own layout.
        this.topExplainView = topExplainView;
    }

    @Override
    public void setPublishSubject(PublishSubject<BillEvent> publishSubject) {
        this.publishSubject = publishSubject;
    }

    @Override
    public void refresh() {
        // Drops everything, including the summary container, until the next bindModel adds it
        // back.
        removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.universal_pay_loading_bar);
        // The cast relies on the loading bar resource being an AnimationDrawable; otherwise it
        // throws ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        drawable.start();
        // The loading image takes full width and the fixed bill height from resources.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.unipay_bill_height));
        lp.gravity = Gravity.CENTER;
        addView(imageView, lp);
    }

    @Override
    public void release() {
        removeAllViews();
        UniversalPayBillRefresh universalPayBillRefresh = new UniversalPayBillRefresh(getContext());
        universalPayBillRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publishSubject != null) {
                    // The true argument is passed to the host with the retry request.
                    publishSubject.onNext(new BillEvent.RefreshBill(true));
                }
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(universalPayBillRefresh, lp);
    }

    @Override
    public void bindModel(BillDetail billDetail) {
        // Clears the loading or retry view left by refresh or release.
        removeAllViews();
        expanded = false;
        // Only the summary container is re-added. Every other view found in initViews is visible
        // only if it sits inside that container. addView throws IllegalStateException if the
        // container still has another parent, so it must be a direct child of this layout or be
        // detached.
        addView(summaryContainer);

        this.billDetail = billDetail;

        // For a null bill nothing is rebound, so the views keep whatever text they showed before.
        if (billDetail != null) {
            bindTopExplain(billDetail.topExplain);
            bindTotals(billDetail);
            setFeeDetail(billDetail.feeDetailList);
            setDeduction(billDetail.deductionList);
            setBottomInfo(billDetail);
        }

        // Runs after the setters, so their VISIBLE settings are overridden and the details stay
        // hidden until the toggle is tapped.
        collapse();
    }

    //底部说明
    private void setBottomInfo(BillDetail billDetail) {
        if (billDetail.bottomExplain != null) {
            bottomContainer.setVisibility(VISIBLE);
            bottomExplainView.setText(billDetail.bottomExplain.text);
        } else {
            bottomContainer.setVisibility(GONE);
        }
    }

    private void bindTotals(BillDetail billDetail) {
        // Text values are passed straight through. The deduction line is joined from three parts,
        // so one missing part does not print "null". For example, "Saved ", "5" and null give
        // "Saved 5".
        totalFeeLeftView.setText(billDetail.totalFeeDescLeft);
        totalFeeView.setText(billDetail.totalFee);
        totalFeeRightView.setText(billDetail.totalFeeDescRight);
        deductionView.setText(emptyIfNull(billDetail.deductionTotalLeft) + emptyIfNull(billDetail.deductionTotal) + emptyIfNull(billDetail.deductionTotalRight));
        String couponLabel = null;
        if (billDetail.specialInfoList != null && !billDetail.specialInfoList.isEmpty()) {
            for (BillDetail.SpecialInfo info : billDetail.specialInfoList) {
                // The loop does not stop at the first match, so if several entries carry the
                // summary fee key, the last one's label wins.
                if (BillDetail.SpecialInfo.SUMMARY_FEE_KEY.equals(info.feeKey)) {
                    couponLabel = info.feeLabel;
                }
            }
        }
        // A null or empty label hides the coupon view rather than showing a blank line.
        if (!TextUtils.isEmpty(couponLabel)) {
            specialInfoView.setText(couponLabel);
            specialInfoView.setVisibility(VISIBLE);
        } else {
            specialInfoView.setVisibility(GONE);
        }
    }

    private String emptyIfNull(String s) {
        // Maps both null and the empty string to "", so string concatenation never yields the word
        // null.
        return TextUtils.isEmpty(s) ? "" : s;
    }

    //顶部问号提示语
    private void bindTopExplain(final BillDetail.TopExplain topExplain) {
        // The explanation view can be null if setup passes none or the layout lacks it. In that
        // case the explanation is skipped entirely.
        if (topExplainView == null) {
            return;
        }
        if (topExplain == null) {
            // The cast on the next step needs the view to have a View parent; a detached view
            // would make getParent() return null and throw NullPointerException.
            topExplainView.setVisibility(GONE);
            //父控件也隐藏
            ((View) topExplainView.getParent()).setVisibility(View.GONE);
            return;
        }
        topExplainView.setVisibility(VISIBLE);
        //父控件也显示出来
        ((View) topExplainView.getParent()).setVisibility(View.VISIBLE);
        topExplainView.setText(HighlightUtil.highLight(topExplain.text));
        if (!TextUtils.isEmpty(topExplain.url)) {
            topExplainView.setCompoundDrawables(null, null, arrowDrawable, null);
            // The listener captures this binding's TopExplain, so the jump always uses the URL
            // from the bill that was bound last. A rebind replaces the listener.
            topExplainView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (publishSubject != null) {
                        publishSubject.onNext(new BillEvent.JumpItemClick(topExplain.url));
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("bill_status", expanded ? 2 : 1);
                    Analytics.trackEvent("kf_pay_page_bill_refund_ck", map);
                }
            });
        } else {
            // Clears the arrow and the listener, so a bill without a URL cannot fire the previous
            // bill's jump.
            topExplainView.setCompoundDrawables(null, null, null, null);
            topExplainView.setOnClickListener(null);
        }
    }


    //添加费用明细
    public void setFeeDetail(List<FeeDetail> feeDetailList) {
        // An empty list hides the container but keeps its old rows and the old feeDetails value.
        // They stay hidden until a non-empty list replaces them.
        if (feeDetailList == null || feeDetailList.size() <= 0) {
            feeDetailContainer.setVisibility(GONE);
            return;
        }

        feeDetails = feeDetailList;
        feeDetailContainer.setVisibility(VISIBLE);
        // Old rows are removed before new ones are added, so rebinding does not duplicate rows.
        feeDetailContainer.removeAllViews();
        for (FeeDetail feeDetail : feeDetails) {
            addFeeDetailItem(feeDetail);
        }
    }

    //添加减免
    public void setDeduction(List<Deduction> deductions) {
        // Same rule as setFeeDetail: an empty list only hides the container and leaves its
        // previous rows in place.
        if (deductions== null || deductions.size() <= 0) {
            deductionContainer.setVisibility(GONE);
            return;
        }
        deductionContainer.setVisibility(VISIBLE);
        deductionContainer.removeAllViews();
        for (Deduction deduction : deductions) {
            addDeductionItem(deduction);
        }
    }


    private void addFeeDetailItem(FeeDetail detail) {
        UniversalPayBillItem item = new UniversalPayBillItem(getContext());
        item.setBill(detail);
        feeDetailContainer.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addDeductionItem(final Deduction deductionItem) {
        UniversalTopAreaView view = new UniversalTopAreaView(getContext());
        // A non-empty deduction URL makes bindBottomData receive true; otherwise it receives
        // false.
        if (!TextUtils.isEmpty(deductionItem.deductionUrl)) {
                view.bindBottomData(deductionItem, true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        }else {
            view.bindBottomData(deductionItem, false);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        deductionContainer.addView(view, layoutParams);
    }

    @Override
    public View getView() {
        // Returns this object itself, so the host attaches this layout directly.
        return this;
    }
}
