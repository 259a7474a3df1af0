/*
 * Lays out a button with a title, an optional message line and a dot loading animation, and
 * restyles all three through an integer state. The state comes from the first attribute of the
 * BroadOrderButton styleable, defaulting to 0, and bindViews applies the stored state once the
 * child views are found. The message and the loading dots take turns: showing one hides the other,
 * and setMsg with text also stops a running animation.
 */
package com.zenvinia.driver.broadorder.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.ViewUtil;

public class BroadOrderButton extends BaseLayout {
    protected DotLoadingView dotLoadingView;
    protected View loadingContainer;
    protected KfTextView msgView;
    private int state;
    protected KfTextView titleView;

    public BroadOrderButton(Context context, AttributeSet attr) {
        super(context, attr);
        this.state = 0;
        this.readAttributes(context, attr);
    }

    public BroadOrderButton(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.state = 0;
        this.readAttributes(context, attr);
    }

    private void readAttributes(Context context, AttributeSet attr) {
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.BroadOrderButton);
        // Reads index 0 of the styleable array, with 0 when the attribute is absent; 0 selects the
        // last branch in setState.
        this.state = a.getInt(0, 0);
        a.recycle();
    }

    @Override
    protected int getLayoutId() {
        return 2131493425;
    }

    @Override
    protected void bindViews() {
        this.titleView = (KfTextView) findViewById(2131298522);
        this.msgView = (KfTextView) findViewById(2131298446);
        this.loadingContainer = findViewById(2131297079);
        this.dotLoadingView = (DotLoadingView) findViewById(2131297080);
        // setState uses the bound views, so it can only run after they are found here.
        setState(this.state);
    }

    /**
     * States 1 to 5 share one text color and the light dot colors and differ in background and
     * enabled flag; only state 1 disables the button. Any other value, including 0 and negative
     * numbers, takes the last branch, with its own background, a second text color and dark dots.
     */
    public void setState(int state) {
        this.state = state;
        if (state == 1) {
            setEnabled(false);
            setBackgroundResource(2131232263);
            int color = getResources().getColor(2131099693);
            this.titleView.setTextColor(color);
            this.msgView.setTextColor(color);
            this.dotLoadingView.setLightColors();
        } else if (state == 2) {
            setEnabled(true);
            setBackgroundResource(2131232264);
            int color = getResources().getColor(2131099693);
            this.titleView.setTextColor(color);
            this.msgView.setTextColor(color);
            this.dotLoadingView.setLightColors();
        } else if (state == 3) {
            setEnabled(true);
            setBackgroundResource(2131230830);
            int color = getResources().getColor(2131099693);
            this.titleView.setTextColor(color);
            this.msgView.setTextColor(color);
            this.dotLoadingView.setLightColors();
        } else if (state == 4) {
            setEnabled(true);
            // States 4 and 5 change the background of contentView, which comes from BaseLayout,
            // rather than this view's own background, so whatever background the button already
            // has stays in place.
            ViewUtil.setBackground(this.contentView, null);
            int color = getResources().getColor(2131099693);
            this.titleView.setTextColor(color);
            this.msgView.setTextColor(color);
            this.dotLoadingView.setLightColors();
        } else if (state == 5) {
            setEnabled(true);
            PaintDrawable paintDrawable = new PaintDrawable();
            // A rectangular PaintDrawable replaces the content background; no color is set on it
            // here.
            paintDrawable.setShape(new RectShape());
            ViewUtil.setBackground(this.contentView, paintDrawable);
            int color = getResources().getColor(2131099693);
            this.titleView.setTextColor(color);
            this.msgView.setTextColor(color);
            this.dotLoadingView.setLightColors();
        } else {
            setEnabled(true);
            setBackgroundResource(2131232266);
            int color = getResources().getColor(2131099687);
            this.titleView.setTextColor(color);
            this.msgView.setTextColor(color);
            this.dotLoadingView.setDarkColors();
        }
    }

    public void setText(String text) {
        this.titleView.setText(text);
    }

    public void setText(int resId) {
        this.titleView.setText(resId);
    }

    public String getText() {
        return this.titleView.getText().toString();
    }

    public void setMsg(String msg) {
        // An empty message hides the line and leaves the loading dots as they are.
        if (StringUtil.isEmpty(msg)) {
            this.msgView.setVisibility(8);
            return;
        }
        this.msgView.setText(msg);
        this.msgView.setVisibility(0);
        // A non-empty message takes the place of the loading dots, so the animation is hidden and
        // its ticker stopped.
        this.dotLoadingView.setVisibility(8);
        if (this.dotLoadingView.isRunning()) {
            this.dotLoadingView.stop();
        }
    }

    public void setMsg(int resId) {
        // Unlike the String overload, this leaves visibility and loading untouched, so the text
        // shows only if the message line is already visible.
        this.msgView.setText(resId);
    }

    public void showLoading() {
        setLoading(true);
    }

    public void hideLoading() {
        setLoading(false);
    }

    private void setLoading(boolean loading) {
        // Visibility 8 is GONE and 0 is VISIBLE: loading hides the message and runs the dots.
        if (loading) {
            this.msgView.setVisibility(8);
            this.dotLoadingView.setVisibility(0);
            this.dotLoadingView.start();
            return;
        }
        // Hiding the loading does not bring the message back; it reappears only through setMsg
        // with text.
        this.dotLoadingView.setVisibility(8);
        this.dotLoadingView.stop();
    }

    public boolean isLoading() {
        // Reports the dots' running flag, which start sets and stop clears, not whether the dots
        // are visible.
        return this.dotLoadingView.isRunning();
    }
}
