/*
 * Compact bill view built entirely in code as a vertical list of fee rows. A list of up to four
 * rows is shown whole. Longer lists show three rows plus a "more" control that appends the rest
 * when tapped. setup() hands it a top explanation view and a summary container owned elsewhere,
 * which bindModel updates in place. refresh() and release() swap the rows for a loading animation
 * or a retry view that posts RefreshBill. A top explanation with a URL posts JumpItemClick when
 * tapped.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinia.driver.R;
import com.kf.universal.pay.onecar.manager.PublishSubjectHolder;
import com.kf.universal.pay.onecar.manager.impl.BillEvent;
import com.kf.universal.pay.onecar.util.HighlightUtil;
import com.kf.universal.pay.onecar.view.contract.BillView;
import com.kf.universal.pay.sdk.method.model.BillDetail;
import com.kf.universal.pay.sdk.method.model.FeeDetail;

import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class UniversalPayBillGeneralView extends LinearLayout implements PublishSubjectHolder<BillEvent>, BillView {

    //SummaryView的容器
    private ViewGroup summaryContainer;
    //顶部说明
    private TextView topExplainView;

    private PublishSubject<BillEvent> publishSubject;

    /**
     * setCompoundDrawables needs explicit bounds, so they are set once in the constructor to the
     * drawable's minimum size.
     */
    private Drawable arrowDrawable;

    /**
     * Holds the full list so the "more" control can append the rows not yet shown.
     */
    private List<FeeDetail> feeDetails;

    public UniversalPayBillGeneralView(Context context) {
        this(context, null);
    }

    public UniversalPayBillGeneralView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversalPayBillGeneralView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        arrowDrawable = getResources().getDrawable(R.drawable.universal_right_arrow);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
    }

    @Override
    public void setup(TextView topExplainView, ViewGroup summaryContainer) {
        // setup must run before bindModel gets a non-null bill, because bindSpecialInfo
        // dereferences summaryContainer without a null check.
        this.topExplainView = topExplainView;
        this.summaryContainer = summaryContainer;
    }

    @Override
    public void setPublishSubject(PublishSubject<BillEvent> publishSubject) {
        this.publishSubject = publishSubject;
    }

    @Override
    public void refresh() {
        removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.universal_pay_loading_bar);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        // The cast relies on the loading bar resource being an AnimationDrawable.
        drawable.start();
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
                    publishSubject.onNext(new BillEvent.RefreshBill(true));
                }
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(universalPayBillRefresh, lp);
    }

    @Override
    public void bindModel(BillDetail billDetail) {
        // Every child, including a previous "more" control, is removed, so a stale button from an
        // earlier bill can no longer be tapped. The only rows afterwards are those setFeeDetail
        // adds. A null bill leaves the view empty and the external explanation and summary
        // untouched.
        removeAllViews();
        if (billDetail != null) {
            bindTopExplain(billDetail.topExplain);
            setFeeDetail(billDetail.feeDetailList);
            bindSpecialInfo(billDetail.specialInfoList);
        }
    }

    private void bindSpecialInfo(List<BillDetail.SpecialInfo> specialInfos) {
        String couponLabel = null;
        if (specialInfos != null && !specialInfos.isEmpty()) {
            for (BillDetail.SpecialInfo info : specialInfos) {
                // Without a break, the last entry with the summary fee key decides the label.
                if (BillDetail.SpecialInfo.SUMMARY_FEE_KEY.equals(info.feeKey)) {
                    couponLabel = info.feeLabel;
                }
            }
        }
        if (!TextUtils.isEmpty(couponLabel)) {
            // The label view is searched inside the external container; if it is not found, only
            // the container's visibility changes.
            TextView specialInfoView = summaryContainer.findViewById(R.id.tv_coupon_info);
            if (specialInfoView != null) {
                specialInfoView.setText(couponLabel);
            }
            summaryContainer.setVisibility(VISIBLE);
        } else {
            // A missing or empty label hides the whole summary container.
            summaryContainer.setVisibility(GONE);
        }
    }

    //顶部问号提示语
    private void bindTopExplain(final BillDetail.TopExplain topExplain) {
        // Nothing is done when setup was not called or was given no explanation view.
        if (topExplainView == null) {
            return;
        }
        if (topExplain == null) {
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
            // The listener captures this binding's TopExplain, so the jump uses the URL from the
            // bill bound last.
            topExplainView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (publishSubject != null) {
                        publishSubject.onNext(new BillEvent.JumpItemClick(topExplain.url));
                    }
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
        // An empty list adds no rows; since bindModel has already cleared the view, it stays
        // empty.
        if (feeDetailList == null || feeDetailList.size() <= 0) {
            return;
        }

        feeDetails = feeDetailList;
        // For example, 4 fees show all 4 rows. 5 fees show rows 0 to 2 plus the "more" control,
        // and tapping it appends rows 3 and 4.
        if (feeDetails.size() <= 4) {
            for (FeeDetail feeDetail : feeDetails) {
                addFeeDetailItem(feeDetail);
            }
        } else {
            for (int i = 0; i < 3; i++) {
                addFeeDetailItem(feeDetails.get(i));
            }
            addExpandButton();
        }
    }

    private void addFeeDetailItem(FeeDetail detail) {
        UniversalPayBillItem item = new UniversalPayBillItem(getContext());
        item.setBill(detail);
        // Rows are added straight into this layout with full width and their own height.
        addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void addExpandButton() {
        final UniversalPayExpandView universalPayExpandView = new UniversalPayExpandView(getContext());
        universalPayExpandView.setTitle(getResources().getString(R.string.universal_pay_simple_check_bill_more_button),getResources().getColor(R.color.universal_pay_456CF5));
        universalPayExpandView.setImage(R.drawable.universal_pay_bottom_arrow_down);
        universalPayExpandView.setClickMoreListener(new UniversalPayExpandView.OnClickMoreListener() {
            @Override
            public void onClickMore() {
                // The control is set to GONE rather than removed, so it takes no space. The rows
                // it adds are appended after it, which places them below the first three. Because
                // the loop reads feeDetails at tap time, it uses the list from the latest
                // setFeeDetail call.
                universalPayExpandView.setVisibility(GONE);
                // 前三项已添加，从第四项开始补齐
                for (int i = 3;i < feeDetails.size(); i++) {
                    addFeeDetailItem(feeDetails.get(i));
                }
            }
        });
        addView(universalPayExpandView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }



    @Override
    public View getView() {
        // Returns this object itself, so the host attaches this layout directly.
        return this;
    }
}
