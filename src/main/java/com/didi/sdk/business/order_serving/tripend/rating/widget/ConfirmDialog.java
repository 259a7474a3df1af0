/*
 * Builds and shows a two-button confirmation dialog with optional tracking. Builder setters fill
 * one DialogParams object, and show() builds the dialog from it, shows it, then logs a show event.
 * The constructor applies only non-empty texts over the layout's defaults. Each button logs its
 * own event when orderId is non-empty, then calls the callback, then dismisses. Tracking, the
 * callback and dismissal always run in that order.
 */
package com.didi.sdk.business.order_serving.tripend.rating.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.didi.sdk.business.order_serving.tripend.rating.track.RatingTracker;
import com.didi.sdk.tools.widgets.KfButton;
import com.didi.sdk.tools.widgets.KfTextView;

public class ConfirmDialog extends Dialog {

    /**
     * The dialog's click handlers keep this same object, so they read orderId, star and callback
     * when a button is clicked, not when the dialog is built.
     */
    private static class DialogParams {
        public String title;
        public String content;
        public String cancelText;
        public String confirmText;
        public String orderId;
        public float star;
        public ConfirmCallback callback;
    }

    public static class Builder {
        private final Context context;
        private final DialogParams params;
        /**
         * Reassigned on each show() call, so it refers only to the most recent dialog.
         */
        private ConfirmDialog dialog;

        public Builder(Context context) {
            this.context = context;
            params = new DialogParams();
        }

        public Builder setTitle(String title) {
            params.title = title;

            return this;
        }

        public Builder setContent(String content) {
            params.content = content;

            return this;
        }

        public Builder setCancelText(String text) {
            params.cancelText = text;

            return this;
        }

        public Builder setConfirmText(String text) {
            params.confirmText = text;

            return this;
        }

        public Builder setOrderId(String orderId) {
            params.orderId = orderId;
            return this;
        }

        public Builder setStar(float star) {
            params.star = star;
            return this;
        }

        public Builder setCallback(ConfirmCallback callback) {
            params.callback = callback;

            return this;
        }

        /**
         * Each call creates and shows a new dialog from the same params, so calling it twice gives
         * two dialogs and two show events.
         */
        public void show() {
            dialog = new ConfirmDialog(context, params);

            dialog.show();
            if (!TextUtils.isEmpty(params.orderId)) {
                RatingTracker.trackDialogShow(params.orderId, params.star);
            }
        }
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }


    private final KfTextView titleView;
    private final KfTextView contentView;
    private final KfButton cancelButton;
    private final KfButton confirmButton;

    /**
     * An empty or null text leaves the layout's default on that view, so the caller may set only
     * some of the texts.
     */
    protected ConfirmDialog(final Context context, final DialogParams params) {
        super(context, R.style.BuserRatingDialogTheme);

        View contentView = View.inflate(context, R.layout.confirm_dialog, null);
        setContentView(contentView);

        this.titleView = contentView.findViewById(R.id.title);
        this.contentView = contentView.findViewById(R.id.content);
        this.cancelButton = contentView.findViewById(R.id.cancel_button);
        this.confirmButton = contentView.findViewById(R.id.confirm_button);

        if (!TextUtils.isEmpty(params.title)) {
            titleView.setText(params.title);
        }


        if (!TextUtils.isEmpty(params.content)) {
            this.contentView.setText(params.content);
        }

        if (!TextUtils.isEmpty(params.cancelText)) {
            this.cancelButton.setText(params.cancelText);
        }

        if (!TextUtils.isEmpty(params.confirmText)) {
            this.confirmButton.setText(params.confirmText);
        }

        // The cancel event is tracked before the callback and before dismiss, so it is logged even
        // if the callback throws.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(params.orderId)) {
                    RatingTracker.trackDialogCancel(params.orderId, params.star);
                }
                if (params.callback != null) {
                    params.callback.onCancel();
                }
                dismiss();
            }
        });

        // Same order as cancel: track, then call onConfirm, then dismiss; BanView's onBan
        // therefore runs while the dialog is still showing.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(params.orderId)) {
                    RatingTracker.trackDialogConfirm(params.orderId, params.star);
                }
                if (params.callback != null) {
                    params.callback.onConfirm();
                }
                dismiss();
            }
        });
    }

}
