/*
 * One editable fee row on the end-of-charge bill: a label plus an input limited by FeeInputFilter.
 * bindFeeInfo shows the fee's label, shows its current value as the hint, resets the value to "0"
 * and starts watching the input. Each edit then writes the typed text back into the bound
 * OrderFeeInfo and notifies the listener. Clicks on the row or input, and focus on the input, are
 * reported to ServingTracker with the fee label.
 */
package com.didi.sdk.business.order_serving.orderbill.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.serving.model.NOrderEndChargeResponse;
import com.didi.sdk.tools.utils.BlankUtils;
import com.didi.sdk.tools.widgets.KfTextView;

/**
 * 更多展示项的View，要响应用户输入
 */

public class EndChargeBillItemView extends LinearLayout
        implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    private KfTextView labelView;
    private EditText valueInput;
    /**
     * Held by reference and written in place, so whoever owns this object sees each typed value.
     */
    NOrderEndChargeResponse.OrderFeeInfo feeInfo;
    private OnFeeChangedListener listener;

    public EndChargeBillItemView(Context context) {
        super(context);
        initView(context);
    }

    public EndChargeBillItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EndChargeBillItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        inflate(context, R.layout.business_serving_end_charge_bill_view_v623, this);
        labelView = findViewById(R.id.edit_charge_item_fee_label);

        valueInput = findViewById(R.id.edit_charge_item_input);

        InputFilter[] filter = new InputFilter[]{new FeeInputFilter()};
        valueInput.setFilters(filter);

        // The row itself is offered focus before its input child.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);

        setOnClickListener(this);
        valueInput.setOnClickListener(this);
        valueInput.setOnFocusChangeListener(this);
    }

    /**
     * Must run before any edit, click or focus change, since the watcher and tracking handlers
     * read feeInfo.
     */
    public void bindFeeInfo(String title, NOrderEndChargeResponse.OrderFeeInfo item, OnFeeChangedListener listener) {
        feeInfo = item;

        this.listener = listener;
        labelView.setText(item.fee_label);
        // The original amount appears only as a hint; the stored value is reset to "0" next, so an
        // untouched row adds 0 to a bill total.
        valueInput.setHint(item.fee_value);

        item.fee_value = "0";

        valueInput.addTextChangedListener(this);
    }

    private void updateFeeValue(String newValue) {

        // Blank input is stored as "", which MoneyUtils.parseAmount later reads as 0.
        if(BlankUtils.isBlankText(newValue)){
            newValue = "";
        }
        // The watcher is removed while setText runs, because otherwise setText would fire
        // afterTextChanged again and recurse; it is re-added after the cursor moves to the end.
        valueInput.removeTextChangedListener(this);
        feeInfo.fee_value = newValue;

        valueInput.setText(newValue);
        if (listener != null) {
            // The listener runs after feeInfo is updated, so it can recompute totals from the new
            // value.
            listener.onFeeChanged();
        }
        valueInput.setSelection(newValue.length());
        valueInput.addTextChangedListener(this);
    }

    public String getFeeType() {
        String type = null;
        if (feeInfo != null) {
            // fee_type is converted to text; null is returned only when no fee is bound.
            type = String.valueOf(feeInfo.fee_type);
        }
        return type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateFeeValue(s.toString());
    }

    @Override
    public void onClick(View v) {
        ServingTracker.trackTripFinishBillingFee(feeInfo.fee_label);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ServingTracker.trackTripFinishBillingFee(feeInfo.fee_label);
        }
    }

    public interface OnFeeChangedListener {
        void onFeeChanged();
    }
}
