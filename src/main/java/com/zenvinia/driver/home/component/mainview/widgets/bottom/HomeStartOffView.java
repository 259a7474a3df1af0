/*
 * Runs a multi-step tap animation on four stacked images and one text view, and restores them to
 * rest on demand. startAnimation shrinks and fades the first image over 400 ms; progressListener
 * watches that animator's play time and starts the ring, the third image and the fourth image at
 * fixed offsets. When the fourth image finishes, playEndPhase resets everything, shrinks the
 * fourth image slightly, then starts an endless pulse that re-triggers the third image's ripple on
 * every second repeat. All animators are built from three shared value arrays that each step
 * overwrites, and resetAnimations is the only place that clears the running state.
 */
package com.zenvinia.driver.home.component.mainview.widgets.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.view.base.BaseLayout;
import com.didi.sdk.tools.utils.StringUtil;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

/**
 * 自定义带有缩放消失动画效果的 button
 */
public class HomeStartOffView extends BaseLayout {
    private ImageView ivFirst;
    private ImageView ivSecond;
    private ImageView ivThird;
    private ImageView ivFourth;
    private KfTextView textView;
    private ObjectAnimator firstAnimator;
    private ObjectAnimator ringAnimator;
    private ObjectAnimator secondAnimator;
    private ObjectAnimator thirdAnimator;
    private ObjectAnimator repeatAnimator;
    private ObjectAnimator fourthAnimator;
    private ObjectAnimator startTextAnimator;
    private ObjectAnimator endTextAnimator;
    private boolean firstStepDone;
    private boolean secondStepDone;
    private boolean thirdStepDone;
    /**
     * Shared by every animator builder: each step writes all six entries immediately before
     * calling createScaleAnimator, so steps must not interleave between filling the arrays and
     * building the animator.
     */
    private final float[] scaleXValues = new float[2];
    private final float[] scaleYValues = new float[2];
    private final float[] alphaValues = new float[2];
    /**
     * Set true by every createScaleAnimator call and cleared only at the end of resetAnimations,
     * so it stays true from startAnimation until the next reset.
     */
    private boolean performing;
    /**
     * Counts repeats of the endless pulse so the third image ripples every other repeat; reset to
     * 0 by resetAnimations.
     */
    private int repeatCount = 0;
    /**
     * Fallback used until setTextAnimListener is called: empty text and a size of 0, which
     * updateTextSize only applies in mode 1.
     */
    private TextAnimProvider textAnimProvider = new TextAnimProvider() {
        @Override
        public String startStepOne() {
            return "";
        }

        @Override
        public float startStepTwo() {
            return 0;
        }

        @Override
        public String startStepThree() {
            return "";
        }
    };

    /**
     * As called here, startStepThree supplies the text shown at rest and while fading out,
     * startStepOne the text shown from step three onward, and startStepTwo the pixel size used in
     * mode 1.
     */
    public interface TextAnimProvider {
        String startStepOne();

        float startStepTwo();

        String startStepThree();
    }

