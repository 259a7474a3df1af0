/*
 * Bar of up to two buttons with a divider between them, inflated from a layout. setStyle picks
 * which parts show from a bit mask, and the setters give each button its text and click listener.
 */
package com.zenvinia.driver.pages.tripend.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.didi.sdk.tools.widgets.KfButton;
import com.zenvinia.driver.R;

public class BottomButtonsView extends FrameLayout {

    private View divider;
    private KfButton leftButton;
    private KfButton rightButton;

    public BottomButtonsView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public BottomButtonsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomButtonsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BottomButtonsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.bottom_buttons_view, this);
        divider = findViewById(R.id.divider);
        leftButton = findViewById(R.id.left);
        rightButton = findViewById(R.id.right);
    }

    public void setStyle(int style) {
        // The divider starts visible and is hidden whenever either button is, so it shows only
        // when both bits are set. Examples: 3 shows both with the divider, 1 only the right
        // button, 2 only the left, and 0 hides the whole bar. A value such as 4 keeps the bar
        // visible with both buttons gone.
        divider.setVisibility(View.VISIBLE);
        if ((style & 1) != 0) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if ((style & 2) != 0) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if (style == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * The setters leave visibility alone; a button shows only if setStyle enabled its bit.
     */
    public void setRightButton(@StringRes int resId, OnClickListener clickListener){
        rightButton.setText(resId);
        rightButton.setOnClickListener(clickListener);
    }

    public void setLeftButton(@StringRes int resId, OnClickListener clickListener){
        leftButton.setText(resId);
        leftButton.setOnClickListener(clickListener);
    }
}
