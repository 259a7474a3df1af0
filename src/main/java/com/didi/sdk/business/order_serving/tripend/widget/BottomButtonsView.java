/*
 * Shows a bottom bar with a primary button, a secondary button and a divider between them, all
 * inflated from a layout by every constructor. The three child views are looked up once in
 * initViews and then used by every setter, so the layout must provide all three ids. Callers give
 * each button a text resource and a click listener, then use setStyle's bit mask to choose which
 * buttons show.
 */
package com.didi.sdk.business.order_serving.tripend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.sdk.tools.widgets.KfButton;
import com.zenvinia.driver.R;

public class BottomButtonsView extends FrameLayout {
    private KfButton primaryButton;
    private KfButton secondaryButton;
    private View divider;

    public BottomButtonsView(Context context) {
        super(context);
        initViews();
    }

    public BottomButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.bottom_buttons_view, this);
        divider = findViewById(R.id.divider);
        secondaryButton = findViewById(R.id.secondary_button);
        primaryButton = findViewById(R.id.primary_button);
    }

    /**
     * 设置按钮是否显示等。
     *
     * @param style 按钮样式，按位组合得到.
     *              位 1 表示首选按钮，即例如确定或同意等主按钮，
     *              位 2 表示次要按钮；任一按钮隐藏时分割线也会被隐藏。
     *              如果值等于 0，则整个 View 会被隐藏。
     */
    public void setStyle(int style) {
        // The divider is made visible first so that a later call showing both buttons brings it
        // back after an earlier call hid it. For example, style 3 shows both buttons and the
        // divider, style 1 hides the secondary button and the divider, and style 0 hides the whole
        // view.
        divider.setVisibility(VISIBLE);
        if ((style & 1) != 0) {
            primaryButton.setVisibility(VISIBLE);
        } else {
            primaryButton.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
        if ((style & 2) != 0) {
            secondaryButton.setVisibility(VISIBLE);
        } else {
            secondaryButton.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
        // This check is on the whole value, so bits other than 1 and 2 keep the view visible even
        // when both buttons are hidden.
        if (style == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * 设置首选按钮的显示文本和点击事件。
     *
     * @param text     首选按钮的显示文本。
     * @param listener 按钮的点击事件监听器。
     */
    public void setPrimaryButton(int text, View.OnClickListener listener) {
        // The text is a string resource id, not literal text.
        primaryButton.setText(text);
        primaryButton.setOnClickListener(listener);
    }

    /**
     * 设置次要按钮的显示文本和点击事件。
     *
     * @param text     次要按钮的显示文本。
     * @param listener 按钮的点击事件监听器。
     */
    public void setSecondaryButton(int text, View.OnClickListener listener) {
        secondaryButton.setText(text);
        secondaryButton.setOnClickListener(listener);
    }
}
