/*
 * Shows a cancellation notice and closes the hosting activity after 5 seconds or when the close
 * button is tapped. The title, subtitle and countdown format come from CancelTextProvider.
 * onCreateView fills the texts and starts the countdown at once, and each timer tick rewrites the
 * countdown text through updateCountdown. onDestroy cancels the timer so it cannot fire after the
 * fragment is gone.
 */
package com.zenvinia.driver.broadorder.view.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.util.CountDownHelper;
import com.zenvinia.driver.util.StatusBarUtil;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

public class BroadOrderCancelFragment extends Fragment {

    private ImageView closeButton;
    private KfTextView titleView, subtitleView, countdownView;
    /**
     * Holds the format that produced usable text on an earlier call; once it is set,
     * updateCountdown skips the provider lookup.
     */
    private String countdownFormat;
    private CountDownHelper countDownTimer;

    public static BroadOrderCancelFragment newInstance() {
        return new BroadOrderCancelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_broad_order_cancel, container, false);
        // Replaces the top padding with the status bar height so the content starts below it; the
        // other paddings keep their layout values.
        root.setPadding(root.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(container.getContext()), root.getPaddingRight(),
                root.getPaddingBottom());

        closeButton = root.findViewById(R.id.close_btn);
        titleView = root.findViewById(R.id.title_view);
        subtitleView = root.findViewById(R.id.subtitle_view);
        countdownView = root.findViewById(R.id.countdown_view);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        fillTexts();
        startCountdown();

        return root;
    }

    private void fillTexts() {
        String title = CancelTextProvider.getTitle(getContext());
        String subtitle = CancelTextProvider.getSubtitle(getContext());
        titleView.setText(StringUtil.toDisplayText(title));
        subtitleView.setText(StringUtil.toDisplayText(subtitle));
    }

    /**
     * Finishing the activity closes the whole order page, not just this fragment; the null check
     * covers calls made after the fragment has detached.
     */
    private void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackUtil.trackPageShow(TrackUtil.getPageName(this));
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    // 弹窗倒计时 5s
    // 倒计时结束，关闭弹窗
    private void startCountdown() {
        // The first value is written at once so the text is filled before the timer's first
        // callback.
        final int countdown = 5;
        updateCountdown(countdown);

        countDownTimer = new CountDownHelper(countdown * 1000L, 1000) {
            @Override
            public void onTick(long millisInFuture) {
                if (!isAdded()) {
                    return;
                }
                // Remaining milliseconds are rounded up: 4300 ms gives ceil(4.3) = 5 and 3001 ms
                // gives 4, so the text starts at 5 and shows 1, not 0, through the last second.
                int remainSecond = (int) Math.ceil(1.0f * millisInFuture / 1000);
                updateCountdown(remainSecond);
            }

            @Override
            public void onStartTick(long millisInFuture) {
                // The start callback goes through onTick so it gets the same rounding and isAdded
                // check.
                onTick(millisInFuture);
            }

            @Override
            public void onFinish() {
                Logger.getInstance().info("ContentValuesstriveOrCanCelFinishCountDown-onFinish");
                // Closes only while the fragment is still attached to its activity.
                if (isAdded()) {
                    close();
                }
            }
        }.start();
    }

    private void updateCountdown(int count) {
        if (!StringUtil.isEmpty(countdownFormat)) {
            countdownView.setText(String.format(countdownFormat, count));
            return;
        }

        // The provider format is tried first; a null or malformed format makes String.format
        // throw, which is swallowed and leaves countdownText null.
        String format = CancelTextProvider.getCountdownFormat(getContext());
        String countdownText = null;
        try {
            countdownText = String.format(format, count);
        } catch (Exception ignored) {

        }

        // Whichever format works, the provider's here or the string resource's below, is cached so
        // later ticks format directly.
        if (!StringUtil.isEmpty(countdownText)) {
            countdownFormat = format;
            countdownView.setText(countdownText);
            return;
        }

        // 取不到自定义文案，使用默认文案
        countdownFormat = getContext().getString(R.string.NOCDC_broad_order_cancel_countdown_format);
        countdownView.setText(String.format(countdownFormat, count));
    }

}
