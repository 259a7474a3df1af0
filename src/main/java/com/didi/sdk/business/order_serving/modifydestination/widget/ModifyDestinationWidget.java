/*
 * Renders the destination-change popup and runs its timing. A request fills title, content and up
 * to two answer buttons, then starts a countdown that relabels one button each second; on expiry
 * it replies through the presenter and asks to close. A result hides the buttons and schedules an
 * auto-dismiss. Refusals first go through a confirmation dialog kept in confirmDialog, which a
 * result or countdown expiry closes. getView must run before any show call, since it looks up
 * every view the other methods use.
 */
package com.didi.sdk.business.order_serving.modifydestination.widget;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.order_serving.dialog.DialogFragmentHelper;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationResultModel;
import com.didi.sdk.business.order_serving.modifydestination.model.RequestModifyDestinationModel;
import com.didi.sdk.business.order_serving.modifydestination.widget.ModifyDestinationViewFactory.ModifyDestinationWindowListener;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.tools.utils.CountDownTimer2;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.util.DelayedTaskUtils;

import java.util.ArrayList;
import java.util.List;

class ModifyDestinationWidget implements ModifyDestinationView {

    private final ModifyDestinationWindowListener listener;

    // 页面base变量
    private final ViewGroup parent;
    private final Context context;
    private ModifyDestinationPresenter presenter;
    private KfTextView titleView;
    private KfTextView contentView;
    /**
     * Filled in getView in fixed order; position 0 is the first button and the one the default
     * button uses.
     */
    private final List<KfTextView> buttonViews = new ArrayList<>();
    private LinearLayout buttonContainer;

    // 记录倒计时相关的变量
    private int delaySeconds;
    private int remainingSeconds;
    /**
     * Same length as delaySeconds in milliseconds, set together by setDelaySeconds; it drives both
     * the request timer and the result auto-dismiss.
     */
    private long delayMillis;
    /**
     * Set by bindButton for a show_count_down entry; updateCountDownText does nothing while the
     * view or its label is unset.
     */
    private KfTextView countDownView;
    private String countDownText;
    private CountDownTimer2 countDownTimer;

    // 结果页相关变量
    private Runnable autoDismissTask;

    /**
     * Open refusal confirmation, or null. It is cleared when the dialog reports a click, and
     * closed by countdown expiry or a new result.
     */
    private DialogFragment confirmDialog;

    ModifyDestinationWidget(Context context,
                            ViewGroup superView,
                            ModifyDestinationWindowListener listener) {
        parent = superView;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(2131493378, parent, false);
        titleView = rootView.findViewById(2131298739);
        contentView = rootView.findViewById(2131298736);
        buttonContainer = rootView.findViewById(2131296564);
        buttonViews.add((KfTextView) rootView.findViewById(2131297167));
        buttonViews.add((KfTextView) rootView.findViewById(2131298610));
        return rootView;
    }

    @Override
    public void setPresenter(ModifyDestinationPresenter presenterVal) {
        this.presenter = presenterVal;
    }

