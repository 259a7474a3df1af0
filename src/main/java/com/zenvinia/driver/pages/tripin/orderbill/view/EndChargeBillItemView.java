/*
 * Provides one editable fee row: a label and a decimal-filtered input whose text is written back
 * into the bound OrderFeeInfo and reported through FeeChangeListener. bind must run before any
 * typing or click, since the text watcher is only registered there and the click and focus
 * handlers read feeInfo. Every edit passes through onFeeValueChanged, which rewrites the field
 * with the watcher detached.
 */
package com.zenvinia.driver.pages.tripin.orderbill.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.orderflow.common.net.model.NOrderEndChargeResponse;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

public class EndChargeBillItemView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * 费用项目改变之后的回调
     */
    public interface FeeChangeListener {
        /**
         * 费用发生变化的回调
         */
        void onFeeChanged();
    }

    NOrderEndChargeResponse.OrderFeeInfo feeInfo;

    private FeeChangeListener listener;

    private KfTextView labelText;
    private EditText feeEdit;

    public EndChargeBillItemView(Context context) {
        super(context);
        init(context);
    }

    public EndChargeBillItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EndChargeBillItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        inflate(context, R.layout.layout_bill_item, this);

        labelText = findViewById(R.id.tax_txt);
        feeEdit = findViewById(R.id.tax_edt);
        feeEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        // The row itself takes focus before the input field.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        setOnClickListener(this);
        feeEdit.setOnClickListener(this);
        feeEdit.setOnFocusChangeListener(this);
    }

    /**
     * The server's fee_value becomes only the hint, and the stored value is reset to "0", so an
     * untouched row reports 0 until the driver types.
     */
    public void bind(String productNo, NOrderEndChargeResponse.OrderFeeInfo feeInfo, FeeChangeListener listener) {
        this.feeInfo = feeInfo;
        this.listener = listener;

        labelText.setText(feeInfo.fee_label);
        feeEdit.setHint(feeInfo.fee_value);
        feeInfo.fee_value = "0";

        feeEdit.addTextChangedListener(this);
    }

    private void onFeeValueChanged(String fee) {

        // Emptying the field stores an empty string rather than "0".
        if (StringUtil.isEmpty(fee)) {
            fee = "";
        }

        // setText below would fire afterTextChanged again and recurse, so the watcher stays
        // detached until the caret has been moved.
        feeEdit.removeTextChangedListener(this);

        feeInfo.fee_value = fee;
        feeEdit.setText(fee);
        if (null != listener) {
            listener.onFeeChanged();
        }

        // setText resets the caret; moving it to the end, e.g. index 4 for "12.5", lets typing
        // continue after the last character.
        feeEdit.setSelection(fee.length());
        feeEdit.addTextChangedListener(this);
    }

    public String getFeeType() {
        return feeInfo != null ? String.valueOf(feeInfo.fee_type) : null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onFeeValueChanged(s.toString());
    }

    @Override
    public void onClick(View v) {
        TrackUtil.trackFeeItemClick(feeInfo.fee_label);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus gain is tracked like a click, so reaching the field by focus alone still records
        // the label.
        if (hasFocus) {
            TrackUtil.trackFeeItemClick(feeInfo.fee_label);
        }
    }
}
