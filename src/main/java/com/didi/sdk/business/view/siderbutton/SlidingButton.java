/*
 * A horizontal drag handle with slider and fee text views. It moves with translationX while its
 * owner forwards touch events to handleTouch. A gesture counts only if its down event first
 * reached this view. Releasing past 40% of the parent's width animates the button off the right
 * edge and then confirms. Any other release or a cancel returns the button to its start, and each
 * event is reported to a SlidingListener, which must be set before touches arrive.
 */
package com.didi.sdk.business.view.siderbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class SlidingButton extends LinearLayout{
    private float touchStartX = 0;
    private boolean touchStarted = false;
    private SlidingListener listener;
    private KfTextView sliderTextView;
    private KfTextView feeTextView;
    private boolean animateOnRelease;

    public SlidingButton(Context context) {
        super(context);
        initView();
    }

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlidingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The fee text starts hidden until setFeeTextVisible(true) is called.
     */
    private void initView() {
        inflate(getContext(), R.layout.pic_sliding_button, this);

        sliderTextView = findViewById(R.id.tv_slider_text);
        feeTextView = findViewById(R.id.tv_fee_text);
        setFeeTextVisible(false);
    }

    public void setSliderText(String text) {
        sliderTextView.setText(text);
    }

    public String getSliderText() {
        return sliderTextView.getText().toString();
    }

    /**
     * Sizes are raw pixels, which matches the pixel values SliderBottom reads from dimensions.
     */
    public void setSliderTextSize(float size) {
        sliderTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSliderTextColor(@ColorInt int color) {
        sliderTextView.setTextColor(color);
    }

    public void setFeeText(String text) {
        feeTextView.setText(text);
    }

    public void setFeeTextSize(float size) {
        feeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setFeeTextColor(@ColorInt int color) {
        feeTextView.setTextColor(color);
    }

    public void setFeeTextVisible(boolean visible) {
        feeTextView.setVisibility(visible?VISIBLE:GONE);
    }


    /**
     * Marks that the gesture began on the button, then returns false so the down event is not
     * consumed here and can reach the parent's handlers.
     */
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchStarted = true;
        }
        return false;
    }

    public void setListener(SlidingListener listener) {
        setListenerWithAnimation(listener, false);
    }

    /// animateOnRelease only applies when the slide is released short of the threshold
    public void setListenerWithAnimation(SlidingListener listener, boolean animateOnRelease) {
        this.listener = listener;
        this.animateOnRelease = animateOnRelease;
    }

    /**
     * A down event records the start x. An up event decides between confirming and cancelling. Any
     * other action, such as a move, drags the button.
     */
    public void handleTouch(MotionEvent e) {
        if (!touchStarted) return;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = e.getX();
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            // For example, with a parent 1000 px wide the threshold is 400, so a 450 px drag
            // slides out and a 300 px drag is cancelled.
            float totalSlidingWidth = ((View)getParent()).getWidth() * 0.4f;
            if ((int) (e.getX() - touchStartX) > totalSlidingWidth) {
                animateSlideOut(e);
            } else {
                if (animateOnRelease) {
                    animateBack(e);
                    touchStarted = false;
                } else {
                    reset();
                }
                listener.onSlideCancelled();
            }
        } else if (e.getAction() == MotionEvent.ACTION_CANCEL) {
            reset();
            listener.onSlideCancelled();
        } else {
            dragTo(e);
        }
    }

    /**
     * Progress and threshold here use 40% of this view's own width. For a 500 px button, a 100 px
     * offset gives 0.5, and 250 px gives 1.25 and fires onSlideThreshold. Offsets of zero or less
     * change nothing.
     */
    public void dragTo(MotionEvent e) {
        int offset = (int)(e.getX() - touchStartX);
        if (offset > 0) {
            setTranslationX(offset);

            float percent = offset / (getWidth() * 0.4f);
            listener.onSlideProgress(percent);
            if (offset >= (int)(getWidth() * 0.4f)) {
                listener.onSlideThreshold();
            }
        }
    }

    private void animateBack(MotionEvent e) {
        Animator slideBack = ObjectAnimator.ofFloat(this, "translationX", e.getX() - touchStartX, 0);
        slideBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        slideBack.start();
    }

    private void animateSlideOut(MotionEvent e) {
        View view = (View) getParent();
        // The animation ends at the parent's width plus this view's width, which places the button
        // entirely past the right edge. Confirmation fires only when the animation ends.
        Animator slideBack = ObjectAnimator.ofFloat(this, "translationX", e.getX() - touchStartX, view.getWidth() + getWidth());
        slideBack.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onSlideConfirmed();
            }
        });
        slideBack.start();
    }

    /**
     * Clears touchStarted, so the next gesture needs a fresh down event on the button.
     */
    public void reset() {
        setTranslationX(0);
        touchStarted = false;
        touchStartX = 0;
    }

    interface SlidingListener {
        public void onSlideConfirmed();

        public void onSlideProgress(float percent);

        public void onSlideThreshold();

        public void onSlideCancelled();
    }
}
