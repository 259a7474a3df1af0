/*
 * Shows a full-screen notice for an order, fills its title and body from fragment arguments,
 * speaks a voice prompt, and closes the host activity when the close icon is tapped or after a
 * five-second countdown. newInstance packs the four strings into the arguments bundle.
 * onCreateView binds the views, reads the order id, calls refreshTips and startCountDown (both
 * write into those views), and then reports the page view. Any blank argument falls back to
 * BroadOrderStrivedText, and the countdown format is resolved once by updateCountDown and cached
 * for later ticks.
 */
package com.didi.sdk.business.broadorder.view.strived;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.broadorder.BroadOrderTracker;
import com.didi.sdk.tools.utils.CountDownTimer2;
import com.didi.sdk.tools.utils.ScreenUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class BroadOrderStrivedFragment extends Fragment {


    private KfTextView titleView;
    private KfTextView contentView;
    private KfTextView countdownView;
    private ImageView closeView;

    /**
     * Kept so that onDestroy, or a repeated startCountDown, can cancel the running timer.
     */
    private CountDownTimer2 countDownTimer;
    /**
     * Null until the first updateCountDown call finds a format that produces text; after that,
     * each tick formats with it directly.
     */
    private String countdownFormat;
    private String orderId;

    public static BroadOrderStrivedFragment newInstance(String oid, String title, String content, String tts) {
        BroadOrderStrivedFragment fragment = new BroadOrderStrivedFragment();
        Bundle args = new Bundle();
        args.putString("oid", oid);
        args.putString("title", title);
        args.putString("content", content);
        args.putString("tts", tts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View  root = inflater.inflate(R.layout.view_broadorder_strived, container, false);
        // Top padding is replaced by the status bar height so the content starts below the bar;
        // the other paddings are kept.
        root.setPadding(root.getPaddingLeft(), ScreenUtil.getStatusBarHeight(root.getContext()), root.getPaddingRight(), root.getPaddingBottom());

        closeView = root.findViewById(R.id.orp_strived_close);
        titleView = root.findViewById(R.id.orp_strived_title);
        contentView = root.findViewById(R.id.orp_strived_content);
        countdownView = root.findViewById(R.id.orp_strived_remind);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                BroadOrderTracker.reportLoseClose(orderId);
                finishHost();
            }
        });

        // orderId has to be set here, before reportLosePage runs and before the close listener can
        // fire, because both report it.
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("oid");
        }
        // The views are bound above, so refreshTips and startCountDown can write into them.
        refreshTips(args);
        startCountDown();
        BroadOrderTracker.reportLosePage(orderId);
        return root;
    }

    private void refreshTips(Bundle args) {
        String titleText = null;
        String contentText = null;
        String ttsText = null;
        if (args != null) {
            titleText = args.getString("title");
            contentText = args.getString("content");
            ttsText = args.getString("tts");
        }
        Logger2.getInstance().debug("ContentValues" + "refreshTipsView: " + titleText + ", " + contentText + ", " + ttsText);

        // A missing, null or blank title is replaced by the experiment or resource text; content
        // and tts follow the same rule below.
        String title = SpannableUtilsKt.isBlankText(titleText) ? BroadOrderStrivedText.getTitle(getContext()) : titleText;
        titleView.setText(SpannableUtilsKt.toHtml(title, "#FFEA78"));

        String subtitle = SpannableUtilsKt.isBlankText(contentText) ? BroadOrderStrivedText.getSubtitle(getContext()) : contentText;
        contentView.setText(SpannableUtilsKt.toHtml(subtitle, "#FFEA78"));

        // 语音播报
        String tts = SpannableUtilsKt.isBlankText(ttsText) ? BroadOrderStrivedText.getTts(getContext()) : ttsText;
        TtsPlayer.getInstance().speak(tts, AudioManager.STREAM_MUSIC);
    }

    @Override public void onDestroy() {
        // Cancelling stops later ticks and keeps onFinish from closing the activity after the
        // fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void finishHost() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void startCountDown() {
        // Shows 5 at once so the label is filled before the first tick arrives.
        updateCountDown(5);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs five seconds in total with a one-second interval; onFinish then closes the host
        // activity.
        countDownTimer = new CountDownTimer2(5 * 1000, 1000) {
            @Override public void onTick(long millisUntilFinished) {
                // Ticks that arrive after the fragment is detached are dropped, because
                // updateCountDown needs the view's resources and the context.
                if (!isAdded()) {
                    return;
                }

                // 向上取整
                int second = (int) Math.ceil(millisUntilFinished * 1.0f / (1000 * 1.0f));
                updateCountDown(second);
            }

            @Override public void onTickRaw(long millisUntilFinished) {
                // Raw ticks go through the same attach guard and rounding as onTick.
                onTick(millisUntilFinished);
            }

            @Override public void onFinish() {
                Logger2.getInstance().debug("ContentValues" + "strivedCountDown-onFinish");
                // Finishes only while still attached, so a late callback does not close an
                // activity the fragment has left.
                if (isAdded()) {
                    finishHost();
                }
            }
        }.start();
    }

    private void updateCountDown(int second) {
        if (!SpannableUtilsKt.isBlankText(countdownFormat)) {
            countdownView.setText(String.format(countdownFormat, second));
            return;
        }

        // 有可能format异常了
        String format = BroadOrderStrivedText.getRemindText(getContext());
        String text = null;
        try {
            text = String.format(format, second);
        } catch (Exception e) {
            // use getString
        }
        // The format is cached only after it produces non-blank text, so later ticks skip the
        // lookup.
        if (!SpannableUtilsKt.isBlankText(text)) {
            countdownFormat = format;
            countdownView.setText(text);
            return;
        }

        // 使用原始内置的格式化字符串
        countdownFormat = text = countdownView.getResources().getString(R.string.orp_strived_remind);
        countdownView.setText(String.format(text, second));
    }

}