    /**
     * Fires when the fourth image's fade-in ends and moves on to the end phase; resetAnimations
     * detaches it before cancelling, because a cancel also reports an end and would otherwise
     * re-enter playEndPhase.
     */
    private final Animator.AnimatorListener animEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            playEndPhase();
        }
    };
    /**
     * After the end-phase shrink, starts one ripple of the third image and the endless pulse of
     * the fourth together.
     */
    private final Animator.AnimatorListener secondEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            animateThirdIcon();
            startRepeat();
        }
    };
    /**
     * With 700 ms per leg in REVERSE mode, every second repeat is one full out-and-back cycle, so
     * the ripple restarts about every 1400 ms.
     */
    private final Animator.AnimatorListener repeatListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            repeatCount++;
            if (repeatCount % 2 == 0) {
                animateThirdIcon();
            }
        }
    };
    /**
     * Starts steps one to three once each at 100, 300 and 400 ms into the first 400 ms animator;
     * the flags stop a step firing again on later frames and are cleared by resetAnimations.
     */
    private final ValueAnimator.AnimatorUpdateListener progressListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (!firstStepDone && animation.getCurrentPlayTime() >= 100) {
                firstStepDone = true;
                startStepOne();
            }
            if (!secondStepDone && animation.getCurrentPlayTime() >= 300) {
                secondStepDone = true;
                startStepTwo();
            }
            if (!thirdStepDone && animation.getCurrentPlayTime() >= 400) {
                thirdStepDone = true;
                startStepThree();
            }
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
    protected int onInitLayoutResId() {
        return R.layout.one_key_attendance_stat_off_view;
    }

    @Override
    protected void onInit() {
        ivFirst = findViewById(R.id.one_key_attendance_stat_off_iv);
        ivSecond = findViewById(R.id.one_key_attendance_stat_off_iv_1);
        ivThird = findViewById(R.id.one_key_attendance_stat_off_iv_2);
        ivFourth = findViewById(R.id.one_key_attendance_stat_off_iv_3);
        textView = findViewById(R.id.one_key_attendance_stat_off_text);
    }

    /**
     * True while any run is in progress, from startAnimation until resetAnimations or onDestroy.
     */
    public boolean getIsBeingPerformed() {
        return performing;
    }

    /**
     * El inicio de la animación
     */
    public void startAnimation() {
        // Ignores repeated starts so a second tap cannot stack a new run on top of one already
        // playing.
        if (performing) {
            return;
        }
        // Clears leftover animators and restores the first image at full size and opacity before
        // the run begins.
        resetAnimations(false);

        scaleXValues[0] = 1;
        scaleYValues[0] = 1;
        scaleXValues[1] = 0.1904762f;
        scaleYValues[1] = 0.1904762f;

        alphaValues[0] = 1;
        alphaValues[1] = 0;

        // The first image shrinks from full size and fades from 1 to 0 over 400 ms; its update
        // listener drives the timing of the later steps.
        firstAnimator = createScaleAnimator(ivFirst);
        firstAnimator.setDuration(400);
        firstAnimator.addUpdateListener(progressListener);
        firstAnimator.start();

        // Fades and shrinks the text from 1 to 0 over the same 400 ms, while forcing the fixed
        // mode-0 size.
        startTextAnimator = animateText(textAnimProvider.startStepThree(), 1f, 0f, 400);
        updateTextSize(textAnimProvider.startStepTwo(), 0);
    }

    /**
     * Animación 1 de inicio
     */
    private void startStepOne() {
        scaleXValues[0] = 1;
        scaleYValues[0] = 1;
        scaleXValues[1] = 0.1904762f;
        scaleYValues[1] = 0.1904762f;

        alphaValues[0] = 153f / 255f;
        alphaValues[1] = 0;

        // Ring image starts at 0.6 opacity (153/255) and shrinks while fading out over 300 ms.
        ringAnimator = createScaleAnimator(ivSecond);
        ringAnimator.setDuration(300);
        ringAnimator.start();
    }

    /**
     * Animación 2 de inicio
     */
    private void startStepTwo() {
        scaleXValues[0] = 0;
        scaleYValues[0] = 0;
        scaleXValues[1] = 1;
        scaleYValues[1] = 1;

        alphaValues[0] = 153f / 255f;
        alphaValues[1] = 0;

        // Third image grows from 0 to full size while fading from 0.6 to 0 over 700 ms, giving a
        // ripple.
        thirdAnimator = createScaleAnimator(ivThird);
        thirdAnimator.setDuration(700);
        thirdAnimator.start();
    }

    /**
     * Animación de inicio paso 3
     */
    private void startStepThree() {
        scaleXValues[0] = 0;
        scaleYValues[0] = 0;
        scaleXValues[1] = 1;
        scaleYValues[1] = 1;

        alphaValues[0] = 0;
        alphaValues[1] = 1;

        // Fourth image grows from nothing to full size and opacity over 600 ms; its end triggers
        // playEndPhase through animEndListener.
        fourthAnimator = createScaleAnimator(ivFourth);
        fourthAnimator.setDuration(600);
        fourthAnimator.start();
        fourthAnimator.addListener(animEndListener);
        // The end-state text grows and fades in over the same 600 ms, using the provider's pixel
        // size.
        endTextAnimator = animateText(textAnimProvider.startStepOne(), 0f, 1f, 600);
        updateTextSize(textAnimProvider.startStepTwo(), 1);
    }

    /**
     * El final de una animación
     */
    public void playEndPhase() {
        // Passing true leaves the first image hidden at scale 0 instead of restoring it, and
        // cancels the step animators that may still be running.
        resetAnimations(true);
        scaleXValues[0] = 1;
        scaleYValues[0] = 1;
        scaleXValues[1] = 6f / 7f;
        scaleYValues[1] = 6f / 7f;

        alphaValues[0] = 1;
        alphaValues[1] = 1;

        // The fourth image stays opaque and shrinks from 1 to 6/7 over 700 ms, the low end of the
        // coming pulse.
        secondAnimator = createScaleAnimator(ivFourth);
        secondAnimator.setDuration(700);
        secondAnimator.start();
        secondAnimator.addListener(secondEndListener);
        // A zero duration keeps the text fixed at scale and alpha 1 with the end-state text,
        // replacing the rest text that resetAnimations just set.
        animateText(textAnimProvider.startStepOne(), 1f, 1f, 0);
        updateTextSize(textAnimProvider.startStepTwo(), 1);
    }

    /**
     * Mode 1 applies the caller-supplied pixel size; any other value falls back to the fixed 26 px
     * dimension used at rest.
     */
    private void updateTextSize(float textSizePx, int widthMode) {
        if (widthMode == 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.kf_font_size_26_px));
        }
    }

    /**
     * Animación de pulso de la tercera imagen
     */
    private void animateThirdIcon() {
        // Repeat ripple starts from about 0.76 scale instead of 0, so it reads as a pulse around
        // the fourth image, and ends slightly beyond full size (21/20).
        scaleXValues[0] = 0.7627119f;
        scaleYValues[0] = 0.7627119f;
        scaleXValues[1] = 21f / 20f;
        scaleYValues[1] = 21f / 20f;

        alphaValues[0] = 153f / 255f;
        alphaValues[1] = 0;

        thirdAnimator = createScaleAnimator(ivThird);
        thirdAnimator.setDuration(700);
        thirdAnimator.start();
    }

    /**
     * Inicio de la repetición del último paso
     */
    private void startRepeat() {
        scaleXValues[0] = 6f / 7f;
        scaleYValues[0] = 6f / 7f;
        scaleXValues[1] = 1f;
        scaleYValues[1] = 1f;

        alphaValues[0] = 1;
        alphaValues[1] = 1;

        // Swings the fourth image between 6/7 and full size forever, 700 ms each way; only
        // resetAnimations stops it.
        repeatAnimator = createScaleAnimator(ivFourth);
        repeatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        repeatAnimator.setDuration(700);
        repeatAnimator.setRepeatMode(ValueAnimator.REVERSE);
        repeatAnimator.start();
        repeatAnimator.addListener(repeatListener);

    }

    /**
     * Cree un objeto animator
     *
     * @param arg: view
     * @return: objeto de animador
     */
    private ObjectAnimator createScaleAnimator(View arg) {
        // Marking the view busy here means even the rest-state animators built during a reset set
        // the flag, which is why resetAnimations clears it last.
        performing = true;
        return ObjectAnimator.ofPropertyValuesHolder(arg, PropertyValuesHolder.ofFloat("scaleX", scaleXValues),
                PropertyValuesHolder.ofFloat("scaleY", scaleYValues),
                PropertyValuesHolder.ofFloat("alpha", alphaValues));
    }

    public void resetAnimations(boolean show) {
        // Listeners are removed before each cancel, since cancelling reports an end that would
        // otherwise chain into the next phase.
        if (firstAnimator != null) {
            firstAnimator.removeUpdateListener(progressListener);
            firstAnimator.cancel();
        }

        if (secondAnimator != null) {
            secondAnimator.removeListener(secondEndListener);
            secondAnimator.cancel();
        }
        if (thirdAnimator != null) {
            thirdAnimator.cancel();
        }
        if (ringAnimator != null) {
            ringAnimator.cancel();
        }
        if (repeatAnimator != null) {
            repeatAnimator.removeListener(repeatListener);
            repeatAnimator.cancel();
        }
        if (fourthAnimator != null) {
            fourthAnimator.removeListener(animEndListener);
            fourthAnimator.cancel();
        }
        if (endTextAnimator != null) {
            endTextAnimator.cancel();
        }
        if (startTextAnimator != null) {
            startTextAnimator.cancel();
        }
        // show is true only from playEndPhase, where the first image must stay hidden; otherwise
        // it returns to full size and opacity.
        if (!show) {
            animateImage(ivFirst, 1, 1);
        } else {
            animateImage(ivFirst, 0, 0);
        }
        animateImage(ivSecond, 0, 0);
        animateImage(ivThird, 0, 0);
        animateImage(ivFourth, 0, 0);
        // Restores the rest text at full scale and opacity at the fixed mode-0 size.
        animateText(textAnimProvider.startStepThree(), 1, 1, 0);
        updateTextSize(textAnimProvider.startStepTwo(), 0);
        repeatCount = 0;
        // Must stay after the animateImage and animateText calls above, which set performing to
        // true again through createScaleAnimator.
        performing = false; // Status de recuperación
        firstStepDone = false;
        secondStepDone = false;
        thirdStepDone = false;
    }

    private ObjectAnimator animateText(String text, float alphaFrom, float alphaTo, long duration) {
        textView.setText(text);
        // The same from/to values drive scale and alpha, so the text grows as it appears and
        // shrinks as it fades.
        scaleXValues[0] = alphaFrom;
        scaleYValues[0] = alphaFrom;
        scaleXValues[1] = alphaTo;
        scaleYValues[1] = alphaTo;
        alphaValues[0] = alphaFrom;
        alphaValues[1] = alphaTo;
        ObjectAnimator endAnimator = createScaleAnimator(textView);
        // A duration of 0 or less leaves the animator's default duration instead of jumping
        // immediately.
        if (duration > 0) {
            endAnimator.setDuration(duration).start();
        } else {
            endAnimator.start();
        }
        return endAnimator;
    }

    private void animateImage(ImageView imageView, float scale, float alpha) {
        // Builds an animator whose start and end are equal, which in effect sets the image's scale
        // and opacity to fixed values.
        scaleXValues[0] = scale;
        scaleYValues[0] = scale;
        scaleXValues[1] = scale;
        scaleYValues[1] = scale;
        alphaValues[0] = alpha;
        alphaValues[1] = alpha;
        createScaleAnimator(imageView).start();
    }

    public void setTextAnimListener(TextAnimProvider animProvider) {
        textAnimProvider = animProvider;
    }

    @Override
    public void onDestroy() {
        // Cancels every animator and returns the view to rest before the base class cleans up.
        resetAnimations(false);
        super.onDestroy();
    }

    public void refreshText() {
        int textSize;
        int stringId;
        // A non-empty text on the current popup selects the larger 28 px size with off_duty;
        // otherwise the 26 px size with off_duty_1.
        if (!StringUtil.isEmpty(PopupManager.getInstance().getCurrent().getText())) {
            textSize = getResources().getDimensionPixelSize(R.dimen.kf_font_size_28_px);
            stringId = R.string.off_duty;
        } else {
            textSize = getResources().getDimensionPixelSize(R.dimen.kf_font_size_26_px);
            stringId = R.string.off_duty_1;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(stringId);
    }
}
