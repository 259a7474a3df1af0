/*
 * Mirrors the left-expanding overlay: the text view scales open and shut horizontally around a
 * point near its left edge, with its layout, text view id and animations supplied to
 * BaseExpandTextView. viewCreate must run before animationEnd, because both branches use the red
 * container it looks up. Here the fade runs on the red container rather than on the text, and the
 * cleanup branch clears the animations on both views.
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
 * 扩展自定义动画——向右扩展
 */
public class ExpandRightView extends BaseExpandTextView {

    private FrameLayout mRedContainer;

    public ExpandRightView(Context context) {
        this(context, null);
    }

    public ExpandRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.overlay_marquee_left;
    }

    @Override
    public int getTextViewResourceId() {
        return R.id.text_view_left;
    }

    @Override
    public void setPadding() {
    }

    @Override
    public Animation getExpandAnimation() {
        // With the pivot at 17% of the view's own width, a 200 px view grows from x = 34, so most
        // of the expansion extends to the right.
        ScaleAnimation anim = new ScaleAnimation(0, 1, 1, 1,
                Animation.RELATIVE_TO_SELF, 0.17f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(getResources().getInteger(R.integer.animation_expand));
        return anim;
    }

    @Override
    public Animation getCollapseAnimation() {
        // Collapses around the same pivot as the expand, so the view shrinks back to where it
        // started.
        ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 1,
                Animation.RELATIVE_TO_SELF, 0.17f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(getResources().getInteger(R.integer.animation_collapse));
        return anim;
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
        // Flashing happens only for a true call while the inherited mLevel is above 2.
        if (type && mLevel > 2) {
            int right = mTextView.getWidth();
            int down = mTextView.getHeight();
            // The container is shown before it is resized; its size is set a few lines later from
            // the text view's width and height.
            mRedContainer.setVisibility(VISIBLE);
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(getResources().getInteger(R.integer.animation_flash));
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Re-entering with true fades the container again, so the flash repeats while
                    // mLevel stays above 2.
                    animationEnd(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            FrameLayout.LayoutParams redLp = (FrameLayout.LayoutParams) mRedContainer.getLayoutParams();
            redLp.width = right;
            redLp.height = down;
            mRedContainer.setLayoutParams(redLp);
            mRedContainer.startAnimation(anim);
        } else {
            mRedContainer.setVisibility(View.GONE);
            // Removing the listener first keeps the cleared fade from calling animationEnd(true)
            // and restarting.
            Animation redAnim = mRedContainer.getAnimation();
            if (redAnim != null) {
                redAnim.setAnimationListener(null);
            }
            mRedContainer.clearAnimation();
            // Also clears any animation still attached to the text view.
            mTextView.clearAnimation();
        }
    }
}
