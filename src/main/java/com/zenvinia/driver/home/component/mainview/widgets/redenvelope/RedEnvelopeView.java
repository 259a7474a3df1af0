/*
 * Displays a wait-time subsidy card whose amount grows through timed stages. showSubsidy checks
 * the data, fades the card in when hidden and defers binding. bindSubsidy finds the stage the
 * elapsed time falls in, lays out stage markers and dots, and starts a linear progress animation.
 * Each stage's end plays a reveal animation, shows the next amount and chains the next stage,
 * until after the last stage the final price and tip appear. A countdown shows time left in the
 * stage, the card shakes, taps go to an OperateListener, and animators and timer stop on detach or
 * rebind.
 */
package com.zenvinia.driver.home.component.mainview.widgets.redenvelope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.didi.sdk.foundation.tools.FragmentHelper;
import com.didi.sdk.tools.utils.CountDownTimer2;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.util.ColorUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.home.model.HomePopInfo;
import com.zenvinia.driver.util.TimeFormatter;
import com.kf.universal.pay.onecar.util.HighlightUtil;

import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeView extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the two button taps; onOpenClicked gets the rule URL stored by the latest bind,
     * which is null before any bind.
     */
    interface OperateListener {
        void onOpenClicked(String clickUrl);

        void onCloseClicked();
    }

    /**
     * Icon width in pixels used for stage spacing, shared by all instances and resolved once when
     * the class loads.
     */
    public static final int stageIconSize = FragmentHelper.getDimensionPixelSize(R.dimen.dimen_14);
    /**
     * Index of the stage now animating; -1 means every stage has elapsed or nothing is bound yet,
     * and it switches several methods to the final-price display.
     */
    private int currentStage = -1;
    private Context context;
    private View rootView;
    private OperateListener operateListener;
    private final Animator.AnimatorListener hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(GONE);
        }
    };
    private NetImageView avatarImage;
    private TextView openButton;
    private ImageView closeButton;
    private FrameLayout shakeLayout;
    private LottieAnimationView animationView;
    private TextView titleText;
    private TextView priceText;
    private TextView countdownText;
    private WaitOrderProgressBar progressBar;
    private LinearLayout progressContainer;
    private ValueAnimator progressAnimator;
    private int progressBarWidth = 0;
    /**
     * Pixel position on the bar where stage zero begins; progressContainer's translation is
     * measured relative to it.
     */
    private int startOffset = 0;
    /**
     * Bar position at the start of the current stage: startOffset plus the distances of all
     * finished stages.
     */
    private int baseX = 0;
    /**
     * Current bar position in pixels; divided by progressBarWidth to give the bar's fractional
     * progress.
     */
    private int currentX = 0;
    private final List<Float> stagePositions = new ArrayList<>();
    private LinearLayout stagesLayout;
    /**
     * Pixels of the current stage's distance already covered at bind time, before the progress
     * animation starts.
     */
    private int partialX = 0;
    private AnimatorSet stageAnimatorSet;
    private ObjectAnimator shakeAnimator;
    private final List<View> stageViews = new ArrayList<>();
    private final List<ImageView> stageIcons = new ArrayList<>();
    private final List<TextView> stageTexts = new ArrayList<>();
    private LinearLayout lineLayout;
    private HomePopInfo.WaitSubsidy subsidy;
    private CountDownTimer2 countDownTimer;
    private String countdownFormat;
    private String tipText;
    private String clickUrl;
    private LayoutInflater inflater;

    public RedEnvelopeView(Context context) {
        this(context, null);
    }

    public RedEnvelopeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedEnvelopeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    /**
     * Detaching cancels the shake but keeps the animator, so reattaching starts it again; progress
     * and countdown are not resumed here.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shakeAnimator != null && !shakeAnimator.isStarted()) {
            shakeAnimator.start();
        }
    }

    public void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(getContext());
        // With this as root, inflate attaches the layout's children to this FrameLayout and
        // returns this view, so rootView is the card itself and the fade in showSubsidy fades the
        // whole card.
        rootView = inflater.inflate(R.layout.layout_redenvelope_view, this);
        avatarImage = rootView.findViewById(R.id.avatar_img);
        titleText = rootView.findViewById(R.id.title_tv);
        closeButton = rootView.findViewById(R.id.cancel_button);
        animationView = rootView.findViewById(R.id.lottie_animation_view);
        progressBar = rootView.findViewById(R.id.progress_view);
        openButton = rootView.findViewById(R.id.hongbao_open_button);
        progressContainer = rootView.findViewById(R.id.progress_container);
        shakeLayout = rootView.findViewById(R.id.red_envelope_layout);
        priceText = rootView.findViewById(R.id.price_tx);
        countdownText = rootView.findViewById(R.id.wait_time_tx);
        lineLayout = rootView.findViewById(R.id.line_layout);
        stagesLayout = rootView.findViewById(R.id.stages_layout);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void showSubsidy(HomePopInfo.WaitSubsidy subsidy) {
        // Invalid data only hides the card and skips binding entirely.
        if (!RedEnvelopeValidator.isValid(subsidy)) {
            setVisibility(GONE);
            return;
        }
        // Only a card that was not already visible fades in; a visible card is rebound in place
        // without a fade.
        boolean wasHidden = getVisibility() != VISIBLE;
        setVisibility(VISIBLE);
        if (wasHidden) {
            fadeView(rootView, true, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Binding measures child widths, so it is posted to run after the fade rather
                    // than inside the animator callback; both branches end in resetAndBind.
                    post(() -> bindAfterFade(subsidy));
                }

                private void bindAfterFade(HomePopInfo.WaitSubsidy subsidy) {
                    resetAndBind(subsidy);
                }
            });
        } else {
            // Also deferred with post, giving a layout pass a chance to run before buildStages and
            // computeProgress read widths.
            post(() -> bindSubsidyDeferred(subsidy));
        }
    }

    private void bindSubsidyDeferred(HomePopInfo.WaitSubsidy subsidy) {
        resetAndBind(subsidy);
    }

    private void resetAndBind(HomePopInfo.WaitSubsidy subsidy) {
        // Stopping the previous run first strips its listeners, so an old progress animation
        // cannot advance currentStage for the new data. The subsidy must be stored before
        // bindSubsidy, which reads this.subsidy as well as its argument.
        cancelAnimations();
        this.subsidy = subsidy;
        bindSubsidy(subsidy);
    }

    // Spreads the stage items evenly and places a dot between each of them,
    // recording the horizontal distance the progress travels per stage.
    private void buildStages() {
        int stageSpace, i;
        View stageView;
        ImageView stageIcon;
        TextView stageText;
        LinearLayout.LayoutParams layoutParams;
        View lineView;
        LinearLayout.LayoutParams lineLayoutParams;
        float nextPosition;
        stagePositions.clear();
        stageViews.clear();
        stageIcons.clear();
        stageTexts.clear();
        stagesLayout.removeAllViews();
        lineLayout.removeAllViews();
        // Relies on this.subsidy and currentStage already being set by bindSubsidy's stage search.
        List<HomePopInfo.Stage> stageList = subsidy.getStageList();
        stageSpace = 0;
        if (stageList.size() > 1) {
            // Gap between stage items is the width left after icons and padding, split over n-1
            // gaps with integer division. E.g. 300 px wide, 3 icons of 14 px, no padding: (300 -
            // 42) / 2 = 129 px. A single stage gets no gap.
            stageSpace = (stagesLayout.getWidth() - stageList.size() * stageIconSize - stagesLayout.getPaddingStart() - stagesLayout.getPaddingEnd()) / (stageList.size() - 1);
        }
        int lineSize = FragmentHelper.getDimensionPixelSize(R.dimen.dimen_8);
        // Shifts the first dot so its centre sits under the centre of the first icon.
        int firstLineMargin = (stageIconSize - lineSize) / 2;
        int lineSpace;
        // Dot gap is the width minus n-1 dots, one icon width and padding, over n-1 gaps; zero for
        // one stage, which also avoids dividing by zero.
        if (stageList.size() <= 1) {
            lineSpace = 0;
        } else
            lineSpace = (lineLayout.getWidth() - (stageList.size() - 1) * lineSize - stageIconSize - lineLayout.getPaddingStart() - lineLayout.getPaddingEnd()) / (stageList.size() - 1);
        for (i = 0; i < stageList.size(); i++) {
            HomePopInfo.Stage stage = stageList.get(i);
            stageView = inflater.inflate(R.layout.red_envelope_stage_item, stagesLayout, false);
            stageIcon = stageView.findViewById(R.id.stage_icon);
            stageText = stageView.findViewById(R.id.stage_title);
            // Stages before the current one have passed and are made INVISIBLE, which keeps their
            // space so later items don't shift; with currentStage -1 none are hidden.
            boolean currentVisibility = i < currentStage ? false : true;
            stageView.setVisibility(currentVisibility ? View.VISIBLE : View.INVISIBLE);
            stageViews.add(stageView);
            stageIcons.add(stageIcon);
            stageTexts.add(stageText);
            stageText.setText(stage.getTextAmount());
            layoutParams = (LinearLayout.LayoutParams) stageView.getLayoutParams();
            // Items are placed by left margins; only the first sits flush at the start.
            layoutParams.leftMargin = i == 0 ? 0 : stageSpace;
            stagesLayout.addView(stageView, layoutParams);
            lineView = new View(getContext());
            lineLayoutParams = new LinearLayout.LayoutParams(lineSize, lineSize);
            lineLayoutParams.leftMargin = i == 0 ? firstLineMargin : lineSpace;
            lineView.setBackgroundResource(R.drawable.red_envelope_progress_drawable);
            lineLayout.addView(lineView, lineLayoutParams);
            // Each later entry is one dot-to-dot step (gap plus dot width); the first is the start
            // padding plus half of icon width and dot width combined.
            nextPosition = lineSpace + lineSize;
            if (i == 0) {
                nextPosition = stagesLayout.getPaddingStart() + (stageIconSize + lineSize) / 2f;
            }
            stagePositions.add(nextPosition);
        }
    }

    private void startShakeAnimation() {
        if (shakeAnimator != null) {
            // Cancels an earlier shake so rebinding never runs two rotations on the same view.
            shakeAnimator.cancel();
        }
        // CycleInterpolator(1) runs one sine period per cycle, so every 1600 ms the card tilts to
        // -5°, swings through 0 to +5° and returns to 0, repeating until cancelled.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(shakeLayout, View.ROTATION, 0f, -5f);
        // Pivot at bottom centre, read from the size the layout has when the shake starts.
        shakeLayout.setPivotX(shakeLayout.getWidth() >> 1);
        shakeLayout.setPivotY(shakeLayout.getHeight());
        rotation.setInterpolator(new CycleInterpolator(1.0f));
        rotation.setDuration(1600L);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setRepeatMode(ValueAnimator.RESTART);
        shakeAnimator = rotation;
        rotation.start();
    }

    private void computeProgress(int elapsedSeconds) {
        int sum, i;
        float floatValue;
        progressBarWidth = progressBar.getWidth();
        startOffset = FragmentHelper.getDimensionPixelSize(R.dimen.dimen_28);
        currentX = startOffset;
        // Finished stages' distances are summed for baseX, and the current stage adds its elapsed
        // fraction. E.g. positions [20, 60, 60], stage 1, 40 s of a 120 s period: sum 20, progress
        // 0.333, partialX = round(60 × 0.333) = 20, currentX = startOffset + 40.
        if (currentStage != -1) {
            sum = 0;
            for (i = 0; i < currentStage; i++) {
                floatValue = stagePositions.get(i);
                // sum is an int, so the compound assignment converts each result back to int and
                // drops fractional pixels at every step.
                sum += floatValue;
            }
            baseX = startOffset + sum;
            HomePopInfo.Stage currentStageEntity = subsidy.getStageList().get(currentStage);
            float progress = 1f * elapsedSeconds / currentStageEntity.getPeriod();
            partialX = Math.round(stagePositions.get(currentStage) * progress);
        } else {
            sum = 0;
            for (i = 0; i < stagePositions.size(); i++) {
                floatValue = stagePositions.get(i);
                sum += floatValue;
            }
            baseX = startOffset + sum;
            partialX = 0;
        }
        currentX = baseX + partialX;
    }

    private void startProgressAnimation(int elapsedSeconds) {
        // Requires currentStage to be a valid index; both callers reach here only when it is not
        // -1.
        HomePopInfo.Stage currentStageEntity = subsidy.getStageList().get(currentStage);
        setCashBackTitle(currentStageEntity.getTitle());
        int remainSeconds = currentStageEntity.getPeriod() - elapsedSeconds;
        setProgressText(remainSeconds);
        // Bar and container are first placed at the bind-time point, so the animation continues
        // from the partial progress.
        progressBar.setProgress(1f * currentX / progressBarWidth);
        int startX = currentX - startOffset;
        progressContainer.setTranslationX(startX);
        // Animates only the distance left in this stage over the seconds left, linearly. E.g. step
        // 60 px, partialX 20, 80 s left: 0 to 40 px over 80000 ms.
        progressAnimator = ValueAnimator.ofFloat(0f, stagePositions.get(currentStage) - partialX);
        progressAnimator.setDuration(remainSeconds * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(animation -> onProgressUpdate(startX, animation));
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // currentStage is read when the animation ends, not captured; the reveal plays for
                // the stage just finished, and its own end listener updates the price.
                animateStage(currentStage);
                currentStage++;
                int stageCount = subsidy.getStageList().size();
                // After the last stage the chain stops with currentStage -1; the final price comes
                // from animateStage's end listener.
                if (currentStage >= stageCount) {
                    currentStage = -1;
                    return;
                }
                // The next stage starts from zero elapsed, so baseX moves forward by the finished
                // stage's distance.
                computeProgress(0);
                startProgressAnimation(0);
                HomePopInfo.Stage old = subsidy.getStageList().get(currentStage);
                setCashBackTitle(old.getTitle());
                setProgressText(old.getPeriod());
            }
        });
        progressAnimator.start();
    }

    /**
     * The bar uses the rounded value while the container moves by the unrounded float.
     */
    private void onProgressUpdate(int startX, ValueAnimator animation) {
        float animValue = (Float) animation.getAnimatedValue();
        currentX = baseX + partialX + Math.round(animValue);
        progressBar.setProgress(1f * currentX / progressBarWidth);
        progressContainer.setTranslationX(startX + animValue);
    }

    // Plays the "stage reached" sequence: icon shrinks, amount text grows,
    // then the whole item pops and flies off.
    private void animateStage(final int index) {
        long delay;
        final LinearInterpolator linearInterpolator = new LinearInterpolator();
        final ImageView stageIcon = stageIcons.get(index);
        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(stageIcon, View.SCALE_X, 1f, 0f);
        ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(stageIcon, View.SCALE_Y, 1f, 0f);
        stageIcon.setPivotX(stageIcon.getWidth() >> 1);
        stageIcon.setPivotY(stageIcon.getHeight() >> 1);
        AnimatorSet iconShrink = new AnimatorSet();
        iconShrink.setInterpolator(linearInterpolator);
        iconShrink.setDuration(280L).playTogether(iconScaleX, iconScaleY);
        iconShrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                stageIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stageIcon.setVisibility(View.INVISIBLE);
            }
        });

        final TextView stageText = stageTexts.get(index);
        // Text size runs from 0 to 10 dip, applied on each frame.
        ValueAnimator textGrow = ValueAnimator.ofFloat(0f, 10.0f);
        textGrow.setDuration(280L);
        textGrow.setInterpolator(linearInterpolator);
        // Start delays give this timeline: icon shrink 0–280 ms, text grow 280–560 ms, item grow
        // 560–1040 ms, then shrink 1040–1480 ms while flying 1040–1520 ms, all inside one
        // playTogether set.
        delay = 0L + (int) iconShrink.getDuration();
        textGrow.setStartDelay(delay);
        textGrow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                stageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (Float) animation.getAnimatedValue());
            }
        });
        textGrow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                stageText.setVisibility(View.VISIBLE);
            }
        });

        final View stageView = stageViews.get(index);
        ObjectAnimator growX = ObjectAnimator.ofFloat(stageView, View.SCALE_X, 1f, 1.3f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(stageView, View.SCALE_Y, 1f, 1.3f);
        stageView.setPivotX(stageView.getWidth() >> 1);
        stageView.setPivotY(stageView.getHeight() >> 1);
        AnimatorSet grow = new AnimatorSet();
        grow.setInterpolator(linearInterpolator);
        delay += (int) textGrow.getDuration();
        grow.setStartDelay(delay);
        grow.setDuration(480L).playTogether(growX, growY);

        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(stageView, View.SCALE_X, 1.3f, 0f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(stageView, View.SCALE_Y, 1.3f, 0f);
        stageView.setPivotX(stageView.getWidth() >> 1);
        stageView.setPivotY(stageView.getHeight() >> 1);
        AnimatorSet shrink = new AnimatorSet();
        shrink.setInterpolator(linearInterpolator);
        delay += (int) grow.getDuration();
        shrink.setStartDelay(delay);
        shrink.setDuration(440L).playTogether(shrinkX, shrinkY);

        // Given a single value, ObjectAnimator takes the view's current translation as the start
        // and animates to the dimension's pixel offset.
        ObjectAnimator flyX = ObjectAnimator.ofFloat(stageView, View.TRANSLATION_X, FragmentHelper.getDimensionPixelSize(R.dimen.widthOfStageFromFirstX));
        ObjectAnimator flyY = ObjectAnimator.ofFloat(stageView, View.TRANSLATION_Y, FragmentHelper.getDimensionPixelSize(R.dimen.heightOfStageFromParent_13));
        AnimatorSet fly = new AnimatorSet();
        fly.setInterpolator(linearInterpolator);
        fly.setStartDelay(delay);
        fly.setDuration(480L).playTogether(flyX, flyY);
        stageAnimatorSet = new AnimatorSet();
        // stageAnimatorSet holds only the latest reveal, and that is the one cancelAnimations
        // stops.
        stageAnimatorSet.playTogether(iconShrink, textGrow, grow, shrink, fly);
        stageAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int targetIndex = index + 1;
                // When the finished stage was the last, the end-stage title and price are shown;
                // otherwise the next stage's amount replaces the current one.
                if (targetIndex > subsidy.getStageList().size() - 1) {
                    showFinalPrice();
                } else {
                    HomePopInfo.Stage stageEntity = subsidy.getStageList().get(targetIndex);
                    setKtvRedPrice(stageEntity);
                }
            }
        });
        stageAnimatorSet.start();
    }

    private void bindSubsidy(HomePopInfo.WaitSubsidy subsidy) {

        // this.subsidy was just set by resetAndBind to the same object as the argument.
        int elapsedSeconds = this.subsidy.getElapsedSeconds();
        clickUrl = subsidy.getRuleUrl();
        avatarImage.setImageUrl(subsidy.getSlogan());
        animationView.setAnimationFromUrl(this.subsidy.getLottieUrls().getAnimationUrl());
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.setFallbackResource(R.drawable.red_envelope_scale);
        // The failure listener stops playback when the animation from the URL cannot be loaded.
        animationView.setFailureListener(new LottieListener() {
            @Override
            public void onResult(Object o) {
                onFailure((Throwable) o);
            }

            public void onFailure(Throwable throwable) {
                animationView.cancelAnimation();
            }
        });
        animationView.playAnimation();
        // The "%s" slot later receives the formatted remaining time in formatCountdown.
        countdownFormat = "%s" + subsidy.getTipIncomplete();
        tipText = subsidy.getTipComplete();
        int stageTotal = 0;
        int stageStartSeconds = 0;
        currentStage = -1;
        // Find the stage the elapsed time falls into; -1 means all stages are done.
        for (int i = 0; i < this.subsidy.getStageList().size(); i++) {
            stageTotal += this.subsidy.getStageList().get(i).getPeriod();
            if (elapsedSeconds < stageTotal) {
                // E.g. periods 60, 120, 180 with 100 s elapsed: totals 60 then 180, so stage 1
                // starts at 60 s and 40 s of it have passed. 360 s or more leaves currentStage -1.
                stageStartSeconds = stageTotal - this.subsidy.getStageList().get(i).getPeriod();
                currentStage = i;
                break;
            }
        }
        // Order matters: buildStages fills stagePositions, which computeProgress and the progress
        // animation read, and showCurrentPrice needs currentStage already found.
        buildStages();
        startShakeAnimation();
        showCurrentPrice();
        // From here on, elapsedSeconds counts only time within the current stage.
        elapsedSeconds -= stageStartSeconds;
        computeProgress(elapsedSeconds);
        if (currentStage == -1) {
            // With all stages elapsed the markers are hidden and the bar is set to its full
            // position with no animation or countdown.
            stagesLayout.setVisibility(GONE);
            progressBar.setProgress(1f * currentX / progressBarWidth);
            progressContainer.setTranslationX(currentX - startOffset);
        } else {
            stagesLayout.setVisibility(VISIBLE);
            startProgressAnimation(elapsedSeconds);
        }
    }

    private void showCurrentPrice() {
        if (currentStage == -1) {
            showFinalPrice();
        } else {
            HomePopInfo.Stage currentStageEntity = subsidy.getStageList().get(currentStage);
            setKtvRedPrice(currentStageEntity);
        }
    }

    private void setCashBackTitle(String title) {
        titleText.setText(HighlightUtil.highlight(title, ColorUtil.getColor(context, R.color.webviewBackColor)));
    }

    private void setKtvRedPrice(HomePopInfo.Stage stage) {
        priceText.setText(RedEnvelopeAmountFormatter.formatAmount(stage.getTotalAmount(), stage.getTotalUnit()));
    }

    private void setProgressText(int remainingSeconds) {
        // Zero or negative time starts no timer, so the countdown text keeps its last value.
        if (remainingSeconds > 0) {
            startCountdown(countdownFormat, remainingSeconds);
        }
    }

    private void showFinalPrice() {
        // Without an end stage only the tip text changes; title and price stay as they were.
        if (subsidy.getEndStage() != null) {
            titleText.setText(HighlightUtil.highlight(subsidy.getEndStage().getTitle(), ColorUtil.getColor(context, R.color.webviewBackColor)));
            setKtvRedPrice(subsidy.getEndStage());
        }
        countdownText.setText(tipText);
    }

    private void startCountdown(String format, int seconds) {
        // Only one timer runs at a time; a new countdown replaces the previous one.
        cancelCountdown();
        if (TextUtils.isEmpty(format)) {
            return;
        }
        // seconds × 1000 gives the total in milliseconds, ticking once per second.
        countDownTimer = new CountDownTimer2(seconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(formatCountdown(format, millisUntilFinished));
            }

            @Override
            public void onStartTick(long millisUntilFinished) {
                // The start tick is formatted the same way as every later tick.
                onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    private String formatCountdown(String format, long remainingMs) {
        // The TimeFormatter duration string goes into the "%s" slot, in front of the
        // incomplete-tip text.
        return String.format(format, TimeFormatter.INSTANCE.formatDuration(remainingMs));
    }

    private void cancelAnimations() {
        if (progressAnimator != null) {
            // Listeners are removed before cancel because cancel also delivers onAnimationEnd,
            // which would otherwise advance the stage chain or update the price for data being
            // replaced.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (stageAnimatorSet != null) {
            stageAnimatorSet.removeAllListeners();
            stageAnimatorSet.cancel();
            stageAnimatorSet = null;
        }
        if (shakeAnimator != null) {
            // The shake is cancelled but kept, so onAttachedToWindow can start it again.
            shakeAnimator.cancel();
        }
        cancelCountdown();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set.
        if (operateListener == null) {
            return;
        }
        if (v.getId() == R.id.hongbao_open_button) {
            operateListener.onOpenClicked(clickUrl);
        } else if (v.getId() == R.id.cancel_button) {
            operateListener.onCloseClicked();
        }
    }

    private void fadeView(View v, boolean fadeIn, Animator.AnimatorListener listener) {
        // Fades alpha from 0 to 1, or the reverse, over 240 ms; the listener is how the caller
        // learns the fade has finished.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, View.ALPHA, fadeIn ? 0f : 1f, fadeIn ? 1f : 0f);
        animator.setDuration(240L);
        if (listener != null) {
            animator.removeListener(listener);
            animator.addListener(listener);
        }
        animator.start();
    }
}
