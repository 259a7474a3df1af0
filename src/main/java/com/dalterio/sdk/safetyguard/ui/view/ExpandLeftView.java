/*
 * Shows a text overlay that scales open horizontally around a point near its right edge and scales
 * shut around the same point, supplying its layout, text view id and animations to
 * BaseExpandTextView. viewCreate looks up the red container, and it must run before animationEnd,
 * because both branches of animationEnd use that container. A true call while the inherited mLevel
 * is above 2 fades the text repeatedly over a red container sized to match it, and any other call
 * hides the container and stops the fade.
 */
package com.dalterio.sdk.safetyguard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * 扩展自定义动画——向左扩展
 */
public class ExpandLeftView extends BaseExpandTextView {

    /**
     * Red backdrop found by initView; it is null until viewCreate has run.
     */
    private FrameLayout mRedContainer;

    public ExpandLeftView(Context context) {
        this(context, null);
    }

    public ExpandLeftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.overlay_marquee_right;
    }

    @Override
    public int getTextViewResourceId() {
        return R.id.text_view_right;
    }

    @Override
    public Animation getExpandAnimation() {
        // Scales the width from 0 to full while the height stays at 1; the pivot sits at 83% of
        // the view's own width, so for a 200 px view it is at x = 166 and most of the growth
        // extends to the left.
        ScaleAnimation anim = new ScaleAnimation(0, 1, 1, 1,
                Animation.RELATIVE_TO_SELF, 0.83f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(getResources().getInteger(R.integer.animation_expand));
        return anim;
    }

    @Override
    public Animation getCollapseAnimation() {
        // Reverses the expand scale around the same pivot, so the view shrinks back into the point
        // it grew from.
        ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 1,
                Animation.RELATIVE_TO_SELF, 0.83f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(getResources().getInteger(R.integer.animation_collapse));
        return anim;
    }

    @Override
    public void setPadding() {
        // nothing
    }

    public void initView(View parent) {
        mRedContainer = (FrameLayout) parent.findViewById(R.id.red_container);
    }

    @Override
    public void viewCreate(View parent) {
        initView(parent);
    }

    @Override
    public void animationEnd(boolean type) {
        // Only a true call with mLevel above 2 starts the flash; every other call takes the
        // cleanup branch.
        if (type && mLevel > 2) {
            int right = mTextView.getWidth();
            int down = mTextView.getHeight();
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(getResources().getInteger(R.integer.animation_flash));
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calling back with true restarts the fade, so it loops until mLevel drops to
                    // 2 or less or a false call arrives.
                    animationEnd(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Sizes the container to the text view's current width and height, for example 240 by
            // 48, so the red area covers exactly what is flashing.
            FrameLayout.LayoutParams redLp = (FrameLayout.LayoutParams) mRedContainer.getLayoutParams();
            redLp.width = right;
            redLp.height = down;
            mRedContainer.setLayoutParams(redLp);
            mRedContainer.setVisibility(VISIBLE);
            mTextView.startAnimation(anim);
        } else {
            mRedContainer.setVisibility(View.GONE);
            // Detaching the listener before clearing keeps the cleared fade from calling
            // animationEnd(true) and restarting the loop.
            Animation flash = mTextView.getAnimation();
            if (flash != null) {
                flash.setAnimationListener(null);
            }
            mTextView.clearAnimation();
        }
    }
}
