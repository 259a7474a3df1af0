/*
 * Shows the ban prompt on the trip-end rating screen and asks for confirmation before reporting a
 * ban. initView inflates the layout into this view, keeps the text views and button, and wires the
 * button to open a ConfirmDialog. setBanInfo replaces the layout's texts with non-empty server
 * values. The order id and star are read only when the button is tapped, so they can be set at any
 * point before that. Confirming in the dialog sends a tracking event, when there is an order id,
 * and then calls the registered OnBanListener.
 */
package com.didi.sdk.business.order_serving.tripend.rating.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.business.order_serving.tripend.pojo.BanInfo;
import com.didi.sdk.business.order_serving.tripend.pojo.Confirm;
import com.didi.sdk.business.order_serving.tripend.rating.track.RatingTracker;
import com.didi.sdk.tools.widgets.KfButton;
import com.didi.sdk.tools.widgets.KfTextView;

/**
 * The ban button opens the dialog on every tap; nothing here stops a second dialog while one is
 * open.
 */
public class BanView extends LinearLayout {

    private String orderId;
    private float evaluationStar;
    private Context context;
    private OnBanListener banListener;
    private BanInfo banInfo;

    private View banLayout;
    private View notBanLayout;
    private View hasBanedLayout;
    private KfButton banButton;
    private KfTextView notBanText;
    private KfTextView hasBanedTitle;
    private KfTextView hasBanedSubText;

    public BanView (Context context) {
        super(context);
        initView(context);
    }

    public BanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // inflated children of BanView.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_ban, this, true);
        banLayout = contentView.findViewById(R.id.ban_layout);
        notBanLayout = contentView.findViewById(R.id.not_ban_layout);
        hasBanedLayout = contentView.findViewById(R.id.has_band_layout);
        banButton = contentView.findViewById(R.id.ban_button);
        banButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local string resources are the defaults, resolved again on each tap so they
                // follow the current context's resources.
                String title = BanView.this.context.getString(R.string.tripend_rating_100288);
                String content = BanView.this.context.getString(R.string.tripend_rating_100048);
                String cancel = BanView.this.context.getString(R.string.tripend_rating_100113);
                String confirm = BanView.this.context.getString(R.string.tripend_rating_100045);
                // server-provided texts override the local defaults
                if (banInfo != null && banInfo.confirm != null) {
                    Confirm confirmPojo = banInfo.confirm;
                    if (!TextUtils.isEmpty(confirmPojo.title)) {
                        title = confirmPojo.title;
                    }
                    if (!TextUtils.isEmpty(confirmPojo.content)) {
                        content = confirmPojo.content;
                    }
                    if (!TextUtils.isEmpty(confirmPojo.cancel)) {
                        cancel = confirmPojo.cancel;
                    }
                    if (!TextUtils.isEmpty(confirmPojo.confrim)) {
                        confirm = confirmPojo.confrim;
                    }
                }
                // orderId and evaluationStar are read here, at tap time, so whatever the setters
                // last stored goes to the dialog and its tracking.
                new ConfirmDialog.Builder(context)
                        .setTitle(title)
                        .setContent(content)
                        .setCancelText(cancel)
                        .setConfirmText(confirm)
                        .setOrderId(orderId)
                        .setStar(evaluationStar)
                        .setCallback(new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // With no listener set, confirming does nothing here: neither the
                                // confirmed event below nor onBan runs, though the dialog still
                                // logs its own confirm event.
                                if (banListener != null) {
                                    if (!TextUtils.isEmpty(orderId)) {
                                        RatingTracker.trackBanConfirmed(orderId, evaluationStar);
                                    }
                                    banListener.onBan();
                                }
                            }

                            // Cancel needs no handling here because the dialog already tracks the
                            // cancel and dismisses itself.
                            @Override
                            public void onCancel() {

                            }
                        }).show();
            }
        });
        notBanText = contentView.findViewById(R.id.not_ban_text);
        hasBanedTitle = contentView.findViewById(R.id.band_title);
        hasBanedSubText = contentView.findViewById(R.id.band_subtext);
    }

    /**
     * The value is stored as the order id; an empty or null value turns off every tracking call in
     * this view and in the dialog.
     */
    public void setPageNamge(String pageNamge) {
        this.orderId = pageNamge;
    }

    public void setEvaluationStar(float evaluationStar) {
        this.evaluationStar = evaluationStar;
    }

    /**
     * The argument is dereferenced directly, so it must not be null; a null or empty field keeps
     * the text already in the layout.
     */
    public void setBanInfo(BanInfo banInfo) {
        this.banInfo = banInfo;
        if (!TextUtils.isEmpty(banInfo.notBanText)) {
            notBanText.setText(banInfo.notBanText);
        }
        if (!TextUtils.isEmpty(banInfo.notBanButtonText)) {
            banButton.setText(banInfo.notBanButtonText);
        }
        if (!TextUtils.isEmpty(banInfo.hasBanedTitle)) {
            hasBanedTitle.setText(banInfo.hasBanedTitle);
        }
        if (!TextUtils.isEmpty(banInfo.hasBanedSubText)) {
            hasBanedSubText.setText(banInfo.hasBanedSubText);
        }
    }

    /**
     * Called once for each confirmation in the dialog, after the confirmed event has been tracked.
     */
    public interface OnBanListener {
        void onBan();
    }

    public void setOnBanListener(OnBanListener listener) {
        this.banListener = listener;
    }
}
