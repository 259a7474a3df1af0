/*
 * Plays a multi-stage start-off animation on four stacked images and a caption. startAnimation
 * shrinks and fades the circle over 400 ms. A progress listener launches the ring, pulse and dot
 * stages at 100, 300 and 400 ms of play time. The end of the dot stage calls playFinalAnimation,
 * whose end starts an endless dot breathing loop that replays the pulse on every second repeat.
 * Every animator is built by createScaleAnimator from three shared value arrays, so callers fill
 * the arrays immediately before creating their animator. reset cancels the tracked animators and
 * restores the idle look; caption text and dot-state size come from a pluggable TextAnimListener.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.config.SettingPreferences;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.zenvinia.driver.util.StringUtils;

public class HomeStartOffView extends BaseLayout {

    private ImageView circleImage;
    private ImageView ringImage;
    private ImageView pulseImage;
    private ImageView dotImage;
    private KfTextView titleText;

    /** 动画 **/
    private ObjectAnimator startAnimator;
    /**
     * Held in fields so reset can cancel them; the ring-in and first pulse animators are local and
     * are left to finish.
     */
    private ObjectAnimator scaleEndAnimator;
    private ObjectAnimator pulseAnimator;
    private ObjectAnimator dotRepeatAnimator;
    private ObjectAnimator dotAnimator;
    private ObjectAnimator textExitAnimator;
    private ObjectAnimator textEnterAnimator;

    /**
     * onAnimationUpdate fires every frame, so each flag makes its stage launch only once per run;
     * reset clears them.
     */
    private boolean stage1Started;
    private boolean stage2Started;
    private boolean stage3Started;

    /**
     * Shared buffers read by createScaleAnimator, with index 0 as the start value and index 1 as
     * the end value. They are overwritten before every animator is created.
     */
    private final float[] scaleXValues = new float[2];
    private final float[] scaleYValues = new float[2];
    private final float[] alphaValues = new float[2];

    /**
     * Counts repeats of the endless dot loop; reset sets it back to 0.
     */
    private int repeatCounter = 0;

    /**
     * Set by every createScaleAnimator call and cleared at the end of reset; startAnimation does
     * nothing while it is true.
     */
    private boolean isBeingPerformed;

    /**
     * Default until setTextAnimListener is called: empty captions and a dot-state text size of 0
     * px.
     */
    private TextAnimListener textAnimListener = new TextAnimListener() {

        @Override
        public String getEnterText() {
            return "";
        }

        @Override
        public float getTextSize() {
            return 0f;
        }

        @Override
        public String getExitText() {
            return "";
        }
    };

    public HomeStartOffView(Context context) {
        super(context);
    }

    public HomeStartOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeStartOffView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_home_start_off;
    }

    @Override
    protected void bindViews() {
        circleImage = findViewById(R.id.iv_circle);
        ringImage = findViewById(R.id.iv_ring);
        pulseImage = findViewById(R.id.iv_pulse);
        dotImage = findViewById(R.id.iv_dot);
        titleText = findViewById(R.id.tv_start_text);
    }

    public boolean getIsBeingPerformed() {
        return isBeingPerformed;
    }

    public void startAnimation() {
        // A run is ignored while one is active; because the final stage loops forever, a new run
        // needs reset or onDestroy first.
        if (isBeingPerformed) {
            return;
        }
        reset(false);
        // The circle shrinks from full size to 120/630 (about 0.19) while fading from 1 to 0.
        scaleYValues[1] = scaleXValues[1] = 120f / 630f;
        scaleYValues[0] = scaleXValues[0] = 1f;
        alphaValues[0] = 1;alphaValues[1] = 0;
        startAnimator = createScaleAnimator(circleImage);
        startAnimator.setDuration(400);
        startAnimator.addUpdateListener(progressListener);
        // Starts alongside the caption exit below, which shrinks and fades the text from 1 to 0
        // over the same 400 ms and restores the 45 px size.
        startAnimator.start();
        //同步执行文本退出动画
        textExitAnimator =
                animateText(textAnimListener.getExitText(), 1f, 0f, 400);
        setTextSizeForState(textAnimListener.getTextSize(), 0);
    }

    private final ValueAnimator.AnimatorUpdateListener progressListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Thresholds are in ms of play time: 100 starts the ring, 300 the pulse, 400 the dot.
            // A frame arriving at 310 ms launches every stage up to 2 that has not yet started.
            if (!stage1Started && valueAnimator.getCurrentPlayTime() >= 100) {//开头100ms开始直接执行阶段1
                stage1Started = true;
                animateRingIn();
            }
            if (!stage2Started && valueAnimator.getCurrentPlayTime() >= 300) {
                stage2Started = true;
                animatePulse();
            }
            if (!stage3Started && valueAnimator.getCurrentPlayTime() >= 400) {
                stage3Started = true;
                animateDotIn();
            }
        }
    };

    /**
     * The ring shrinks from 1 to 120/630 while fading from 0.6 to 0 over 300 ms.
     */
    private void animateRingIn() {
        scaleXValues[0] = scaleYValues[0] = 1f;
        scaleXValues[1] = scaleYValues[1] = 120f / 630f;
        alphaValues[0] = 0.6f;alphaValues[1] = 0f;
        ObjectAnimator ringInAnimator = createScaleAnimator(ringImage);
        ringInAnimator.setDuration(300);
        ringInAnimator.start();
    }

    /**
     * The pulse grows from 0 to full size while fading from 0.6 to 0 over 700 ms.
     */
    private void animatePulse() {
        scaleXValues[0] = scaleYValues[0] = 0f;
        scaleXValues[1] = scaleYValues[1] = 1f;
        alphaValues[0] = 0.6f;alphaValues[1] = 0f;
        ObjectAnimator pulseInAnimator = createScaleAnimator(pulseImage);
        pulseInAnimator.setDuration(700);
        pulseInAnimator.start();
    }

    /**
     * The dot grows and fades in over 600 ms, and its end listener chains to playFinalAnimation.
     * The caption fades in with the enter text over the same 600 ms, at the listener's size.
     */
    private void animateDotIn() {
        scaleXValues[0] = scaleYValues[0] = 0f;
        scaleXValues[1] = scaleYValues[1] = 1f;
        alphaValues[0] = 0f;alphaValues[1] = 1f;
        dotAnimator = createScaleAnimator(dotImage);
        dotAnimator.setDuration(600);
        dotAnimator.start();
        dotAnimator.addListener(dotEndListener);
        //阶段3同时执行文本进入动画
        textEnterAnimator = animateText(textAnimListener.getEnterText(), 0f, 1f, 600);
        setTextSizeForState(textAnimListener.getTextSize(), 1);
    }

    private final Animator.AnimatorListener dotEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            playFinalAnimation();
        }
    };

    public void playFinalAnimation() {
        // reset(true) hides the circle and clears the stages. The dot then shrinks from 1 to 60/70
        // over 700 ms; 60/70 equals 6/7, the start of the breathing loop, so that loop begins
        // where this one ends. The caption animator has no duration set, so it keeps the default
        // duration.
        reset(true);
        scaleYValues[0] = scaleXValues[0] = 1f;
        scaleYValues[1] = scaleXValues[1] = 60f / 70f;
        alphaValues[0] = alphaValues[1] = 1;
        scaleEndAnimator = createScaleAnimator(dotImage);
        scaleEndAnimator.setDuration(700);
        scaleEndAnimator.start();
        scaleEndAnimator.addListener(scaleEndListener);
        //最终动画期间文本也执行相关动画
        animateText(textAnimListener.getEnterText(), 1f, 1f, 0);
        setTextSizeForState(textAnimListener.getTextSize(), 1);
    }

    private void setTextSizeForState(float textSize, int to) {
        // Unit 0 means pixels. State 1 uses the listener's size; any other value uses the 45 px
        // dimension.
        if (to == 1) {//dot状态下强制更新文本展示状态
            titleText.setTextSize(0, textSize);
        } else {//其他状态将titleText恢复初始样式
            titleText.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.homepage_start_off_45px));
        }
    }

    /**
     * After the final shrink, one pulse plays and the endless dot loop starts.
     */
    private final Animator.AnimatorListener scaleEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animatePulseOnce();
            startDotRepeat();
        }
    };

    private void animatePulseOnce() {//循环执行pulse动画
        // The pulse goes from 0.7627119 to 21/20 (1.05) with alpha from 0.6 to 0 over 700 ms. Each
        // call replaces pulseAnimator, so reset cancels only the latest pulse.
        scaleXValues[0] = scaleYValues[0] = 0.7627119f;
        scaleXValues[1] = scaleYValues[1] = 21f / 20f;
        alphaValues[0] = 0.6f;alphaValues[1] = 0f;
        pulseAnimator = createScaleAnimator(pulseImage);
        pulseAnimator.setDuration(700);
        pulseAnimator.start();
    }

    private void startDotRepeat() {
        // The dot breathes between 6/7 and 1 in reverse mode, 700 ms each way, until cancelled.
        scaleXValues[0] = scaleYValues[0] = 6f / 7f;
        scaleXValues[1] = scaleYValues[1] = 1f;
        alphaValues[0] = alphaValues[1] = 1;
        dotRepeatAnimator = createScaleAnimator(dotImage);
        dotRepeatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dotRepeatAnimator.setDuration(700);
        dotRepeatAnimator.setRepeatMode(ValueAnimator.REVERSE);
        dotRepeatAnimator.start();
        dotRepeatAnimator.addListener(repeatListener);
    }

    /**
     * In reverse mode each repeat is one direction. An even count, reached every 1400 ms, marks a
     * full out-and-back cycle and fires another pulse.
     */
    private final Animator.AnimatorListener repeatListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            repeatCounter++;
            if (repeatCounter % 2 == 0) {
                animatePulseOnce();
            }
        }
    };

    /**
     * Uses the three shared arrays as start and end values for scaleX, scaleY and alpha, and marks
     * the view as performing.
     */
    private ObjectAnimator createScaleAnimator(View view) {
        isBeingPerformed = true;
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", scaleXValues),
                PropertyValuesHolder.ofFloat("scaleY", scaleYValues),
                PropertyValuesHolder.ofFloat("alpha", alphaValues));
    }

    public void reset(boolean animate) {
        // Listeners are removed before each cancel, because cancel ends the animator, which would
        // otherwise run its end listener and start the next stage again.
        if (startAnimator != null) {
            startAnimator.removeUpdateListener(progressListener);
            startAnimator.cancel();
        }
        if (scaleEndAnimator != null) {
            scaleEndAnimator.removeListener(scaleEndListener);
            scaleEndAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (dotRepeatAnimator != null) {
            dotRepeatAnimator.removeListener(repeatListener);
            dotRepeatAnimator.cancel();
        }
        if (dotAnimator != null) {
            dotAnimator.removeListener(dotEndListener);
            dotAnimator.cancel();
        }
        if (textEnterAnimator != null) {
            textEnterAnimator.cancel();
        }
        if (textExitAnimator != null) {
            textExitAnimator.cancel();
        }
        // With animate false the circle stays at full size and opacity for the idle look; with
        // true it is hidden, as the final stage needs.
        if (!animate) {
            animateImage(circleImage, 1f, 1f);
        } else {
            animateImage(circleImage, 0f, 0f);
        }
        animateImage(ringImage, 0f, 0f);
        animateImage(pulseImage, 0f, 0f);
        animateImage(dotImage, 0f, 0f);
        // The caption returns to the exit text at full scale with the 45 px size.
        animateText(textAnimListener.getExitText(), 1f, 1f, 0);
        setTextSizeForState(textAnimListener.getTextSize(), 0);
        repeatCounter = 0;
        // Cleared last, because the restore animators above each set it to true through
        // createScaleAnimator.
        isBeingPerformed = false;
        stage1Started = false;
        stage2Started = false;
        stage3Started = false;
    }

    private void animateImage(ImageView imageView, float scale, float alpha) {
        // Start and end are equal, so the animator holds the view at the given scale and alpha for
        // its default duration.
        scaleXValues[0] = scaleYValues[0] = scale;
        scaleXValues[1] = scaleYValues[1] = scale;
        alphaValues[0] = alpha;alphaValues[1] = alpha;
        ObjectAnimator toAnimator = createScaleAnimator(imageView);
        toAnimator.start();
    }

    private ObjectAnimator animateText(String showText, float start, float end, long duration) {
        // The text is set right away, then scale and alpha animate together from start to end. A
        // duration of 0 or less keeps the default duration.
        titleText.setText(showText);
        scaleXValues[0] = scaleYValues[0] = start;
        scaleXValues[1] = scaleYValues[1] = end;
        alphaValues[0] = start;alphaValues[1] = end;
        ObjectAnimator textAnimator = createScaleAnimator(titleText);
        if (duration > 0) {
            textAnimator.setDuration(duration).start();
        } else {
            textAnimator.start();
        }
        return textAnimator;
    }

    public void setTextAnimListener(TextAnimListener listener) {
        this.textAnimListener = listener;
    }

    public interface TextAnimListener {
        String getEnterText();
        float getTextSize();
        String getExitText();
    }

    @Override
    public void onDestroy() {
        // Cancels all tracked animators and restores the idle look before the base teardown.
        reset(false);
        super.onDestroy();
    }

    public void updateText() {
        int startTextRes;
        int textSize;
        // With a stored city id the service caption is shown at 33 px, otherwise the plain caption
        // at 45 px. This sets the text directly, outside the animation flow.
        String cityId = SettingPreferences.getInstance().getCityId();
        if (!StringUtils.isEmpty(cityId)) {
            textSize = getResources().getDimensionPixelSize(R.dimen.homepage_start_off_33px);
            startTextRes = R.string.startoff_string_service;
        } else {
            textSize = getResources().getDimensionPixelSize(R.dimen.homepage_start_off_45px);
            startTextRes = R.string.startoff_string;
        }
        titleText.setTextSize(0, textSize);
        titleText.setText(startTextRes);
    }
}
