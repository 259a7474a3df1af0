/*
 * Action button layout with a title, a subtitle message, an icon and a dot loading animation. A
 * state number, taken from the XML attribute or passed to setState, picks the background, the
 * enabled flag and the colours. The message and the loading dots share one slot, so showing a
 * message stops the loading and showing loading hides the message.
 */
package com.zenvinia.driver.broadorder.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.util.StringUtils;

public class BroadOrderPageButton extends BaseLayout {
    protected KfTextView titleView;
    protected KfTextView messageView;
    protected View iconView;
    protected DotLoadingView loadingView;
    private int state = 0;

    public BroadOrderPageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BroadOrderPageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BroadOrderPageButton);
        // Index 0 is the first attribute in the styleable, and a missing attribute means state 0;
        // the array must be recycled after reading.
        state = a.getInt(0, 0);
        a.recycle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_broad_order_page_button_layout;
    }

    @Override
    protected void initViews() {
        titleView = (KfTextView) findViewById(R.id.tv_broad_order_page_btn_title);
        messageView = (KfTextView) findViewById(R.id.tv_broad_order_page_btn_sub_title);
        iconView = findViewById(R.id.iv_broad_order_page_btn_icon);
        loadingView = (DotLoadingView) findViewById(R.id.lv_dot_loading_view);
        // Applies the stored state now that the views exist; setState uses them, so it can't run
        // before initViews.
        setState(state);
    }

    /**
     * 1 is disabled with a grey background; 2 and 3 are enabled with white text on other
     * backgrounds. Any other value, including 0, uses the selector background with theme-coloured
     * text and dark dots.
     */
    public void setState(int state) {
        this.state = state;
        if (state == 1) {
            this.setEnabled(false);
            this.setBackgroundResource(R.drawable.broad_order_middle_action_button_background_grey);
            int color = getResources().getColor(R.color.white);
            titleView.setTextColor(color);
            messageView.setTextColor(color);
            loadingView.setLightColors();
        } else if (state == 2) {
            this.setEnabled(true);
            this.setBackgroundResource(R.drawable.broad_order_middle_action_button_background_blue);
            int color = getResources().getColor(R.color.white);
            titleView.setTextColor(color);
            messageView.setTextColor(color);
            loadingView.setLightColors();
        } else if (state == 3) {
            this.setEnabled(true);
            this.setBackgroundResource(R.drawable.bg_broad_order_page_button);
            int color = getResources().getColor(R.color.white);
            titleView.setTextColor(color);
            messageView.setTextColor(color);
            loadingView.setLightColors();
        } else {
            this.setEnabled(true);
            this.setBackgroundResource(R.drawable.broad_order_btn_bg_selector);
            int color = getResources().getColor(R.color.theme_color);
            titleView.setTextColor(color);
            messageView.setTextColor(color);
            loadingView.setDarkColors();
        }
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setText(int strId) {
        titleView.setText(strId);
    }

    public String getText() {
        return titleView.getText().toString();
    }

    public void setMsg(String msg) {
        // An empty message only hides the message view and leaves the loading animation as it is.
        if (StringUtils.isEmpty(msg)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setText(msg);
            messageView.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            if (loadingView.isRunning()) {
                loadingView.stop();
            }
        }
    }

    /**
     * Sets the text only; visibility and loading stay unchanged.
     */
    public void setMsg(int strId) {
        messageView.setText(strId);
    }

    public void showLoading() {
        setLoading(true);
    }

    public void hideLoading() {
        setLoading(false);
    }

    /**
     * Starting hides the message first so the two never show together.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            messageView.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
            loadingView.start();
        } else {
            // Hiding the loading doesn't bring the message back; setMsg does that.
            loadingView.setVisibility(GONE);
            loadingView.stop();
        }
    }

    /**
     * Reports whether the animation is running, not whether the view is visible.
     */
    public boolean isLoading() {
        return loadingView.isRunning();
    }
}
