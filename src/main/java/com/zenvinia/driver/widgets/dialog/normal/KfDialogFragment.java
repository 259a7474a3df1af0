/*
 * Shows a full-width bottom dialog whose icon, texts, up to four buttons, close header, spoken
 * prompt and auto-dismiss timer all come from a KfDialogInfo passed in the fragment arguments.
 * onCreateDialog styles the window, onCreateView caches the views, and onViewCreated reads the
 * info back and calls bindInfo to fill each part. Button presses, the back key and the timer
 * report (type, schemeType, key) to the info's btnClickCallback; back and timeout always report
 * (2, 0, null). A button that opens a url defers its dismissal and report to onResume.
 */
package com.zenvinia.driver.widgets.dialog.normal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.util.ResourceUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.carstatus.CarStatusManager;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.modesetting.ModeSettingHelper;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.pages.PageNavigator;
import com.zenvinia.driver.pages.orderflow.OrderFlowManager;
import com.zenvinia.driver.util.CountDownHelper;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

import java.io.Serializable;
import java.util.List;

public class KfDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    protected NetImageView icon;
    protected KfTextView titleView;
    protected KfTextView contentView;
    protected KfTextView primaryButton;
    protected KfTextView alternateButton;
    protected KfTextView secondButton;
    protected KfTextView extraButton;
    protected ViewGroup buttonContainer;
    protected ImageView headerClose;

    protected KfDialogInfo dialogInfo;
    /**
     * Set once a list item has been bound to both secondButton and alternateButton. bindButtons
     * then sends later items to extraButton, and setSecondButtonVisible does nothing while it is
     * false.
     */
    protected boolean secondButtonBound;
    /**
     * True only after a url button has opened another page; onResume then finishes the dismiss and
     * callback that the click handler skipped.
     */
    protected boolean awaitingResult;
    /**
     * Result reported to the callback. Type 3 keeps the dialog open after a click, and 2 is the
     * default, the same value that back and timeout report.
     */
    protected int resultType = 2;
    /**
     * Action chosen by the last clicked button: 0 means none, -1 means open its url, and 1 to 5
     * pick the cases in bindButton's switch.
     */
    protected int schemeType = 0;
    protected String clickKey;
    /**
     * Null when the info's showTime is not positive, because create returns null then; every
     * static helper accepts null.
     */
    protected KfDialogCountDown countDownTimer;

    /**
     * The info travels as a Serializable argument under the key that readDialogInfo looks up, so
     * the two keys must stay the same.
     */
    public static KfDialogFragment newInstance(KfDialogInfo dialogInfo) {
        KfDialogFragment fragment = new KfDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("intent_intercept_page_info", dialogInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title, ignores outside touches and routes keys to onKey; the transparent
        // background lets the layout's own shape show.
        Dialog dialog = new Dialog(getActivity(), R.style.IntentInterceptDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.kf_dialog_fragment);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Gravity BOTTOM with width -1 (MATCH_PARENT) pins the dialog to the bottom edge
            // across the full width.
            lp.gravity = Gravity.BOTTOM;
            lp.width = -1;
            lp.windowAnimations = R.style.Base_KfAnimation_Window;
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing container as root attaches the inflated layout to it; bindViews then caches
        // every child the rest of the class touches.
        View view = inflater.inflate(R.layout.kf_dialog_fragment, container);
        return bindViews(view);
    }

    private View bindViews(View view) {
        headerClose = view.findViewById(R.id.iv_close);
        icon = view.findViewById(R.id.dialog_icon);
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        buttonContainer = view.findViewById(R.id.dialog_button_layout);
        primaryButton = view.findViewById(R.id.tv_btn_one);
        alternateButton = view.findViewById(R.id.tv_btn_two);
        secondButton = view.findViewById(R.id.tv_btn_three);
        extraButton = view.findViewById(R.id.tv_btn_four);
        // Long content scrolls inside its own view instead of growing the dialog.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The info is read here, after the views exist, because bindInfo writes straight into
        // them.
        dialogInfo = readDialogInfo();
        bindInfo(dialogInfo);
    }

    private KfDialogInfo readDialogInfo() {
        Bundle args = getArguments();
        // Missing arguments and a value of another type both give null, and bindInfo then returns
        // without touching any view.
        Serializable info = args != null ? args.getSerializable("intent_intercept_page_info") : null;
        return info instanceof KfDialogInfo ? (KfDialogInfo) info : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a url button press acts here. The flag is cleared first so
        // that a later resume does not report again.
        if (dialogInfo == null || !awaitingResult) {
            return;
        }
        awaitingResult = false;
        // Type 3 leaves the dialog shown, but the callback still fires.
        if (resultType != 3) {
            dismiss();
        }
        if (dialogInfo.btnClickCallback != null) {
            // For a url button, schemeType is -1 here because the click handler overwrote it.
            dialogInfo.btnClickCallback.onButtonClick(resultType, schemeType, clickKey);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false lets the dialog handle every other key normally.
        if (dialogInfo == null || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // When not cancelable, the back key is still consumed (true is returned), so it does
        // nothing. When cancelable, it closes the dialog and reports the same (2, 0, null) as a
        // timeout.
        if (dialogInfo.cancelable) {
            super.dismiss();
            if (dialogInfo.btnClickCallback != null) {
                dialogInfo.btnClickCallback.onButtonClick(2, 0, null);
            }
        }
        return true;
    }

    public boolean isActive() {
        return isAdded() && !isHidden();
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled first so that its onFinish cannot dismiss or call back while the
        // views are torn down.
        KfDialogCountDown.stop(countDownTimer);
        countDownTimer = null;
        if (buttonContainer != null) {
            buttonContainer.removeAllViews();
            buttonContainer = null;
        }
        // 清理按钮点击监听器
        if (primaryButton != null) {
            primaryButton.setOnClickListener(null);
            primaryButton = null;
        }
        if (alternateButton != null) {
            alternateButton.setOnClickListener(null);
            alternateButton = null;
        }
        if (secondButton != null) {
            secondButton.setOnClickListener(null);
            secondButton = null;
        }
        if (extraButton != null) {
            extraButton.setOnClickListener(null);
            extraButton = null;
        }
        if (headerClose != null) {
            headerClose.setOnClickListener(null);
            headerClose = null;
        }
        // 清理回调
        if (dialogInfo != null) {
            // With dialogInfo null, onResume and onKey return early until onViewCreated reads the
            // arguments again.
            dialogInfo.btnClickCallback = null;
            dialogInfo = null;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    protected void bindInfo(KfDialogInfo dialogInfo) {
        if (dialogInfo == null) {
            return;
        }
        // The same flag also decides in onKey whether the back key closes the dialog.
        setCancelable(dialogInfo.cancelable);
        // The timer starts before any view is filled, so a showTime of N seconds counts from this
        // call.
        startCountDown(dialogInfo);
        TtsManager.speak(dialogInfo.pageShowTts);
        bindHeader(dialogInfo);
        showIcon(dialogInfo.icon);
        bindTitleAndContent(dialogInfo);
        // If no list item could be bound, one default "known" button closes the dialog. Otherwise
        // a buttonLayout of 1 swaps secondButton for alternateButton, which holds the same item.
        if (!bindButtons(dialogInfo)) {
            bindDefaultButton();
        } else if (this.dialogInfo.buttonLayout == 1) {
            setSecondButtonVisible(true);
        }
        // Reads the show event from this.dialogInfo, the field set in onViewCreated.
        if (this.dialogInfo != null && this.dialogInfo.pageShowEvent != null) {
            TrackUtil.trackEvent(this.dialogInfo.pageShowEvent.getId(), this.dialogInfo.pageShowEvent.getParams());
        }
    }

    protected void showIcon(String iconUrl) {
        // An empty url hides the icon so that it takes no space.
        if (StringUtil.isEmpty(iconUrl)) {
            icon.setVisibility(View.GONE);
            return;
        }
        icon.setVisibility(View.VISIBLE);
        icon.loadImage(iconUrl, 0, 0, true, null);
    }

    private void startCountDown(final KfDialogInfo dialogInfo) {
        // Ticks every 1000 ms go to onCountDownTick for subclasses. On finish,
        // dismissAllowingStateLoss closes even when state is already saved, then (2, 0, null) is
        // reported.
        countDownTimer = KfDialogCountDown.create(dialogInfo, 1000L, new KfDialogCountDown.CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountDownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismissAllowingStateLoss();
                if (dialogInfo.btnClickCallback != null) {
                    dialogInfo.btnClickCallback.onButtonClick(2, 0, null);
                }
            }
        });
        KfDialogCountDown.start(countDownTimer);
    }

    protected void bindHeader(KfDialogInfo info) {
        // Only showHeader 1 shows the close icon. Its click closes the dialog and stops the timer
        // but does not call btnClickCallback.
        if (info.showHeader != 1) {
            headerClose.setVisibility(View.GONE);
            return;
        }
        headerClose.setVisibility(View.VISIBLE);
        headerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                KfDialogCountDown.stop(countDownTimer);
            }
        });
    }

    protected void bindTitleAndContent(KfDialogInfo info) {
        if (!StringUtil.isEmpty(info.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(StringUtil.formatText(info.title));
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The cast requires a LinearLayout parent; the info's gravity values position the title,
        // and below the content, inside it.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.gravity = info.titleGravity;
        titleView.setLayoutParams(titleParams);

        // The button row's top margin depends on the content: kf_dialog_top_margin_from_title when
        // content shows, kf_dialog_top_margin when it is hidden.
        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonContainer.getLayoutParams();
        if (!StringUtil.isEmpty(info.content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(StringUtil.formatText(info.content));
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.gravity = info.contentGravity;
            contentView.setLayoutParams(contentParams);
            buttonParams.topMargin = ResourceUtil.getDimensionPixelSize(getContext(), R.dimen.kf_dialog_top_margin_from_title);
        } else {
            contentView.setVisibility(View.GONE);
            buttonParams.topMargin = ResourceUtil.getDimensionPixelSize(getContext(), R.dimen.kf_dialog_top_margin);
        }
        buttonContainer.setLayoutParams(buttonParams);
    }

    /**
     * Fills the slots in list order and skips null items: the first item goes to primaryButton,
     * the second to both secondButton and alternateButton, the third to extraButton, and the rest
     * are ignored. Example: [A, null, B, C, D] puts A in primary, B in second and alternate, C in
     * extra, and stops before D. Returns whether primaryButton got an item.
     */
    private boolean bindButtons(KfDialogInfo dialogInfo) {
        List<KfDialogInfo.KfDialogButtonInfo> buttons = dialogInfo.button;
        if (buttons == null || buttons.size() == 0) {
            return false;
        }
        boolean firstBound = false;
        for (KfDialogInfo.KfDialogButtonInfo item : buttons) {
            if (!firstBound) {
                if (bindButton(primaryButton, item)) {
                    firstBound = true;
                }
                // The continue keeps a null item from moving the loop on to the next slot.
                continue;
            }
            if (!secondButtonBound) {
                if (bindButton(secondButton, item)) {
                    // Both views carry the same item; setSecondButtonVisible later decides which
                    // one shows.
                    bindButton(alternateButton, item);
                    secondButton.setVisibility(View.VISIBLE);
                    secondButtonBound = true;
                }
                continue;
            }
            if (bindButton(extraButton, item)) {
                extraButton.setVisibility(View.VISIBLE);
                break;
            }
        }
        return firstBound;
    }

    /**
     * Fallback when the list is empty or holds only nulls: a single "known" button that closes the
     * dialog and stops the timer without calling btnClickCallback.
     */
    private void bindDefaultButton() {
        primaryButton.setText(getResources().getText(R.string.kf_known));
        primaryButton.setBackgroundResource(R.drawable.btn_normal_black_corner_5dp);
        primaryButton.setTextColor(getResources().getColor(R.color.c_FFFFFF));
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                KfDialogCountDown.stop(countDownTimer);
            }
        });
    }

    /**
     * Returns false only for a null view or item. Otherwise it binds and returns true, even when
     * the text is empty and the view keeps its layout text.
     */
    protected boolean bindButton(KfTextView buttonView, final KfDialogInfo.KfDialogButtonInfo buttonInfo) {
        if (buttonView == null || buttonInfo == null) {
            return false;
        }
        if (!StringUtil.isEmpty(buttonInfo.text)) {
            buttonView.setText(buttonInfo.text);
        }
        // Highlighted and plain items differ only in background drawable and text colour.
        if (buttonInfo.is_highlight) {
            buttonView.setBackgroundResource(R.drawable.btn_normal_black_corner_5dp);
            buttonView.setTextColor(buttonView.getResources().getColor(R.color.c_c3c4c8));
        } else {
            buttonView.setBackgroundResource(R.drawable.btn_disabled_black_corner_5dp);
            buttonView.setTextColor(buttonView.getResources().getColor(R.color.c_33bbff));
        }
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored in fields, not locals, so that onResume can still report it
                // for url buttons.
                resultType = buttonInfo.type;
                schemeType = buttonInfo.scheme_type;
                clickKey = buttonInfo.key;
                // 有 url 时按跳转链接处理
                if (!StringUtil.isEmpty(buttonInfo.url)) {
                    // This runs after the copy from scheme_type, so a url wins over any
                    // scheme_type, even 0.
                    schemeType = -1;
                }
                if (schemeType != 0) {
                    // Looked up once for case 2. An exception leaves it null, and case 2 then does
                    // nothing.
                    NOrderInfo orderInfo = null;
                    try {
                        orderInfo = OrderFlowManager.getCurrentOrder();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    switch (schemeType) {
                        case -1:
                            // The dismissal and callback after the switch are skipped; onResume
                            // performs them when this fragment resumes again.
                            awaitingResult = true;
                            String scheme = buttonInfo.url;
                            // Urls with the kfhxzdriver or kfinternaldriver scheme go to
                            // PageNavigator; any other url is handed to HybridNavigator.
                            if (!StringUtil.isEmpty(buttonInfo.url) && ("kfhxzdriver".equals(Uri.parse(buttonInfo.url).getScheme())
                                    || "kfinternaldriver".equals(Uri.parse(buttonInfo.url).getScheme()))) {
                                PageNavigator.getInstance().open(getActivity(), Uri.parse(buttonInfo.url));
                            } else {
                                HybridNavigator.open((Context) getActivity(), scheme);
                            }
                            break;
                        case 1:
                            // Opens the order page with the current order id in the query; for
                            // order 123 the query is oid=123&product=430.
                            HybridNavigator.open(
                                    getContext(),
                                    ApiProvider.getInstance().getOrderPageUrl(),
                                    new HybridNavigator.HybridRouterOptions.HybridRouterOptionsBuilder()
                                            .setQuery("oid=" + OrderFlowManager.getCurrentOrderId() + "&product=430")
                                            .build());
                            break;
                        case 2:
                            if (orderInfo != null) {
                                orderInfo.performAction();
                            }
                            break;
                        case 3:
                            CarStatusManager.getInstance().toggleStatus();
                            break;
                        case 4:
                            // The key is parsed as an integer status argument; an empty or
                            // non-numeric key leaves it 0.
                            int changeStatusInfo = 0;
                            if (!StringUtil.isEmpty(buttonInfo.key)) {
                                try {
                                    changeStatusInfo = Integer.parseInt(buttonInfo.key);
                                } catch (NumberFormatException ignored) {
                                }
                            }
                            CarStatusManager.getInstance().changeStatus(0, 0, changeStatusInfo);
                            break;
                        case 5:
                            ModeSettingHelper.openModeSetting();
                            break;
                        default:
                            break;
                    }
                }
                // Type 3 keeps the dialog open, and a pending url result waits for onResume.
                if (resultType != 3 && !awaitingResult) {
                    dismiss();
                }
                if (dialogInfo.btnClickCallback != null && !awaitingResult) {
                    dialogInfo.btnClickCallback.onButtonClick(resultType, schemeType, clickKey);
                }
                // Stopping the timer here prevents a later timeout from reporting a second result
                // for the same dialog.
                KfDialogCountDown.stop(countDownTimer);
                if (buttonInfo.clickEvent != null) {
                    TrackUtil.trackEvent(buttonInfo.clickEvent.id, buttonInfo.clickEvent.params);
                }
            }
        });
        return true;
    }

    /**
     * Swaps only when the second slot was bound. show=true hides secondButton and shows
     * alternateButton; false does the reverse. Each swap happens only if the target is not already
     * visible.
     */
    private void setSecondButtonVisible(boolean show) {
        if (!secondButtonBound) {
            return;
        }
        if (show) {
            if (alternateButton.getVisibility() != View.VISIBLE) {
                secondButton.setVisibility(View.GONE);
                alternateButton.setVisibility(View.VISIBLE);
            }
        } else if (secondButton.getVisibility() != View.VISIBLE) {
            alternateButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * False when no timer was created, or after it finished or was stopped.
     */
    public boolean isCountingDown() {
        return KfDialogCountDown.isRunning(countDownTimer);
    }

    public boolean hasCountDown() {
        return countDownTimer != null;
    }

    /**
     * Empty hook called on every tick so that subclasses can show the time left.
     */
    protected void onCountDownTick(long millisUntilFinished) {
    }

    /**
     * Receives the clicked button's type, scheme type and key; timeouts and back presses pass 2, 0
     * and null.
     */
    public interface ButtonClickListener {
        void onButtonClick(int type, int schemeType, String key);
    }

    /**
     * Adds a running flag and null-tolerant static helpers to CountDownHelper, so callers can hold
     * a null timer when the info has no positive showTime.
     */
    private static class KfDialogCountDown extends CountDownHelper {

        private boolean running;
        private KfDialogInfo dialogInfo;
        private CountDownListener listener;
        public int remainingSeconds;

        KfDialogCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public static KfDialogCountDown create(KfDialogInfo dialogInfo, long countDownInterval,
                                               CountDownListener listener) {
            // showTime is in seconds and is converted to milliseconds for millisInFuture.
            if (dialogInfo == null || dialogInfo.showTime <= 0) {
                return null;
            }
            KfDialogCountDown countDownHelper = new KfDialogCountDown(dialogInfo.showTime * 1000L, countDownInterval);
            countDownHelper.dialogInfo = dialogInfo;
            countDownHelper.listener = listener;
            return countDownHelper;
        }

        public static void start(KfDialogCountDown countDownHelper) {
            if (countDownHelper == null) {
                return;
            }
            // running is set before the timer starts, so isRunning already reports true by the
            // first tick.
            countDownHelper.running = true;
            countDownHelper.startTimer();
        }

        public static void stop(KfDialogCountDown countDownHelper) {
            if (countDownHelper == null) {
                return;
            }
            countDownHelper.running = false;
            countDownHelper.cancelTimer();
        }

        public static boolean isRunning(KfDialogCountDown countDownHelper) {
            return countDownHelper != null && countDownHelper.running;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (dialogInfo != null) {
                // Holds the whole seconds already elapsed: showTime 5 with 3000 ms left gives 5 -
                // 3 = 2.
                remainingSeconds = dialogInfo.showTime - (int) (millisUntilFinished / 1000L);
            }
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            running = false;
            // dialogInfo is always set here, because create never builds a timer without it; at
            // finish the elapsed count equals the full showTime.
            remainingSeconds = dialogInfo.showTime;
            if (listener != null) {
                listener.onFinish();
            }
        }

        public interface CountDownListener {
            void onTick(long millisUntilFinished);

            void onFinish();
        }
    }
}
