/*
 * Shows the amount to pay and one note line from a UniversalViewModel, and hides the whole view
 * when there is no model. bindData picks the amount and the note by precedence, and getFeeText
 * returns whatever amount text was last shown.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.onecar.util.HighlightUtil;
import com.zenvinia.driver.R;

/** The checkout's fee line: the amount to pay with its note (title detail, discount). */
public class UniversalPayFeeView extends LinearLayout {
    private final TextView feeText;
    private final TextView noteText;

    public UniversalPayFeeView(Context context) {
        this(context, null);
    }

    public UniversalPayFeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.universal_pay_fee_view, this);
        feeText = findViewById(R.id.u_pay_fee_text);
        noteText = findViewById(R.id.u_pay_fee_note);
    }

    public void bindData(UniversalViewModel model) {
        if (model == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // When a need-fee message is present, its fee wins for the amount even if that fee is
        // null; otherwise mPayFee is used.
        String fee = model.mNeedFeeMessage != null ? model.mNeedFeeMessage.fee : model.mPayFee;
        feeText.setText(HighlightUtil.highLight(fee));
        // Note precedence is the non-empty need-fee summary, then a non-empty discount, then
        // titleDetail. For example, discount "-5" with an empty summary shows "-5".
        String note = !TextUtils.isEmpty(model.mDiscount) ? model.mDiscount : model.titleDetail;
        if (model.mNeedFeeMessage != null && !TextUtils.isEmpty(model.mNeedFeeMessage.summary)) {
            note = model.mNeedFeeMessage.summary;
        }
        noteText.setText(note);
        noteText.setVisibility(TextUtils.isEmpty(note) ? GONE : VISIBLE);
    }

    public CharSequence getFeeText() {
        return feeText.getText();
    }
}
