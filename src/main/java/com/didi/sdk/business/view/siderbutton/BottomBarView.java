/*
 * A bottom bar that wraps a slide-to-confirm control. It forwards fee, text, clickability and
 * background settings to the slider, and reports a full slide to one stored click listener. When
 * it is attached and a config flag is still unset, it posts a task that plays a sliding, fading
 * hint over the bar and then sets the flag. The hint replays itself when it ends, for at most
 * three plays per instance. Detaching drops any pending task and stops and hides the hint.
 */
package com.didi.sdk.business.view.siderbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.didi.sdk.foundation.logger.Logger;
import com.zenvinia.driver.R;
import com.didi.sdk.business.api.ConfigManager;
import com.zenvinia.driver.util.StringUtil;

public class BottomBarView extends LinearLayout implements BottomBarContract {
    private SliderBottom slider;
    private View tipView;
    private View.OnClickListener slideFullListener;
    /**
     * The running hint animation, or null when none is playing; cancelTipAnimation is the only
     * place that clears it.
     */
    private AnimatorSet tipAnimator;
    /**
     * Counts hint plays for the life of this instance and is never reset, so a fourth call to
     * playTipAnimation only cancels and hides.
     */
    private int popCount;
    /**
     * Sets the flag only after the animation has started, so a failure inside playTipAnimation
     * leaves the flag unset and the hint is tried again on a later attach.
     */
    private Runnable showTipTask = new Runnable() {
        @Override
        public void run() {
            try {
                playTipAnimation();
                ConfigManager.getInstance().putBoolean("bottom_bar_first_pop_tips", true);
            } catch (Exception e) {
                Logger.getInstance().info("Error to current Activity=" + null + e.getLocalizedMessage());
            }
        }
    };

    public BottomBarView(Context context) {
        super(context);
        initView(context);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BottomBarView(Context context, ViewGroup parent, String tag) {
        super(context);
        initViewWithParent(context, parent);
    }

    /**
     * Inflates the layout into the given parent and looks the slider and tip up there, so with a
     * non-null parent this view itself gets no children; a null parent falls back to inflating
     * into this view.
     */
    private void initViewWithParent(Context context, ViewGroup parent) {
        if (parent == null) {
            initView(context);
            return;
        }
        inflate(context, R.layout.pas_bottom_bar, parent);
        slider = (SliderBottom) parent.findViewById(R.id.wait_passenger_slider);
        tipView = parent.findViewById(R.id.bottom_tobar_tip);
        bindSlideListener();
    }

    private void initView(Context context) {
        inflate(context, R.layout.pas_bottom_bar, this);
        slider = findViewById(R.id.wait_passenger_slider);
        tipView = findViewById(R.id.bottom_tobar_tip);
        bindSlideListener();
    }

    @Override
    public void setFee(final CharSequence fee) {
        // A null or empty fee is ignored and the previous fee text stays on the slider.
        if (fee == null || StringUtil.isEmpty(fee.toString())) {
            return;
        }
        slider.setFeeText(fee.toString());
    }

    @Override
    public void setCostVisibility(boolean visible) {
        slider.setFeeTextVisible(visible);
    }

    @Override
    public void setSlideFullListener(OnClickListener slideFullListener) {
        this.slideFullListener = slideFullListener;
    }

    @Override
    public void setSlideText(String text) {
        // An empty text is ignored, keeping whatever the slider showed before.
        if (StringUtil.isEmpty(text)) {
            return;
        }
        slider.setSliderText(text);
    }

    public String getSlideText() {
        return slider.getSliderText();
    }

    private void bindSlideListener() {
        slider.setViewListener(new SlideCompleteListener() {
            @Override
            public void onSlideFull() {
                if (slideFullListener != null) {
                    // The slide-full event carries no view, so the listener receives null as its
                    // argument.
                    slideFullListener.onClick(null);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showFirstTipIfNeeded();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the posted task keeps the hint from starting after the view has left the
        // window.
        slider.removeCallbacks(showTipTask);
        cancelTipAnimation();
    }

    private void cancelTipAnimation() {
        if (tipAnimator != null) {
            // Listeners are removed before cancel so that cancelling does not reach
            // onAnimationCancel, which would start a new play.
            tipAnimator.removeAllListeners();
            tipAnimator.cancel();
            tipAnimator = null;
            tipView.setVisibility(View.GONE);
        }
    }

    public void showFirstTipIfNeeded() {
        boolean first = ConfigManager.getInstance().getBoolean("bottom_bar_first_pop_tips", false);
        if (!first) {
            // Removing before posting keeps repeated attaches from queueing the task twice.
            slider.removeCallbacks(showTipTask);
            slider.post(showTipTask);
        }
    }

    private void playTipAnimation() {
        // Also runs when called from the end or cancel callback: the finished set is dropped and
        // the tip hidden before the count is checked, so after the third play the tip ends up
        // gone.
        cancelTipAnimation();
        popCount++;
        if (popCount > 3) {
            return;
        }
        tipAnimator = new AnimatorSet();

        int startX = getResources().getDimensionPixelSize(R.dimen.bottom_bar_tip_container_initial_width);
        // The tip moves from the initial container width to the bar's measured width minus the
        // extend width, both in pixels.
        int endX = getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.bottom_bar_tip_summary_extend_total_width);
        ObjectAnimator tipMove = ObjectAnimator.ofFloat(tipView, "translationX", startX, endX)
                .setDuration(4000);
        tipMove.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                float result;
                // Doubles the input and clamps it at 1, so the move is linear over the first half
                // of the 4000 ms and then holds; for example input 0.25 gives 0.5, and 0.6 gives
                // 1.
                if ((input /= 0.5f) < 1) {
                    result = input;
                } else {
                    result = 1;
                }
                return result;
            }
        });

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(tipView, "alpha", 1, 0)
                .setDuration(2000);
        // The fade starts at 2000 ms, just as the move reaches its end, and reaches zero alpha at
        // 4000 ms, together with the move's end.
        fadeOut.setStartDelay(2000);

        tipAnimator.playTogether(tipMove, fadeOut);
        tipAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                playTipAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playTipAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Resets alpha, position and visibility at each start, because the previous play
                // left the tip faded and at its end position.
                tipView.setAlpha(1);
                tipView.setTranslationX(startX);
                tipView.setVisibility(View.VISIBLE);
            }
        });
        tipAnimator.start();
    }

    @Override
    public void setClickable(boolean clickable) {
        slider.setClickable(clickable);
    }

    @Override
    public boolean isSlideReady() {
        return slider.isSliderEnabled();
    }

    /**
     * Sets the slider's backgrounds: both arguments are resource ids (a drawable or colour), not a
     * percent or a colour value.
     */
    @Override
    public void setSliderProgress(int floodingRes, int groundingRes) {
        slider.setBackgroundColors(floodingRes, groundingRes);
    }

    @Override
    public View getView() {
        return this;
    }
}
