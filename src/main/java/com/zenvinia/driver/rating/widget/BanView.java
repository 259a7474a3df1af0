/*
 * Inflates a layout into itself and fills its texts from a BanInfo, keeping the layout's text
 * wherever a field is empty. Tapping the action button opens a ConfirmDialog; its title, content
 * and button labels start as string resources and are replaced by non-empty fields of
 * banInfo.confirm. On confirm, the event is reported with the page name and star value when a page
 * name is set, and then the OnBanListener is told. The click handler reads banInfo, pageName,
 * evaluationStar and the listener when the tap happens, so setting them later still takes effect.
 */
package com.zenvinia.driver.rating.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfButton;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.pages.orderflow.tripend.pojo.BanInfo;
import com.zenvinia.driver.pages.orderflow.tripend.pojo.Confirm;
import com.zenvinia.driver.rating.report.RatingReporter;

/**
 * 禁用View
 */
public class BanView extends LinearLayout {

    private View headerView;
    private View leftView;
    private View rightView;
    private KfButton actionButton;

    private KfTextView notBanTextView;
    private KfTextView hasBanedTitleView;
    private KfTextView hasBanedSubTextView;

    private Context context;
    /**
     * Null means the dialog uses only the resource strings.
     */
    private BanInfo banInfo;
    private OnBanListener banListener;

    //页面名称，用于上报
    private String pageName;
    //评价星级
    private float evaluationStar;

    public BanView(Context context) {
        super(context);
        init(context);
    }

    public BanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // With attachToRoot true the layout is added as a child and the root is returned, so
        // mainView is this view.
        View mainView = LayoutInflater.from(context).inflate(2131493399, this, true);
        headerView = mainView.findViewById(2131297404);
        leftView = mainView.findViewById(2131296410);
        rightView = mainView.findViewById(2131296411);
        actionButton = (KfButton) mainView.findViewById(2131297941);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String banTitle = BanView.this.context.getString(2131756407);
                String banContent = BanView.this.context.getString(2131756406);
                String cancel = BanView.this.context.getString(2131756404);
                String confirm = BanView.this.context.getString(2131756405);
                // Each confirm field replaces its default only when non-empty, so a partly filled
                // Confirm mixes server text with resource text.
                if (banInfo != null && banInfo.confirm != null) {
                    Confirm confirmInfo = banInfo.confirm;
                    if (!TextUtils.isEmpty(confirmInfo.title)) {
                        banTitle = confirmInfo.title;
                    }
                    if (!TextUtils.isEmpty(confirmInfo.content)) {
                        banContent = confirmInfo.content;
                    }
                    if (!TextUtils.isEmpty(confirmInfo.cancel)) {
                        cancel = confirmInfo.cancel;
                    }
                    if (!TextUtils.isEmpty(confirmInfo.confrim)) {
                        confirm = confirmInfo.confrim;
                    }
                }

                new ConfirmDialog.Builder(BanView.this.context)
                        .setTitle(banTitle)
                        .setContent(banContent)
                        .setCancelText(cancel)
                        .setConfirmText(confirm)
                        .setPageName(pageName)
                        .setEvaluationStar(evaluationStar)
                        .setListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The report sits inside the listener check, so with no listener
                                // neither the report nor the callback happens.
                                if (banListener != null) {
                                    if (!TextUtils.isEmpty(pageName)) {
                                        RatingReporter.trackBanConfirmed(pageName, evaluationStar);
                                    }
                                    banListener.onBanConfirmed();
                                }
                            }

                            @Override
                            public void onCancel() {
                                //cancel do nothing
                            }
                        }).show();
            }
        });

        notBanTextView = (KfTextView) mainView.findViewById(2131297943);
        hasBanedTitleView = (KfTextView) mainView.findViewById(2131296414);
        hasBanedSubTextView = (KfTextView) mainView.findViewById(2131296413);

    }

    /**
     * Used for the dialog and for the confirm report; an empty name turns the report off.
     */
    public void setPageNamge(String pageName) {
        this.pageName = pageName;
    }

    public void setEvaluationStar(float evaluationStar) {
        this.evaluationStar = evaluationStar;
    }

    /**
     * banInfo must not be null; each text is replaced only when its field is non-empty, so an
     * earlier text otherwise stays.
     */
    public void setBanInfo(BanInfo banInfo) {
        this.banInfo = banInfo;
        if (!TextUtils.isEmpty(banInfo.notBanText)) {
            notBanTextView.setText(banInfo.notBanText);
        }
        if (!TextUtils.isEmpty(banInfo.notBanButtonText)) {
            actionButton.setText(banInfo.notBanButtonText);
        }

        if (!TextUtils.isEmpty(banInfo.hasBanedTitle)) {
            hasBanedTitleView.setText(banInfo.hasBanedTitle);
        }

        if (!TextUtils.isEmpty(banInfo.hasBanedSubText)) {
            hasBanedSubTextView.setText(banInfo.hasBanedSubText);
        }
    }

    public void setOnBanListener(OnBanListener listener) {
        this.banListener = listener;
    }

    public interface OnBanListener {
        void onBanConfirmed();
    }

}