    @Override
    public void cancelCountDown() {
        // Stops the request timer and removes a pending auto-dismiss; the Runnable is kept, so
        // showResult can repost the same instance.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (autoDismissTask != null) {
            DelayedTaskUtils.removeCallbacks(autoDismissTask);
        }
    }

    @Override
    public void showLoading() {
        // Loading is shown on the current activity, not on this widget's context.
        DialogManager.getInstance().showLoading(BaseRawActivity.getCurrentActivity());
    }

    @Override
    public void hideLoading() {
        DialogManager.getInstance().hideLoading(BaseRawActivity.getCurrentActivity());
    }

    @Override
    public void showResult(ModifyDestinationResultModel result) {
        // Clears any request countdown first, so its expiry cannot send an automatic reply over
        // the result.
        cancelCountDown();
        // 提示信息
        setTitleAndContent(result.showTitle, result.showContent);
        setDelaySeconds(result.showTime);
        // 隐藏按钮
        buttonContainer.setVisibility(View.GONE);

        // A still-open refusal dialog belongs to the replaced request, so it is closed.
        if (context instanceof FragmentActivity && confirmDialog != null) {
            DialogFragmentHelper.getInstance().dismiss((FragmentActivity) context, confirmDialog);
        }

        // 关闭
        if (autoDismissTask == null) {
            autoDismissTask = new Runnable() {
                @Override
                public void run() {
                    listener.onDismissRequested();
                }
            };
        }
        // Example: a result with show_time 0 gets 10 s from its model, so dismissal is requested
        // 10000 ms later; a newer result cancels and restarts it.
        DelayedTaskUtils.postDelayed(autoDismissTask, delayMillis);
    }

    @Override
    public void showRequest(final RequestModifyDestinationModel requestModel) {
        // Cancelling first lets a new request replace an older one without two timers replying.
        cancelCountDown();
        setTitleAndContent(requestModel.showTitle, requestModel.showContent);
        setDelaySeconds(requestModel.showTime);
        bindButtons(requestModel);
        // With the request default of 20 s the timer runs 20000 ms and ticks each second; a tick
        // at 19400 ms shows 19 because of integer division.
        countDownTimer = new CountDownTimer2(delayMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = (int) (millisUntilFinished / 1000);
                updateCountDownText(remainingSeconds);
            }

            @Override
            public void onFinish() {
                updateCountDownText(0);
                // Expiry replies with action 1 like the highlighted button, but with autoConfirm 2
                // instead of 1.
                presenter.sendReply(requestModel.oid, requestModel.updateId, 1, 2);
                listener.onDismissRequested();

                // 关闭二次确认弹窗
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            }
        };
        countDownTimer.start();
    }

    private void setTitleAndContent(String title, String content) {
        // Text is passed through toColorHtml with the theme colour and rendered as HTML; blank
        // text hides its view.
        if (SpannableUtilsKt.isBlankText(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            if (SpannableUtilsKt.isBlankText(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(Html.fromHtml(SpannableUtilsKt.toColorHtml(title, AppInfoService.getInstance().getThemeColorHex())));
            }
        }
        if (SpannableUtilsKt.isBlankText(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(SpannableUtilsKt.toColorHtml(content, AppInfoService.getInstance().getThemeColorHex())));
        }
    }

    private void setDelaySeconds(int newDelaySeconds) {
        this.delaySeconds = newDelaySeconds;
        // Multiplying by a long keeps large second counts from overflowing int.
        this.delayMillis = newDelaySeconds * 1000L;
    }

    private void bindButtons(final RequestModifyDestinationModel requestModel) {
        ArrayList<RequestModifyDestinationModel.InterceptDialogButtonInfo> buttons = requestModel.buttons;
        // If the request has no buttons, the whole row is hidden and the default button is
        // skipped.
        if (buttons == null || buttons.size() == 0) {
            buttonContainer.setVisibility(View.GONE);
            return;
        }

        buttonContainer.setVisibility(View.VISIBLE);
        int index = 0;
        boolean hasRealButton = false;
        // index advances past every entry tried. A failed bind offers the next entry to the same
        // view. Running past the list hides the current view and stops, so later views keep
        // their earlier state.
        for (int i = 0; i < buttonViews.size(); i++) {
            KfTextView button = buttonViews.get(i);
            RequestModifyDestinationModel.InterceptDialogButtonInfo info;
            try {
                info = buttons.get(index);
            } catch (Exception e) {
                // Out of entries: the exception from get ends binding.
                button.setVisibility(View.GONE);
                break;
            }
            // Example: entries [blank, Accept, Refuse] give view 0 Accept and view 1 Refuse; a
            // list holding only Accept leaves view 1 hidden.
            if (bindButton(requestModel, button, info, requestModel.hookInfo)) {
                hasRealButton = true;
            } else {
                i--;
            }
            index++;
        }
        // When no entry had text, including the case where the first view was hidden above, view 0
        // becomes the default close button.
        if (!hasRealButton) {
            bindDefaultButton();
        }
    }

    private boolean bindButton(final RequestModifyDestinationModel requestModel,
                               KfTextView button,
                               final RequestModifyDestinationModel.InterceptDialogButtonInfo info,
                               final DialogServiceProvider.DialogInfo hookInfo) {
        // Entries with no text are skipped, and the caller retries the same view.
        if (info == null || SpannableUtilsKt.isBlankText(info.text)) {
            return false;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(info.text);
        button.setTextColor(info.is_highlight
                ? AppInfoService.getInstance().getThemeColor()
                : context.getResources().getColor(2131099868));

        button.setTag(info.is_highlight ? "confirm" : "refuse");

        // Only one countdown label is kept. A button without show_count_down clears a label left
        // on its own view.
        if (info.show_count_down) {
            countDownText = info.text;
            countDownView = button;
            // Shows the full countdown at once, e.g. Accept(20s), before the first tick.
            updateCountDownText(delaySeconds);
        } else if (countDownView == button) {
            countDownText = null;
            countDownView = null;
        }

        // The click handler captures this request, so a later request rebinds it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.is_highlight) {
                    presenter.sendReply(requestModel.oid, requestModel.updateId, 1, 1);
                } else {
                    // Refusal never replies directly; it opens the confirmation, with the hook
                    // dialog only when show_hook is set.
                    showConfirmDialog(requestModel.oid, requestModel.updateId, info.show_hook ? hookInfo : null);
                }
            }
        });

        return true;
    }

    /**
     * Fallback used when no request entry could be bound: the first view closes the popup without
     * replying, and the second view is hidden.
     */
    private void bindDefaultButton() {
        KfTextView button;
        for (int i = 0; i < buttonViews.size(); i++) {
            button = buttonViews.get(i);
            if (i == 0) {
                button.setVisibility(View.VISIBLE);
                button.setText(context.getResources().getText(2131755808));
                button.setTextColor(AppInfoService.getInstance().getThemeColor());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelCountDown();
                        listener.onDismissRequested();
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    private void updateCountDownText(long countDownTimes) {
        if (countDownView == null
                || SpannableUtilsKt.isBlankText(countDownText)) {
            return;
        }

        // Zero or less restores the plain label, as onFinish does with 0.
        if (countDownTimes > 0) {
            countDownView.setText(countDownText + "(" + countDownTimes + "s)");
        } else {
            countDownView.setText(countDownText);
        }
    }

    private void showConfirmDialog(final String oid, final String updateId, DialogServiceProvider.DialogInfo hookInfo) {
        // This local click listener shadows the window listener field inside this method.
        DialogServiceProvider.DialogClickListener listener = new DialogServiceProvider.DialogClickListener() {
            @Override
            public void onClick(int status, int cancelStatus, String reason) {
                // Status 1 confirms the refusal and sends action 2; any other status just drops
                // the dialog reference.
                if (status == 1) {
                    // 确定不接受修改
                    presenter.sendReply(oid, updateId, 2, 1);
                }
                confirmDialog = null;
            }
        };
        if (context != null) {
            confirmDialog = DialogManager.getInstance().showDialog(context, hookInfo, listener);
        }
        // If no dialog could be shown, because the context is null or showDialog returned null,
        // the refusal is sent immediately as if confirmed.
        if (confirmDialog == null) {
            listener.onClick(1, 0, null);
        }
    }
}
