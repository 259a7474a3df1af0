/*
 * Shows a full-screen notice for an order, with a title, body and spoken message taken from the
 * fragment arguments or from StrivedDefaults when a value is empty, then closes the host activity
 * after a five-second countdown or when the close button is tapped. onCreateView does the steps in
 * order: it binds the views, reads the order id, fills the texts, starts the countdown and logs a
 * page-show event. Each countdown tick rewrites the label through updateCountDownText, which
 * caches the first format string that formats without error. onDestroy cancels the timer so no
 * tick or finish arrives after the fragment is gone.
 */
package com.zenvinia.driver.broadorder.view.strived;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.util.CountDownHelper;
import com.zenvinia.driver.util.StatusBarUtil;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

public class BroadOrderStrivedFragment extends Fragment {
    private ImageView closeButton;
    private KfTextView contentView;
    private KfTextView countdownView;
    private String countdownFormat;
    private CountDownHelper countDownTimer;
    private String orderId;
    private KfTextView titleView;

    /**
     * Packs the four values into the argument bundle under the keys that onCreateView and
     * refreshTips read back; any of them may be null, and refreshTips then replaces it with a
     * default.
     */
    public static BroadOrderStrivedFragment newInstance(final String orderId, final String title, final String content, final String tts) {
        final BroadOrderStrivedFragment broadOrderStrivedFragment = new BroadOrderStrivedFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("oid", orderId);
        arguments.putString("title", title);
        arguments.putString("content", content);
        arguments.putString("tts", tts);
        broadOrderStrivedFragment.setArguments(arguments);
        return broadOrderStrivedFragment;
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle arguments) {
        final View inflate = layoutInflater.inflate(2131493113, viewGroup, false);
        // Adds the status bar height to the top padding and keeps the other three sides from the
        // layout, so the content starts below the status bar.
        inflate.setPadding(inflate.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(DriverApplication.getInstance()), inflate.getPaddingRight(), inflate.getPaddingBottom());
        this.closeButton = (ImageView)inflate.findViewById(2131297314);
        this.titleView = (KfTextView)inflate.findViewById(2131298512);
        this.contentView = (KfTextView)inflate.findViewById(2131298511);
        this.countdownView = (KfTextView)inflate.findViewById(2131298399);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // orderId is read when the click happens, so it carries the value set from the
                // arguments further down, not the null it held when the listener was attached.
                TrackUtil.trackStrivedPageCloseClick(orderId);
                finishActivity();
            }
        });
        arguments = this.getArguments();
        if (arguments != null) {
            this.orderId = arguments.getString("oid");
        }
        // A null bundle is passed on as is, and refreshTips then uses a default for every text.
        this.refreshTips(arguments);
        this.startCountDown();
        TrackUtil.trackStrivedPageShow(this.orderId);
        return inflate;
    }

    private void refreshTips(final Bundle bundle) {
        String title = null;
        String content;
        String tts;
        if (bundle != null) {
            final String bundleTitle = bundle.getString("title");
            content = bundle.getString("content");
            tts = bundle.getString("tts");
            title = bundleTitle;
        }
        else {
            content = null;
            tts = null;
        }
        Logger.getInstance().log("ContentValues" + "refreshTipsView: " + title + ", " + content + ", " + tts);
        // Each text falls back on its own: an empty title with a given content shows the default
        // title beside the given content.
        String shownTitle = title;
        if (StringUtil.isEmpty(title)) {
            shownTitle = StrivedDefaults.getTitle(this.getContext());
        }
        this.titleView.setText(StringUtil.highlight(shownTitle, "#FFEA78"));
        String shownContent = content;
        if (StringUtil.isEmpty(content)) {
            shownContent = StrivedDefaults.getContent(this.getContext());
        }
        this.contentView.setText(StringUtil.highlight(shownContent, "#FFEA78"));
        String spokenText = tts;
        if (StringUtil.isEmpty(tts)) {
            spokenText = StrivedDefaults.getTts(this.getContext());
        }
        TtsManager.speak(spokenText);
    }

    public void onDestroy() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        super.onDestroy();
    }

    private void finishActivity() {
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    private void startCountDown() {
        // Writes the starting value before the timer runs, so the label is filled before any tick
        // arrives.
        this.updateCountDownText(5);
        // 5000 ms in total with a 1000 ms interval, which matches the starting value of 5 seconds.
        this.countDownTimer = new CountDownHelper(5000L, 1000L) {
            @Override
            public void onCountDownTick(final long n) {
                // Forwards to onTick so both callbacks go through the same isAdded guard and label
                // update.
                this.onTick(n);
            }

            @Override
            public void onFinish() {
                Logger.getInstance().log("ContentValues" + "strivedCountDown-onFinish");
                // A fragment that is no longer added to its activity does not close it.
                if (!isAdded()) {
                    return;
                }
                finishActivity();
            }

            @Override
            public void onTick(final long n) {
                if (!isAdded()) {
                    return;
                }
                // Rounds the remaining milliseconds up to whole seconds: 4200 ms becomes 5, 3999
                // ms becomes 4, and 1 ms still shows 1.
                updateCountDownText((int)Math.ceil(n * 1.0f / 1000.0f));
            }
        }.start();
    }

    private void updateCountDownText(final int n) {
        // A cached format has already formatted a number once, so it is used without the try
        // block.
        if (!StringUtil.isEmpty(this.countdownFormat)) {
            this.countdownView.setText(String.format(this.countdownFormat, n));
            return;
        }
        final String defaultFormat = StrivedDefaults.getCountdownFormat(this.getContext());
        String format;
        try {
            // String.format throws for a null format or for one whose conversion does not accept
            // an int; that case is handled like an empty result.
            format = String.format(defaultFormat, n);
        }
        catch (Exception ex) {
            format = null;
        }
        if (!StringUtil.isEmpty(format)) {
            // Caches the default format itself rather than the formatted text, so later ticks
            // format their own second count.
            this.countdownFormat = defaultFormat;
            this.countdownView.setText(format);
            return;
        }
        // Fall back to the bundled format when the configured one is missing or invalid
        this.countdownFormat = this.getContext().getString(2131756225);
        this.countdownView.setText(String.format(this.countdownFormat, n));
    }
}
