/*
 * A bottom-anchored dialog that renders a serialized DialogInfo: a header close icon, an image,
 * highlighted title and content, up to four action buttons and an optional auto-dismiss countdown.
 * newInstance moves the callbacks out of the info into fields. onViewCreated reads the info back
 * from the arguments and binds it, and onDestroyView stops the timer and drops every listener. A
 * button click records its type, scheme type and key, runs the scheme action, then dismisses the
 * dialog and reports to resultListener; for URL buttons these last two steps wait until onResume.
 * A cancelable back press and countdown expiry report result type 2, while the header icon calls
 * closeCallback instead.
 */
package com.didi.sdk.business.view.dialog.normal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.NavigationRequest;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.business.api.SchemeManager;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.WebNavigator;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didi.sdk.tools.utils.CountDownTimer2;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;

import java.io.Serializable;

public class KfDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    protected ViewGroup container;
    protected ImageView headerImage;
    protected NetImageView image;
    protected KfTextView titleView;
    protected KfTextView contentView;
    protected ViewGroup buttonsContainer;
    protected KfTextView primaryButton;
    protected KfTextView secondaryButton;
    protected KfTextView tertiaryButton;
    protected KfTextView extraButton;
    protected DialogServiceProvider.DialogInfo dialogInfo;
    protected CountdownTimer countdownTimer;
    /**
     * Set once a second button is bound; later buttons then go to extraButton, and
     * switchButtonVisibility acts only while this is true.
     */
    protected boolean secondaryShown;
    protected String resultKey;
    /**
     * True after a URL button click; dismissal and the resultListener call are deferred to the
     * next onResume.
     */
    protected boolean waitingForResult;
    /**
     * Holds the clicked button's type, where 3 keeps the dialog open; the default 2 is the same
     * value that back press and timeout report.
     */
    protected int resultType = 2;
    protected int schemeType = 0;

    private DialogServiceProvider.DialogClickListener resultListener;
    private DialogServiceProvider.DialogInfo.DialogCloseCallback closeCallback;

    /** A click on button [button] (1 positive, 2 negative) with its scheme type and key. */
    public interface ButtonClickListener {
        void onButtonClick(int button, int schemeType, String key);
    }

    /** Added and not being removed. */
    public boolean isActive() {
        return isAdded() && !isRemoving();
    }

    public static KfDialogFragment newInstance(DialogServiceProvider.DialogInfo dialogInfo) {
        KfDialogFragment fragment = new KfDialogFragment();
        // The callbacks are kept on the fragment and nulled on the info, so the serialized
        // arguments carry only data; this modifies the caller's DialogInfo object.
        fragment.setCloseCallback(dialogInfo.closeClickCallBack);
        fragment.setResultListener(dialogInfo.btnClickCallback);
        dialogInfo.closeClickCallBack = null;
        dialogInfo.btnClickCallback = null;

        Bundle args = new Bundle();
        args.putSerializable("intent_intercept_page_info", dialogInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCloseCallback(DialogServiceProvider.DialogInfo.DialogCloseCallback callback) {
        this.closeCallback = callback;
    }

    public void setResultListener(DialogServiceProvider.DialogClickListener listener) {
        this.resultListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.CommonDialog2);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.om_kf_dialog);
        // Outside touches never close the dialog; back presses go to onKey, which decides from
        // dialogInfo.cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            // The window is full width at the bottom of the screen and has a transparent
            // background.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.windowAnimations = R.style.dialog_fullscreen_slide_anim;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.om_kf_dialog, container);
        return bindViews(root);
    }

    private View bindViews(View root) {
        this.container = root.findViewById(R.id.container);
        this.headerImage = root.findViewById(R.id.header_iv);
        this.image = root.findViewById(R.id.image);
        this.titleView = root.findViewById(R.id.title_tv);
        this.contentView = root.findViewById(R.id.dialog_content_tv);
        this.buttonsContainer = root.findViewById(R.id.tv_container);
        this.primaryButton = root.findViewById(R.id.btn1);
        this.secondaryButton = root.findViewById(R.id.btn2);
        this.tertiaryButton = root.findViewById(R.id.btn3);
        this.extraButton = root.findViewById(R.id.btn4);
        // Lets long content scroll inside the text view.
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field is set before bindDialogInfo because that method reads buttonLayout and
        // pageShowEvent from the field rather than from its argument.
        DialogServiceProvider.DialogInfo info = loadDialogInfo();
        this.dialogInfo = info;
        bindDialogInfo(info);
    }

    private DialogServiceProvider.DialogInfo loadDialogInfo() {
        Bundle args = getArguments();
        Serializable raw = args != null ? args.getSerializable("intent_intercept_page_info") : null;
        // A missing argument or an object of another type yields null, and bindDialogInfo then
        // binds nothing.
        if (raw instanceof DialogServiceProvider.DialogInfo) {
            return reorderButtons((DialogServiceProvider.DialogInfo) raw);
        }
        return null;
    }

    // Moves the first button of type 2 to the front of the list
    private DialogServiceProvider.DialogInfo reorderButtons(DialogServiceProvider.DialogInfo info) {
        // The list is reordered in place: for types [1, 1, 2, 2] the entry at index 2 moves to the
        // front, giving [2, 1, 1, 2]. A list whose first entry already has type 2, or that has no
        // type 2, is left as it is.
        if (info.button == null || info.button.size() <= 1) {
            return info;
        }
        int priorityIndex = 0;
        for (int i = 0; i < info.button.size(); i++) {
            if (info.button.get(i).type == 2) {
                priorityIndex = i;
                break;
            }
        }
        if (priorityIndex > 0) {
            DialogServiceProvider.DialogInfo.DialogButtonInfo btn = info.button.remove(priorityIndex);
            info.button.add(0, btn);
        }
        return info;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only after a URL button set waitingForResult. The flag is cleared first so later
        // resumes do nothing, then the deferred dismiss (skipped for type 3) and the report happen
        // here.
        if (dialogInfo == null || !waitingForResult) {
            return;
        }
        waitingForResult = false;
        if (resultType != 3) {
            dismiss();
        }
        if (resultListener != null) {
            resultListener.onClick(resultType, schemeType, resultKey);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Every back press is consumed once the info is loaded: a non-cancelable dialog ignores
        // it, and a cancelable one dismisses and reports type 2 with scheme 0 and no key.
        if (dialogInfo == null || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (dialogInfo.cancelable) {
            super.dismiss();
            if (resultListener != null) {
                resultListener.onClick(2, 0, null);
            }
            return true;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a pending onFinish from dismissing or reporting after the view is
        // gone; callbacks and listeners are then dropped so nothing calls back into the destroyed
        // view.
        CountdownTimer.stop(countdownTimer);
        countdownTimer = null;

        if (buttonsContainer != null) {
            buttonsContainer.removeAllViews();
            buttonsContainer = null;
        }

        if (primaryButton != null) {
            primaryButton.setOnClickListener(null);
            primaryButton = null;
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(null);
            secondaryButton = null;
        }
        if (tertiaryButton != null) {
            tertiaryButton.setOnClickListener(null);
            tertiaryButton = null;
        }
        if (extraButton != null) {
            extraButton.setOnClickListener(null);
            extraButton = null;
        }
        if (headerImage != null) {
            headerImage.setOnClickListener(null);
            headerImage = null;
        }

        dialogInfo = null;
        resultListener = null;
        closeCallback = null;

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }

        super.onDestroyView();
    }

    protected void bindDialogInfo(DialogServiceProvider.DialogInfo info) {
        if (info == null) {
            return;
        }

        setCancelable(info.cancelable);

        // Does nothing when showTime is not positive, because create then returns null.
        startCountdown(info);

        TtsPlayer.getInstance().play(info.pageShowTts, 0);

        bindHeader(info);

        loadImage(info.icon);

        bindTitleAndContent(info);

        // With no usable buttons a default confirm button takes their place; buttonLayout 1 shows
        // secondaryButton in place of tertiaryButton.
        boolean hasButtons = bindButtons(info);
        if (!hasButtons) {
            showDefaultButton();
        } else if (dialogInfo.buttonLayout == 1) {
            switchButtonVisibility(true);
        }

        if (dialogInfo != null && dialogInfo.pageShowEvent != null) {
            EventTracker.getInstance().trackEvent(dialogInfo.pageShowEvent.id, dialogInfo.pageShowEvent.getParams());
        }
    }

    protected void loadImage(String url) {
        if (!SpannableUtilsKt.isBlankText(url)) {
            image.setVisibility(View.VISIBLE);
            image.load(url, 0, 0, true, null);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    private void startCountdown(DialogServiceProvider.DialogInfo info) {
        // Ticks every second. When time runs out the dialog dismisses allowing state loss, since
        // the timer can fire after the state has been saved, and reports type 2 as a back press
        // does.
        countdownTimer = CountdownTimer.create(info, 1000, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountdownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismissAllowingStateLoss();
                if (resultListener != null) {
                    resultListener.onClick(2, 0, null);
                }
            }
        });
        CountdownTimer.start(countdownTimer);
    }

    protected void onCountdownTick(long millisUntilFinished) {
    }

    protected void bindHeader(DialogServiceProvider.DialogInfo info) {
        // Only showHeader 1 shows the close icon; its click dismisses, stops the countdown and
        // calls closeCallback rather than resultListener.
        if (info.showHeader == 1) {
            headerImage.setVisibility(View.VISIBLE);
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KfDialogFragment.this.dismiss();
                    CountdownTimer.stop(countdownTimer);
                    if (closeCallback != null) {
                        closeCallback.onClose();
                    }
                }
            });
        } else {
            headerImage.setVisibility(View.GONE);
        }
    }

    protected void bindTitleAndContent(DialogServiceProvider.DialogInfo info) {
        if (!SpannableUtilsKt.isBlankText(info.title)) {
            titleView.setVisibility(View.VISIBLE);
            // The info's own highColor wins; otherwise the app-wide highlight color is used to
            // colour the HTML title.
            String color = !SpannableUtilsKt.isBlankText(info.highColor)
                    ? info.highColor : AppInfoService.getInstance().getHighlightColor();
            titleView.setText(SpannableUtilsKt.toHtml(info.title, color));
        } else {
            titleView.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.gravity = info.titleGravity;
        titleView.setLayoutParams(titleParams);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonsContainer.getLayoutParams();

        if (!SpannableUtilsKt.isBlankText(info.content)) {
            contentView.setVisibility(View.VISIBLE);
            String color = !SpannableUtilsKt.isBlankText(info.highColor)
                    ? info.highColor : AppInfoService.getInstance().getHighlightColor();
            contentView.setText(SpannableUtilsKt.toHtml(info.content, color));

            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.gravity = info.contentGravity;
            contentView.setLayoutParams(contentParams);

            // The button row's top margin uses one of two dimension resources, depending on
            // whether content is shown.
            buttonParams.topMargin = contentView.getResources()
                    .getDimensionPixelSize(R.dimen.om_ins_dialog_button_margin);
        } else {
            contentView.setVisibility(View.GONE);
            buttonParams.topMargin = contentView.getResources()
                    .getDimensionPixelSize(R.dimen.om_ins_dialog_button_margin_top);
        }

        buttonsContainer.setLayoutParams(buttonParams);
    }

    private boolean bindButtons(DialogServiceProvider.DialogInfo info) {
        // Returns false for a null or empty list, which makes bindDialogInfo show the default
        // button.
        if (info.button == null || info.button.size() == 0) {
            return false;
        }

        boolean primaryBound = false;
        // Buttons are placed in list order. The first goes to primaryButton, the second to both
        // tertiaryButton (made visible) and secondaryButton, and the third to extraButton, after
        // which the loop stops, so for [A, B, C, D] D is never bound. bindButton fails only for a
        // null view or entry, so a null entry is skipped and the next one takes its slot.
        for (DialogServiceProvider.DialogInfo.DialogButtonInfo buttonInfo : info.button) {
            if (!primaryBound) {
                if (bindButton(primaryButton, buttonInfo)) {
                    primaryBound = true;
                }
            } else if (!secondaryShown) {
                if (bindButton(tertiaryButton, buttonInfo)) {
                    bindButton(secondaryButton, buttonInfo);
                    tertiaryButton.setVisibility(View.VISIBLE);
                    secondaryShown = true;
                }
            } else if (bindButton(extraButton, buttonInfo)) {
                extraButton.setVisibility(View.VISIBLE);
                break;
            }
        }
        return primaryBound;
    }

    /**
     * Fallback when the info has no buttons: a highlighted confirm button that dismisses and stops
     * the countdown without notifying resultListener.
     */
    private void showDefaultButton() {
        primaryButton.setText(getResources().getText(R.string.KF_Common_Lable_Sure));
        primaryButton.setBackgroundResource(R.drawable.bg_btn_light_radius);
        primaryButton.setTextColor(getResources().getColor(R.color.KF_Common_White_Color));
        primaryButton.setOnClickListener(this::onDefaultButtonClick);
    }

    private void onDefaultButtonClick(View view) {
        dismiss();
        CountdownTimer.stop(countdownTimer);
    }

    protected boolean bindButton(KfTextView buttonView, DialogServiceProvider.DialogInfo.DialogButtonInfo buttonInfo) {
        if (buttonView == null || buttonInfo == null) {
            return false;
        }

        // A blank text keeps whatever text the view already has; is_highlight picks the filled
        // style with white text, and otherwise the white style with black text is used.
        if (!SpannableUtilsKt.isBlankText(buttonInfo.text)) {
            buttonView.setText(buttonInfo.text);
        }

        if (buttonInfo.is_highlight) {
            buttonView.setBackgroundResource(R.drawable.bg_btn_light_radius);
            buttonView.setTextColor(Color.WHITE);
        } else {
            buttonView.setBackgroundResource(R.drawable.bg_btn_white_radius);
            buttonView.setTextColor(Color.BLACK);
        }

        buttonView.setOnClickListener(v -> onButtonClicked(buttonInfo, v));
        return true;
    }

    private void onButtonClicked(DialogServiceProvider.DialogInfo.DialogButtonInfo buttonInfo, View v) {
        // Rapid repeated taps are ignored so that an action cannot run twice.
        if (ClickThrottle.isRapidTap()) {
            return;
        }

        resultType = buttonInfo.type;
        schemeType = buttonInfo.scheme_type;
        resultKey = buttonInfo.key;

        // A button with a URL always opens it
        if (!SpannableUtilsKt.isBlankText(buttonInfo.url)) {
            schemeType = -1;
        }

        // Scheme -1 opens the URL: the two app schemes known to SchemeManager are routed
        // internally, any other scheme opens a web page, and a URL without a scheme opens nothing.
        // Scheme 1 opens the service page with the current order id and product id in the query.
        switch (schemeType) {
            case -1:
                // Set before navigation, which defers dismissal and reporting to onResume.
                waitingForResult = true;
                if (!SpannableUtilsKt.isBlankText(buttonInfo.url)) {
                    String scheme = null;
                    try {
                        scheme = Uri.parse(buttonInfo.url).getScheme();
                    } catch (Exception e) {
                    }
                    if (scheme != null) {
                        SchemeManager schemeManager = SchemeManager.getInstance();
                        if (schemeManager.getPrimaryScheme().equals(Uri.parse(buttonInfo.url).getScheme())
                                || schemeManager.getSecondaryScheme().equals(Uri.parse(buttonInfo.url).getScheme())) {
                            schemeManager.handleUri(Uri.parse(buttonInfo.url));
                        } else {
                            WebNavigator.getInstance().open((Context) getActivity(), buttonInfo.url);
                        }
                    }
                }
                break;
            case 1:
                WebNavigator.getInstance().open(getContext(),
                        ServiceUrlProvider.getInstance().getServiceUrl(),
                        new NavigationRequest.NavigationRequestBuilder.NavigationParamsBuilder()
                                .setQuery("oid=" + OrderServingService.getInstance().getCurrentOrder().getOrderId()
                                        + "&product=" + AppInfoService.getInstance().getProductId())
                                .build());
                break;
            case 3:
                OnlineStateManager.getInstance().toggleOnlineState();
                break;
            case 4:
                // The key carries the target state, and a blank or non-numeric key falls back to
                // 0: key "1" passes 1 to fromValue and "x" passes 0.
                int onlineStatus = 0;
                if (!SpannableUtilsKt.isBlankText(buttonInfo.key)) {
                    try {
                        onlineStatus = Integer.parseInt(buttonInfo.key);
                    } catch (NumberFormatException e) {
                    }
                }
                OnlineStateManager.getInstance().setOnlineState(OnlineStateServiceProvider.OnlineState.fromValue(onlineStatus));
                break;
            case 5:
                PopupManager.getInstance().showPopup();
                break;
            case 6:
                OrderServingService.getInstance().openServingOrder();
                break;
        }

        // Type 3 keeps the dialog open, and a deferred URL click skips both steps here; the
        // countdown is stopped and the click event tracked in every case.
        if (resultType != 3 && !waitingForResult) {
            dismiss();
        }

        if (resultListener != null && !waitingForResult) {
            resultListener.onClick(resultType, schemeType, resultKey);
        }

        CountdownTimer.stop(countdownTimer);
        if (buttonInfo.clickEvent != null) {
            EventTracker.getInstance().trackEvent(buttonInfo.clickEvent.id, buttonInfo.clickEvent.params);
        }
    }

    private void switchButtonVisibility(boolean primary) {
        // true shows secondaryButton instead of tertiaryButton and false does the reverse; nothing
        // happens until bindButtons has bound a second button.
        if (secondaryShown) {
            if (primary) {
                if (secondaryButton.getVisibility() != View.VISIBLE) {
                    tertiaryButton.setVisibility(View.GONE);
                    secondaryButton.setVisibility(View.VISIBLE);
                }
            } else if (tertiaryButton.getVisibility() != View.VISIBLE) {
                secondaryButton.setVisibility(View.GONE);
                tertiaryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reflects the running flag, which both stop and onFinish clear.
     */
    public boolean isCountdownRunning() {
        return CountdownTimer.isRunning(countdownTimer);
    }

    /**
     * Stays true after the timer stops or finishes, until onDestroyView clears the field.
     */
    public boolean hasCountdown() {
        return countdownTimer != null;
    }

    /**
     * A countdown that keeps a running flag and forwards ticks and finish to a listener. create
     * returns null when showTime is not positive, and the static start, stop and isRunning accept
     * null so callers need no checks.
     */
    private static class CountdownTimer extends CountDownTimer2 {

        private DialogServiceProvider.DialogInfo dialogInfo;
        private boolean running;
        private CountdownListener listener;
        public int remainingSeconds;

        CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public static CountdownTimer create(DialogServiceProvider.DialogInfo dialogInfo,
                                            long countDownInterval,
                                            CountdownListener listener) {
            if (dialogInfo == null || dialogInfo.showTime <= 0) {
                return null;
            }
            // showTime is in seconds; for example 5 gives a 5000 ms countdown.
            CountdownTimer timer = new CountdownTimer(dialogInfo.showTime * 1000L, countDownInterval);
            timer.dialogInfo = dialogInfo;
            timer.listener = listener;
            return timer;
        }

        public static void start(CountdownTimer timer) {
            if (timer != null) {
                timer.running = true;
                timer.start();
            }
        }

        public static void stop(CountdownTimer timer) {
            if (timer != null) {
                timer.running = false;
                timer.cancel();
            }
        }

        public static boolean isRunning(CountdownTimer timer) {
            return timer != null && timer.running;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (dialogInfo != null) {
                // Stores showTime minus the whole seconds left, that is, the elapsed seconds: with
                // showTime 5 and 3200 ms left, 3200 / 1000 is 3 and the value is 2.
                remainingSeconds = dialogInfo.showTime - (int) (millisUntilFinished / 1000);
            }
            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            // Sets the value to the full showTime before the listener dismisses the dialog.
            running = false;
            remainingSeconds = dialogInfo.showTime;
            if (listener != null) {
                listener.onFinish();
            }
        }

        public interface CountdownListener {
            void onTick(long millisUntilFinished);

            void onFinish();
        }
    }
}
