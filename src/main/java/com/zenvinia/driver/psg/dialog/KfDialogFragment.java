/*
 * Shows a bottom-anchored dialog built from a DialogInfo passed in the fragment arguments, with an
 * icon, title, content, up to four buttons, an optional close icon and an optional auto-close
 * countdown. newInstance stores the info, onCreateDialog sets up the window, onCreateView inflates
 * and binds the views, and onViewCreated reads the info and hands it to showInfo, which fills
 * everything in. A button click stores its type, scheme type and key in shared fields, may open a
 * wallet or order list page, dismisses the dialog and reports the stored values to the info's
 * callback and the click listener. onResume can replay those values later, and onDestroyView stops
 * the timer and drops listeners and view references.
 */
package com.zenvinia.driver.psg.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ApiActions;
import com.didi.sdk.business.api.ApiManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo;
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo.DialogButtonInfo;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.TtsManager;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.util.ResourceUtils;
import com.zenvinia.driver.R;
import com.zenvinia.driver.util.ActivityUtils;
import com.zenvinia.driver.util.BaseCountDownTimer;
import com.zenvinia.driver.util.DialogManager;
import com.zenvinia.driver.util.StringUtils;

import java.io.Serializable;

public class KfDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    protected NetImageView iconImage;
    protected KfTextView titleView;
    protected KfTextView contentView;
    protected ViewGroup container;
    /**
     * Button views that bindButtons fills in order: first, then second and third with the same
     * entry, then fourth.
     */
    protected KfTextView firstButton, secondButton, thirdButton, fourthButton;
    protected ImageView closeIcon;
    protected CountdownTimer countdownTimer;
    protected DialogServiceProvider.DialogInfo dialogInfo;
    private DialogServiceProvider.DialogInfo.OnCloseListener closeListener;
    private DialogServiceProvider.OnDialogClickListener clickListener;

    /**
     * Set once a second entry has been bound to both the second and third button; switchButtons
     * does nothing while it is false.
     */
    protected boolean secondButtonShown;

    /**
     * These hold the values of the last clicked button and start out as type 2, scheme 0 and no
     * key; onResume passes them to btnClickCallback, and type 3 keeps the dialog open.
     */
    protected int buttonType = 2;
    protected int schemeType = 0;
    protected String buttonKey;

    /**
     * While true, button clicks skip the dismiss and btnClickCallback, and onResume clears it and
     * delivers the stored values instead; it is protected and is only read and cleared here.
     */
    protected boolean callbackPending;

    /**
     * The key written here must match the one readDialogInfo reads, or the dialog shows nothing.
     */
    public static KfDialogFragment newInstance(DialogInfo interceptPageInfo) {
        KfDialogFragment fragment = new KfDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_intercept_page_info", interceptPageInfo);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Clicks outside the dialog do not close it, and this fragment is the key listener, so
        // onKey decides what the back key does.
        Dialog dialog = new Dialog(requireContext(), 2131820753);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131493254);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show; the window
            // sits at the bottom at full width with its own animation.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = 2131821379;
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(2131493254, container);
        bindViews(view);
        return view;
    }

    /**
     * The content text gets a scrolling movement method so long text scrolls inside the text view
     * instead of growing it.
     */
    private View bindViews(@NonNull View root) {
        closeIcon = root.findViewById(R.id.iv_close);
        iconImage = root.findViewById(R.id.image_icon);
        titleView = root.findViewById(R.id.tv_title);
        contentView = root.findViewById(R.id.tv_content);
        container = root.findViewById(R.id.layout_button_container);
        firstButton = root.findViewById(R.id.btn_first);
        secondButton = root.findViewById(R.id.btn_second);
        thirdButton = root.findViewById(R.id.btn_third);
        fourthButton = root.findViewById(R.id.btn_fourth);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The info is read from the arguments each time the view is created; if it is null,
        // showInfo returns early and the layout keeps its defaults.
        dialogInfo = readDialogInfo();
        showInfo(dialogInfo);
    }

    @Nullable
    private DialogInfo readDialogInfo() {
        Bundle bundle = getArguments();
        Serializable argumentInfo = bundle != null ? bundle.getSerializable("intent_intercept_page_info") : null;
        // A missing bundle, a missing key or a value of another type all give null.
        return argumentInfo instanceof DialogInfo ? (DialogInfo) argumentInfo : null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replays a click held back by callbackPending: the dialog is dismissed unless the stored
        // type is 3, and then the callback gets the stored type, scheme and key.
        if (dialogInfo != null && callbackPending) {
            callbackPending = false;
            if (buttonType != 3) {
                dismiss();
            }
            if (dialogInfo.btnClickCallback != null) {
                dialogInfo.btnClickCallback.onClick(buttonType, schemeType, buttonKey);
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handles only the back key when info is present. If the dialog is cancelable, it
        // dismisses and reports type 2, scheme 0 and a null key to both the callback and the click
        // listener. It returns true even when the dialog is not cancelable, so back is swallowed.
        // Other keys, or a missing info, return false and leave the default handling.
        DialogInfo dialogInfo = this.dialogInfo;
        if (dialogInfo != null && keyCode == KeyEvent.KEYCODE_BACK) {

            if (dialogInfo.cancelable) {

                super.dismiss();

                if (this.dialogInfo.btnClickCallback != null) {
                    this.dialogInfo.btnClickCallback.onClick(2, 0, null);
                }

                if (clickListener != null) {
                    clickListener.onClick(2, 0, null);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Returns this once DialogManager has been asked to show the dialog, or null when the activity
     * is destroyed, so callers must check for null.
     */
    public KfDialogFragment show(FragmentActivity activity) {
        if (!ActivityUtils.isDestroyed(activity)) {
            DialogManager.getInstance().show(activity.getSupportFragmentManager(), this);
            return this;
        }
        return null;
    }

    @Override
    public void onDestroyView() {

        // The timer is stopped first so no tick or finish callback runs against views that are
        // being cleared; stop accepts null.
        CountdownTimer.stop(countdownTimer);
        countdownTimer = null;

        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (firstButton != null) {
            firstButton.setOnClickListener(null);
            firstButton = null;
        }
        if (secondButton != null) {
            secondButton.setOnClickListener(null);
            secondButton = null;
        }
        if (thirdButton != null) {
            thirdButton.setOnClickListener(null);
            thirdButton = null;
        }
        if (fourthButton != null) {
            fourthButton.setOnClickListener(null);
            fourthButton = null;
        }
        if (closeIcon != null) {
            closeIcon.setOnClickListener(null);
            closeIcon = null;
        }
        // Clearing the callback and the info means a later onResume or a late click finds no info
        // and skips the replay.
        if (dialogInfo != null) {
            dialogInfo.btnClickCallback = null;
            dialogInfo = null;
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }

        super.onDestroyView();
    }

    protected void showInfo(@Nullable DialogInfo interceptInfo) {

        if (interceptInfo == null) {
            return;
        }

        // This cancelable flag is also what onKey checks before it lets back dismiss the dialog.
        setCancelable(interceptInfo.cancelable);

        // 倒计时
        startCountdown(interceptInfo);

        // 打开弹窗时触发tts
        TtsManager.getInstance().speak(interceptInfo.pageShowTts, 0);

        // The countdown and the page text-to-speech start before any view is bound.
        bindCloseButton(interceptInfo);

        loadIcon(interceptInfo.icon);

        bindTitleAndContent(interceptInfo);

        // False means no button entry could be bound, so a default single button is used.
        boolean bindButtonRet = bindButtons(interceptInfo);
        if (!bindButtonRet) {
            // 按钮配置有问题时显示默认按钮
            bindDefaultButton();
        } else {
            // 弹窗弹出来的时候根据button的布局来确定显示第几个button
            if (dialogInfo.buttonLayout == 1) {
                // When buttonLayout is 1, the second button is shown in place of the third, which
                // bindButtons made visible.
                switchButtons(true);
            }
        }

        // 弹窗展现埋点
        if ((dialogInfo != null) && (dialogInfo.pageShowEvent != null)) {
            // The show event is tracked only after all views are bound.
            EventTracker.getInstance().trackEvent(dialogInfo.pageShowEvent.id, dialogInfo.pageShowEvent.getParams());
        }
    }

    /**
     * An empty URL hides the icon entirely instead of leaving an empty space.
     */
    protected void loadIcon(String iconUrl) {
        if (!StringUtils.isEmpty(iconUrl)) {
            iconImage.setVisibility(View.VISIBLE);
            iconImage.loadImage(iconUrl, 0, 0, true, null);
        } else {
            iconImage.setVisibility(View.GONE);
        }
    }

    private void startCountdown(final DialogInfo interceptPageInfo) {
        // create returns null when showTime is 0 or less, and start then does nothing. With
        // showTime 5, the timer runs 5000 ms with a tick every 1000 ms. On finish it dismisses
        // while allowing state loss, which is safe after state is saved, and reports type 2,
        // scheme 0 and a null key to the callback only, not to the click listener.
        countdownTimer = CountdownTimer.create(interceptPageInfo, 1000, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountdownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismissAllowingStateLoss();
                if (interceptPageInfo.btnClickCallback != null) {
                    interceptPageInfo.btnClickCallback.onClick(2, 0, null);
                }
            }
        });
        CountdownTimer.start(countdownTimer);
    }

    /**
     * A hook for subclasses to show ticks; the base class ignores them.
     */
    protected void onCountdownTick(long millisUntilFinished) {
        // No-op
    }

    protected void bindCloseButton(final DialogInfo interceptPageInfo) {
        // The close icon appears only when showHeader is 1. Its click dismisses, stops the timer
        // and calls closeClickCallBack and then closeListener; btnClickCallback is not called.
        if (interceptPageInfo.showHeader == 1) {
            closeIcon.setVisibility(View.VISIBLE);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    CountdownTimer.stop(countdownTimer);
                    if (interceptPageInfo.closeClickCallBack != null) {
                        interceptPageInfo.closeClickCallBack.onClose();
                    }
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
        } else {
            closeIcon.setVisibility(View.GONE);
        }
    }

    protected void bindTitleAndContent(DialogInfo interceptPageInfo) {
        if (!StringUtils.isEmpty(interceptPageInfo.title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(StringUtils.formatText(interceptPageInfo.title));
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The title gravity is applied even when the title is hidden; the cast assumes a
        // LinearLayout parent.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)titleView.getLayoutParams();
        layoutParams.gravity = interceptPageInfo.titleGravity;
        titleView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams containerParams =
                (LinearLayout.LayoutParams) container.getLayoutParams();

        // The button container's top margin uses one dimension when there is content and another
        // when the content is hidden.
        if (!StringUtils.isEmpty(interceptPageInfo.content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(StringUtils.formatText(interceptPageInfo.content));
            layoutParams = (LinearLayout.LayoutParams)contentView.getLayoutParams();
            layoutParams.gravity = interceptPageInfo.contentGravity;
            contentView.setLayoutParams(layoutParams);
            containerParams.topMargin =
                    ResourceUtils.getDimensionPixelSize(getContext(), 2131165672);
        } else {
            contentView.setVisibility(View.GONE);
            containerParams.topMargin =
                    ResourceUtils.getDimensionPixelSize(getContext(), 2131165758);
        }

        container.setLayoutParams(containerParams);
    }

    private boolean bindButtons(DialogInfo interceptPageInfo) {
        // A null or empty list returns false and leads to the default button.
        if (interceptPageInfo.button == null || interceptPageInfo.button.size() == 0) {
            return false;
        }
        boolean firstButtonAvailable = false;
        // bindButton fails only for a null entry, so null entries are skipped. For example, with
        // [A, null, B, C, D]: A goes to the first button, null is skipped, B goes to the second
        // and third buttons, C goes to the fourth and the loop stops, and D is ignored.
        for (DialogButtonInfo dialogButtonInfo : interceptPageInfo.button) {
            if (!firstButtonAvailable) {
                // 第一个按钮
                if (bindButton(firstButton, dialogButtonInfo)) {
                    firstButtonAvailable = true;
                }
            } else {
                if (!secondButtonShown) {
                    // 第二个按钮
                    if (bindButton(thirdButton, dialogButtonInfo)) {
                        bindButton(secondButton, dialogButtonInfo);
                        thirdButton.setVisibility(View.VISIBLE);
                        secondButtonShown = true;
                    }
                } else {
                    // 第三个按钮
                    if (bindButton(fourthButton, dialogButtonInfo)) {
                        fourthButton.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

        return firstButtonAvailable;
    }

    /**
     * The default button gets a fixed text and highlighted style; its click only dismisses and
     * stops the timer, with no callback.
     */
    private void bindDefaultButton() {
        firstButton.setText(getResources().getText(2131755738));
        firstButton.setBackgroundResource(2131232555);
        firstButton.setTextColor(getResources().getColor(2131100001));
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CountdownTimer.stop(countdownTimer);
            }
        });
    }

    protected boolean bindButton(KfTextView button, final DialogButtonInfo dialogButtonInfo) {
        if (button == null || dialogButtonInfo == null) {
            return false;
        } else {

            // Empty text keeps whatever text the layout gave the button.
            if (!StringUtils.isEmpty(dialogButtonInfo.text)) {
                button.setText(dialogButtonInfo.text);
            }

            // Highlighted and plain entries each get their own background and text color pair.
            if (dialogButtonInfo.is_highlight) {
                button.setBackgroundResource(2131232555);
                button.setTextColor(button.getResources().getColor(2131099693));
            } else {
                button.setBackgroundResource(2131232557);
                button.setTextColor(button.getResources().getColor(2131099686));
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The values are stored in fields, not locals, so onResume can replay them
                    // when callbackPending is set.
                    buttonType = dialogButtonInfo.type;
                    schemeType = dialogButtonInfo.scheme_type;
                    buttonKey = dialogButtonInfo.key;

                    // A non-empty URL makes the scheme -1, which matches no case below and is also
                    // what the callbacks receive.
                    if (!StringUtils.isEmpty(dialogButtonInfo.url)) {
                        // 配置了url时不走下面的跳转
                        schemeType = -1;
                    }

                    // 处理按钮上带有跳转的逻辑
                    // 如果scheme_type==0表示没有配置跳转
                    if (schemeType != 0) {

                        // Scheme 3 opens the wallet and scheme 4 opens the order list; for scheme
                        // 4, a key of "2" opens tab 2, while an empty or non-numeric key such as
                        // "abc" opens tab 0.
                        switch (schemeType) {
                            case 3: // 打开我的钱包
                                ApiManager.getInstance().openWallet();
                                break;
                            case 4: // 打开订单列表
                                int currentTab = 0;
                                if (!StringUtils.isEmpty(dialogButtonInfo.key)) {
                                    try {
                                        currentTab = Integer.parseInt(dialogButtonInfo.key);
                                    } catch (NumberFormatException ignore) {
                                        // No-op
                                    }
                                }
                                ApiManager.getInstance().navigate(ApiActions.Pages.orderList(currentTab));
                                break;
                            default:
                                break;
                        }
                    }

                    // Type 3 leaves the dialog open.
                    if (buttonType != 3 && !callbackPending) {
                        dismiss();
                    }

                    // The callback is held back while callbackPending is set, but the click
                    // listener is always called.
                    if (dialogInfo.btnClickCallback != null && !callbackPending) {
                        dialogInfo.btnClickCallback.onClick(buttonType, schemeType, buttonKey);
                    }

                    if (clickListener != null) {
                        clickListener.onClick(buttonType, schemeType, buttonKey);
                    }

                    // Stopping the timer keeps the countdown from later dismissing the dialog and
                    // reporting type 2 after a real click.
                    CountdownTimer.stop(countdownTimer);

                    // 弹窗按钮点击埋点
                    if (dialogButtonInfo.clickEvent != null) {
                        EventTracker.getInstance().trackEvent(dialogButtonInfo.clickEvent.id, dialogButtonInfo.clickEvent.params);
                    }
                }
            });
            return true;
        }
    }

    /**
     * The second and third buttons hold the same entry; this shows one of them, either the left or
     * the right, and does nothing if no second entry was bound.
     */
    private void switchButtons(boolean showLeft) {
        if (!secondButtonShown) {
            return;
        }

        if (showLeft) {
            if (secondButton.getVisibility() != View.VISIBLE) {
                thirdButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (thirdButton.getVisibility() != View.VISIBLE) {
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called only when the close icon is clicked.
     */
    public void setCloseListener(DialogInfo.OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Called on button clicks and on a cancelable back press, but not when the countdown finishes.
     */
    public void setClickListener(DialogServiceProvider.OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Wraps BaseCountDownTimer; the static create, start and stop methods accept null, so callers
     * need no check when there is no countdown.
     */
    private static class CountdownTimer extends BaseCountDownTimer {

        private CountdownListener listener;
        private DialogInfo dialogInfo;

        /**
         * Set on each tick to showTime minus the whole seconds left; for example, showTime 5 and
         * 3400 ms left gives 5 - 3 = 2. On finish it is set to showTime.
         */
        public int remainingSeconds;

        /**
         * True after start, false after stop or finish.
         */
        private boolean active;

        public interface CountdownListener {
            void onTick(long millisUntilFinished);
            void onFinish();
        }

        /**
         * 如果不用显示倒计时了，返回null，否则返回CountdownTimer对象
         */
        @Nullable
        public static CountdownTimer create(DialogInfo dialogInfo, long countDownInterval, CountdownListener listener) {
            CountdownTimer ret = null;
            if (dialogInfo != null && dialogInfo.showTime > 0) {
                // showTime is in seconds; multiplying by 1000L converts it to milliseconds in long
                // arithmetic so large values do not overflow an int.
                ret = new CountdownTimer(dialogInfo.showTime * 1000L, countDownInterval);
                ret.dialogInfo = dialogInfo;
                ret.listener = listener;
            }
            return ret;
        }

        public static void start(CountdownTimer timer) {
            if (timer != null) {
                timer.active = true;
                timer.start();
            }
        }

        public static void stop(CountdownTimer timer) {
            if (timer != null) {
                timer.active = false;
                timer.cancel();
            }
        }

        CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (dialogInfo != null) {
                // 精确到秒
                remainingSeconds = dialogInfo.showTime - (int) (millisUntilFinished / 1000);
            }

            if (listener != null) {
                listener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            active = false;
            remainingSeconds = dialogInfo.showTime;
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}
