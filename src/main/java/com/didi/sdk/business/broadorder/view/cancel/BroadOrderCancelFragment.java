/*
 * Shows a full-screen cancellation notice for the current order and closes the host activity when
 * the close button is tapped or the five-second countdown finishes. onCreateView fills the title
 * and subtitle from CancelTextProvider together with the order number, then starts a
 * CountDownTimer2 whose ticks rewrite the footer and whose finish calls finishActivity. The
 * footer's format string is chosen on the first update and kept in countdownFormat. onDestroy
 * cancels and drops the timer.
 */
package com.didi.sdk.business.broadorder.view.cancel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.tools.utils.CountDownTimer2;
import com.didi.sdk.tools.utils.ScreenUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;

public class BroadOrderCancelFragment extends Fragment {
    private ImageView closeButton;
    private KfTextView titleText;
    private KfTextView subtitleText;
    private KfTextView countdownText;
    private CountDownTimer2 countDownTimer;
    private String countdownFormat;

    public static BroadOrderCancelFragment newInstance() {
        return new BroadOrderCancelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.business_broadorder_cancel_page, container, false);
        // Replaces the layout's top padding with the status bar height so content starts below it.
        // The other sides keep their layout values.
        rootView.setPadding(rootView.getPaddingLeft(),
            ScreenUtil.getStatusBarHeight(container.getContext()),
            rootView.getPaddingRight(),
            rootView.getPaddingBottom());

        closeButton = rootView.findViewById(R.id.business_broadorder_cancel_close_button);
        titleText = rootView.findViewById(R.id.business_broadorder_cancel_title);
        subtitleText = rootView.findViewById(R.id.business_broadorder_cancel_content);
        countdownText = rootView.findViewById(R.id.business_broadorder_cancel_footer);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        setupTexts();
        startCountdown();
        return rootView;
    }

    private void setupTexts() {
        final String orderNumber = AppInfoService.getInstance().getOrderNumber();
        titleText.setText(SpannableUtilsKt.buildSpannable(CancelTextProvider.getTitle(getContext()), orderNumber));
        subtitleText.setText(SpannableUtilsKt.buildSpannable(CancelTextProvider.getSubtitle(getContext()), orderNumber));
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracked on every start, so returning to the screen tracks the event again.
        EventTracker.getInstance().trackEvent("broadorder_order_cancel");
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void startCountdown() {
        // Shows 5 at once, before the timer's first tick, so the footer has a value from the
        // start.
        updateCountdown(5);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer2(5 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive after the fragment is detached, and this guard skips the
                // view update then.
                if (!isAdded()) {
                    return;
                }
                // Rounds up to whole seconds: 4980 ms left gives ceil(4.98) = 5, and 3999 ms gives
                // 4.
                updateCountdown((int) Math.ceil(millisUntilFinished * 1.0f / 1000));
            }

            @Override
            public void onTickRaw(long millisUntilFinished) {
                onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Logger2.getInstance().info("ContentValuesstriveOrCanCelFinishCountDown-onFinish");
                // Closes the activity only while the fragment is still attached.
                if (isAdded()) {
                    finishActivity();
                }
            }
        }.start();
    }

    /**
     * A cached countdownFormat is used directly. Otherwise the remote remind text is tried, and if
     * String.format throws on it or yields an empty result, the local string resource becomes the
     * format. Either choice is cached, so later calls skip the lookup.
     */
    private void updateCountdown(int seconds) {
        if (!SpannableUtilsKt.isEmpty(countdownFormat)) {
            countdownText.setText(String.format(countdownFormat, seconds));
            return;
        }

        final String apolloFormat = CancelTextProvider.getRemindText(getContext());
        String formatted = null;
        try {
            formatted = String.format(apolloFormat, seconds);
        } catch (Exception ignore) {
            formatted = null;
        }

        if (!SpannableUtilsKt.isEmpty(formatted)) {
            countdownFormat = apolloFormat;
            countdownText.setText(formatted);
            return;
        }

        countdownFormat = getContext().getString(R.string.business_broadorder_cancel_countdown);
        countdownText.setText(String.format(countdownFormat, seconds));
    }
}
