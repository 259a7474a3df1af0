/*
 * Wraps a SlidingButton and a background layout, both inflated from one layout, into a
 * slide-to-confirm control. Text, size and colour setters forward to the button, and touches on
 * the background layout are fed to the button's handleTouch. The button reports progress and
 * confirmation back here through a SlidingListener. A confirmed slide disables the control, calls
 * the caller's onSlideComplete once, and re-enables and resets the control after one second.
 */
package com.didi.sdk.business.view.siderbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.util.slider.ColorableSliderContract;

public class SliderBottom extends FrameLayout implements ColorableSliderContract.ColorableSlider {

    /**
     * Both default sizes are read once, when the class loads, through the application singleton,
     * so that instance must exist before this view is first used. They are pixel values and serve
     * as fallbacks when the XML gives no size.
     */
    private static final float defaultSliderTextSize = DriverApplication.getInstance()
            .getResources().getDimensionPixelSize(R.dimen.slider_bottom_default_slider_text_size);

    private static final float defaultFeeTextSize = DriverApplication.getInstance()
            .getResources().getDimensionPixelSize(R.dimen.slider_bottom_default_fee_text_size);

    private FrameLayout groundLayout;
    private SlidingButton slidingButton;

    private String     sliderText;
    private int        sliderTextColor;
    private float      sliderTextSize;
    private String     feeText;
    private int        feeTextColor;
    private float      feeTextSize;
    /**
     * Set when a confirmed slide is handled and cleared by the delayed unlock, so further
     * confirmations inside that window do not reach the listener.
     */
    private boolean clickLocked;

    public SliderBottom(Context context) {
        super(context);
    }

    public SliderBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public SliderBottom(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public SliderBottom(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    /**
     * Runs only from the constructors that take an AttributeSet. It inflates the layout before
     * obtainStyledAttributes, because the setters at the end write straight into slidingButton.
     */
    private void initAttributes(AttributeSet attrs) {
        inflate(getContext(), R.layout.pic_slider_bottom, this);
        slidingButton = findViewById(R.id.sliding_button);
        groundLayout = findViewById(R.id.slider_bottom_ground);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SliderBottom);

        // Styleable indexes 4–6 hold the slider text, its colour and its size, and 0–2 hold the
        // fee equivalents. Both colours default to white, and both sizes fall back to the static
        // pixel defaults.
        sliderText = typedArray.getString(4);
        sliderTextColor = typedArray.getColor(5, Color.WHITE);
        sliderTextSize = typedArray.getDimension(6, defaultSliderTextSize);

        feeText = typedArray.getString(0);
        feeTextColor = typedArray.getColor(1, Color.WHITE);
        feeTextSize = typedArray.getDimension(2, defaultFeeTextSize);

        // The array is recycled once every value has been copied into a field, and the setters
        // below read only those fields.
        typedArray.recycle();

        setSliderText(sliderText);
        setSliderTextSize(sliderTextSize);
        setSliderTextColor(sliderTextColor);
        setFeeText(feeText);
        setFeeTextSize(feeTextSize);
        setFeeTextColor(feeTextColor);
        slidingButton.setGravity(Gravity.CENTER);
        setForegroundGravity(Gravity.CENTER);
    }

    /**
     * The value goes to setBackgroundResource, so it must be a resource id and not a packed colour
     * int. The same applies to setFloodingColor and setBackgroundColors.
     */
    public void setGroundingColor(int color) {
        groundLayout.setBackgroundResource(color);
    }

    public void setFloodingColor(int color) {
        slidingButton.setBackgroundResource(color);
    }

    /**
     * 设置slider按钮及背景的可见性
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setSliderText(String text) {
        slidingButton.setSliderText(text);
    }

    public String getSliderText() {
        return slidingButton.getSliderText();
    }

    public void setSliderTextSize(float size) {
        slidingButton.setSliderTextSize(size);
    }

    public void setSliderTextColor(@ColorInt int color) {
        slidingButton.setSliderTextColor(color);
    }

    public void setFeeText(String text) {
        slidingButton.setFeeText(text);
    }

    public void setFeeTextSize(float size) {
        slidingButton.setFeeTextSize(size);
    }

    public void setFeeTextColor(@ColorInt int color) {
        slidingButton.setFeeTextColor(color);
    }

    public void setFeeTextVisible(boolean visible) {
        slidingButton.setFeeTextVisible(visible);
    }

    /**
     * Does not call the superclass. When enabling, it first calls reset, which puts the button
     * back at its start with no gesture in progress. It then enables or disables both the button
     * and the background layout.
     */
    @Override
    public void setClickable(boolean clickable) {
        if (clickable) {
            slidingButton.reset();
        }
        slidingButton.setEnabled(clickable);
        groundLayout.setEnabled(clickable);
    }

    public void setViewListener(final SliderListeners.ViewListener listener) {
        // The listener returns true for every event, so the background layout consumes the whole
        // gesture and passes each event to the button.
        groundLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                slidingButton.handleTouch(event);
                return true;
            }
        });
        slidingButton.setListener(new SlidingButton.SlidingListener() {
            @Override
            public void onSlideProgress(float percent) {
                // Progress can exceed 1 once the drag passes the threshold. For example, 1.3 is
                // clamped to 1.0.
                float value = (percent) > 1 ? 1.0f : (percent);
                setRightWidth(value);

            }

            @Override
            public void onSlideConfirmed() {
                // The order matters: the lock and the disable happen before the callback, so a
                // second onSlideConfirmed during the one-second window does nothing. A null
                // listener skips the lock entirely.
                if (listener != null && !clickLocked) {
                    clickLocked = true;
                    setClickable(false);
                    scheduleUnlock();
                    listener.onSlideComplete();
                }
            }

            @Override
            public void onSlideCancelled() {

            }

            @Override
            public void onSlideThreshold() {
                setRightWidth(1);
            }
        });
    }

    /**
     * The no-argument Handler posts to the looper of the calling thread. After 1000 ms,
     * setClickable(true) resets and re-enables the control, and only then is the lock cleared.
     */
    private void scheduleUnlock() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                setClickable(true);
                clickLocked = false;
            }
        };
        handler.postDelayed(r, 1000);
    }

    @Override
    public boolean isSliderEnabled() {
        return slidingButton.isEnabled();
    }

    @Override
    public void setBackgroundColors(int floodingColor, int groundingColor) {
        slidingButton.setBackgroundResource(floodingColor);
        groundLayout.setBackgroundResource(groundingColor);
    }

    private void setRightWidth(float value) {
    }
}
