/*
 * Shows one bill fee line by inflating its layout into this row and filling three text views from
 * a FeeDetail. The label and amount go through HighlightUtil.highLight; the note is shown as plain
 * text and hidden when empty.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kf.universal.pay.onecar.util.HighlightUtil;
import com.kf.universal.pay.sdk.method.model.FeeDetail;
import com.zenvinia.driver.R;

/** One fee line of the bill: its label (with note) and amount. */
public class UniversalPayBillItem extends LinearLayout {
    private final TextView label;
    private final TextView desc;
    private final TextView value;

    public UniversalPayBillItem(Context context) {
        this(context, null);
    }

    public UniversalPayBillItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.universal_pay_bill_item, this);
        label = findViewById(R.id.u_pay_bill_item_label);
        desc = findViewById(R.id.u_pay_bill_item_desc);
        value = findViewById(R.id.u_pay_bill_item_value);
    }

    /**
     * A null detail leaves the previous texts in place, so a reused row keeps its old values.
     */
    public void setBill(FeeDetail detail) {
        if (detail == null) {
            return;
        }
        label.setText(HighlightUtil.highLight(detail.feeLabel));
        value.setText(HighlightUtil.highLight(detail.feeValue));
        desc.setText(detail.feeDesc);
        // Uses GONE rather than INVISIBLE, so an empty note takes no space in the row.
        desc.setVisibility(TextUtils.isEmpty(detail.feeDesc) ? GONE : VISIBLE);
    }
}
