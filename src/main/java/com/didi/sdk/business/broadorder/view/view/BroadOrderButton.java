/*
 * Builds a bottom action button with a title, a message line and a dot loading animation, and
 * restyles it according to a numeric state. onInitLayoutResId supplies the layout. onInit binds
 * the child views and applies whatever state is held at that moment; the constructors read a state
 * from XML. The message and the loader share one slot: a non-blank message hides and stops the
 * loader, and starting the loader hides the message. A lock set through setMessage makes later
 * setMsg calls do nothing until setMessage clears it.
 */
package com.didi.sdk.business.broadorder.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.didi.sdk.business.broadorder.view.anim.ShimmerEffect;
import com.didi.sdk.business.view.base.BaseLayout;
import com.didi.sdk.foundation.tools.FragmentHelper;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class BroadOrderButton extends BaseLayout {
    protected KfTextView titleView;
    protected KfTextView msgView;
    protected View iconView;
    protected DotLoadingView loadingView;
    /**
     * Values 1 to 7 each pick a specific look; any other value, including the default 0, falls to
     * the last branch of setState.
     */
    private int state = 0;
    /**
     * While true, setMsg returns at once; only setMessage changes this flag.
     */
    private boolean locked = false;

    /**
     * Each branch sets the enabled flag, the background or shimmer, the text colors and the dot
     * colors. Text size is set only in states 3 and 6 and otherwise stays as it was, and state 1
     * is the only one that disables the button.
     */
    public void setState(int state) {
        this.state = state;
        if (state == 1) {
            setEnabled(false);
            setBackgroundResource(R.drawable.orp_bg_bback_btn_disable);
            int color = getResources().getColor(R.color.orp_white);
            titleView.setTextColor(color);
            msgView.setTextColor(color);
            loadingView.applyDefaultColors();
        } else if (state == 2) {
            setEnabled(true);
            setBackgroundResource(R.drawable.orp_bg_bback_btn_orange);
            int color = getResources().getColor(R.color.orp_white);
            titleView.setTextColor(color);
            msgView.setTextColor(color);
            loadingView.applyDefaultColors();
        } else if (state == 3) {
            setEnabled(true);
            setBackgroundResource(R.drawable.orp_bg_round_btn_gray1);
            int color = getResources().getColor(R.color.orp_white);
            titleView.setTextColor(color);
            msgView.setTextColor(color);
            loadingView.applyDefaultColors();
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else if (state == 4) {
            setEnabled(true);
            // States 4, 5 and 7 draw a shimmer on contentView instead of setting a background
            // resource, and they pass the state along to the effect.
            ShimmerEffect.startShimmer(contentView, null, state);
            int color = getResources().getColor(R.color.orp_white);
            titleView.setTextColor(color);
            msgView.setTextColor(color);
            loadingView.applyDefaultColors();
        }else if (state == 5) {
            setEnabled(true);
            ShimmerEffect.startShimmer(contentView, null, state);
            int color = getResources().getColor(R.color.orp_white);
            // State 5 differs from states 4 and 7 only in its gray message color.
            int msgColor = getResources().getColor(R.color.orp_gray);
            titleView.setTextColor(color);
            msgView.setTextColor(msgColor);
            loadingView.applyDefaultColors();
        }else if (state == 7) {
            setEnabled(true);
            ShimmerEffect.startShimmer(contentView, null, state);
            int color = getResources().getColor(R.color.orp_white);
            titleView.setTextColor(color);
            msgView.setTextColor(color);
            loadingView.applyDefaultColors();
        }else if (state == 6) {
            setEnabled(true);
            // State 6 and the default branch use the full-screen background together with the
            // alternate dot colors.
            setBackgroundResource(R.drawable.orp_fullscreen_btn);
            int color = getResources().getColor(R.color.orp_fullscreen_text);
            titleView.setTextColor(color);
            loadingView.applyAltColors();
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else {
            setEnabled(true);
            setBackgroundResource(R.drawable.orp_fullscreen_btn);
            int titleColor = getResources().getColor(R.color.orp_fullscreen_text3);
            int color = getResources().getColor(R.color.orp_fullscreen_text2);
            titleView.setTextColor(titleColor);
            msgView.setTextColor(color);
            loadingView.applyAltColors();
        }
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setText(int strResId) {
        titleView.setText(strResId);
    }

    public String getText() {
        return titleView.getText().toString();
    }

    public void setMsg(String msg) {
        if (locked) {
            return;
        }

        // Passing drawable id 0 removes any left icon from the message.
        applyMessage(0, msg);
    }

    /**
     * Sets or clears the lock first, then applies the message even if a lock was set before.
     */
    public void setMessage(int drawableResId, String text, boolean locked) {
        this.locked = locked;
        applyMessage(drawableResId, text);
    }

    private void applyMessage(int drawableResId, String msg) {
        // A positive id places the drawable to the left of the text at its minimum size; bounds
        // must be set because setCompoundDrawables uses them as given.
        if (drawableResId > 0) {
            Drawable drawable = getResources().getDrawable(drawableResId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            msgView.setCompoundDrawables(drawable, null, null, null);
        } else {
            msgView.setCompoundDrawables(null, null, null, null);
        }

        // A blank message only hides the text and leaves the loader as it was.
        if (!SpannableUtilsKt.isBlankText(msg)) {
            msgView.setText(msg);
            msgView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(GONE);
            if (loadingView.isRunning()) {
                loadingView.stop();
            }
        } else {
            msgView.setVisibility(View.GONE);
        }
    }

    public void setMsg(int strResId) {
        String msg = FragmentHelper.getString(strResId);
        setMsg(msg);
    }

    public void startLoading() {
        setLoading(true);
    }

    public void stopLoading() {
        setLoading(false);
    }

    /**
     * Stopping hides the loader but does not show the message again; a later non-blank setMsg or
     * setMessage does that.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            msgView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.stop();
        }
    }

    /**
     * Mirrors DotLoadingView's running flag, so it turns false after stopLoading or after a
     * non-blank message.
     */
    public boolean isLoading() {
        return loadingView.isRunning();
    }

    @Override
    public View keyboardNavigationClusterSearch(View currentCluster, int direction) {
        return super.keyboardNavigationClusterSearch(currentCluster, direction);
    }

    @Override
    protected int onInitLayoutResId() {
        return R.layout.orp_view_broadorder_bottom;
    }

    public BroadOrderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BroadOrderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads index 0 of the BroadOrderButton styleable as the state, defaulting to 0 when
        // absent, and recycles the array right after.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BroadOrderButton);
        int i = 0;
        state = array.getInt(i++, 0);

        array.recycle();
    }

    @Override
    protected void onInit() {
        this.titleView = this.findViewById(R.id.orp_bo_button_title);
        this.msgView = this.findViewById(R.id.orp_bo_button_message);
        this.iconView = this.findViewById(R.id.orp_bo_button_icon);
        this.loadingView = this.findViewById(R.id.orp_bo_loading);

        // Runs after the child views are found because setState writes to all of them.
        setState(state);
    }
}
