/*
 * Bottom bar of a payment screen: it shows the amount and discount, a pay button that moves
 * between loading, disabled and payable states, a retry button, and an agreement row that appears
 * only when a selected month-pay channel carries contracts. update() stores the view model, lays
 * out the agreement row, picks a state from mPayModel.status and installs the pay and retry click
 * listeners. Those listeners push a ClearEvent into the shared PublishSubject and send a tracking
 * event. The host's showLoading/showContent/showError* calls go through the same private state
 * methods, which write status back into the stored view model. The subject and pay params are read
 * at click time, so if they are not set yet, no event is sent and no order fields are tracked.
 */
package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didichuxing.security.safecollector.SecurityHelper;
import com.kf.universal.base.a.Analytics;
import com.kf.universal.base.web.WebActivityIntent;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.manager.UniversalPayChannelManager;
import com.kf.universal.pay.biz.model.ErrorMessage;
import com.kf.universal.pay.biz.model.UniversalPayItemModel;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.ui.IUniversalPayView;
import com.kf.universal.pay.onecar.manager.PublishSubjectHolder;
import com.kf.universal.pay.onecar.manager.impl.PayEvent;
import com.kf.universal.pay.onecar.util.HighlightUtil;
import com.kf.universal.pay.onecar.view.contract.BottomView;
import com.kf.universal.pay.onecar.widget.CloseAnchorPopup;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public class UniversalPayOneCarBottomView extends LinearLayout
        implements View.OnClickListener, PublishSubjectHolder<PayEvent>, BottomView {
    /**
     * Kept for creating the popup, reading string resources and starting the agreement web page.
     */
    private Context context;
    private UniversalPayParams payParams;

    private TextView amountText;
    private TextView discountText;
    private TextView originalFeeText;
    private AppCompatTextView payButton;
    private ImageView loadingImage;
    private TextView tipText;
    private TextView retryButton;
    private IUniversalPayView.Action currentAction;
    private PublishSubject<PayEvent> payEventSubject;

    /**
     * 承若方面
     */
    private ConstraintLayout agreementLayout;
    private TextView agreementTitle;
    private ImageView agreementCheckBox;
    private TextView agreementLink;
    /**
     * Replaced on every update() with the first contract's url, or "" when there is no agreement,
     * so a stale link cannot be opened.
     */
    private String agreementUrl = "";
    /**
     * Created lazily on the first blocked pay click, then reused. It is dismissed on update(), on
     * showErrorDialog and on each checkbox tap.
     */
    private CloseAnchorPopup agreementPopup;

    public UniversalPayOneCarBottomView(Context context) {
        this(context, null);
    }

    public UniversalPayOneCarBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout into this LinearLayout itself; every id looked up below must exist in
     * that layout, or the later calls on these fields will fail.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.kf_pay_view_universal_pay_onecar_bottom, this);
        amountText = findViewById(R.id.kf_pay_tv_total_fee);
        discountText = findViewById(R.id.kf_pay_tv_discount_fee);
        originalFeeText = findViewById(R.id.kf_pay_tv_original_fee);
        payButton = findViewById(R.id.kf_pay_tv_pay);
        loadingImage = findViewById(R.id.kf_pay_iv_loading);
        tipText = findViewById(R.id.kf_pay_tv_tip);
        retryButton = findViewById(R.id.kf_pay_tv_retry);

        /** 承若方面 begin **/
        agreementLayout = findViewById(R.id.cl_agreement);
        agreementTitle = findViewById(R.id.tv_agreement_title);
        agreementCheckBox = findViewById(R.id.iv_agreement_chb);
        agreementLink = findViewById(R.id.tv_agreement_link);
        agreementLink.setOnClickListener(this);
        agreementCheckBox.setOnClickListener(this);
        // Passing null still marks the row clickable in Android, so taps on its background are
        // consumed rather than falling through to views beneath.
        agreementLayout.setOnClickListener(null);
        /** 承若方面 end **/
    }

    /**
     * Last model given to update(). showLoading and showContent read its fees, and the state
     * methods change its mPayModel.status.
     */
    private UniversalViewModel viewModel;

    @Override
    public void update(final UniversalViewModel viewModel) {
        // The agreement row may change or disappear with the new model, so a popup left over from
        // an earlier pay click is closed first.
        if (this.agreementPopup != null) {
            this.agreementPopup.dismiss();
        }
        this.viewModel = viewModel;
        // With no pay model the method stops after storing the model. The widgets, the agreement
        // url and the listeners from the previous update stay as they were.
        if (viewModel.mPayModel == null) {
            return;
        }
        String agreement = "";
        String agreementTitle = "";
        String agreementLink = "";
        boolean hasAgreement = false;
        // Takes the first channel that is month-pay, selected (status 1) and has at least one
        // contract. Only contract 0 supplies the link text and url.
        for (UniversalPayItemModel model : viewModel.paychannelsModel) {
            if (model.id == UniversalPayChannelManager.CHANNEL_MONTH_PAY
                    && model.getSelectedStatus() == 1 // hit
                    && model.contracts != null
                    && model.contracts.size() > 0) {
                hasAgreement = true;
                agreementTitle = model.agreementTitle;
                agreementLink = model.contracts.get(0).name;
                agreement = model.contracts.get(0).url;
                break;
            }
        }
        /** 承若方面 begin **/
        this.agreementUrl = agreement;
        if (hasAgreement) {
            agreementLayout.setVisibility(VISIBLE);
            this.agreementTitle.setText(agreementTitle);
            this.agreementLink.setText(agreementLink);
        } else {
            agreementLayout.setVisibility(GONE);
        }
        /** 承若方面 end **/

        // status 3: loading, 2: disabled, otherwise payable
        if (viewModel.mPayModel.status == 3) {
            showLoadingState(viewModel.mPayFee, viewModel.mDiscount, "");
        } else if (viewModel.mPayModel.status == 2) {
            showDisabledPayState(viewModel.mPayFee, viewModel.mDiscount, "");
        } else {
            showPayState(viewModel.mPayFee, viewModel.mDiscount);
            // Copied into a final local so the anonymous listener below can capture it.
            final boolean finalHasAgreement = hasAgreement;
            // A listener is installed only in the payable branch. In the loading and disabled
            // branches the button is hidden or disabled, and any earlier listener stays attached.
            payButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** 承若方面 begin **/
                    if (finalHasAgreement && !agreementCheckBox.isSelected()) {
                        if (agreementPopup == null) {
                            agreementPopup = new CloseAnchorPopup(context);
                        }
                        agreementPopup.show(agreementCheckBox);
                        return;
                    }
                    /** 承若方面 end **/
                    if (payEventSubject != null) {
                        payEventSubject.onNext(PayEvent.ClearEvent.INSTANCE);
                    }
                    UniversalPayItemModel itemModel = null;
                    if (viewModel.paychannelsModel != null) {
                        // Unlike the agreement loop, this one does not break, so the last selected
                        // channel wins if several report status 1.
                        for (UniversalPayItemModel model : viewModel.paychannelsModel) {
                            if (model.getSelectedStatus() == 1) {
                                itemModel = model;
                            }
                        }
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("page", "pay");
                    if (payParams != null) {
                        map.put("order_id", payParams.oid);
                        map.put("business_id", payParams.bid);
                    }

                    if (itemModel != null) {
                        if (!TextUtils.isEmpty(itemModel.realNameStatus)) {
                            map.put("realname_status", itemModel.realNameStatus);
                        }
                        map.put("pay_channel", itemModel.id);
                        map.put("status", itemModel.needSign);
                    }

                    // 1 marks a click on the pay button; the retry listener sends 2 with an
                    // otherwise identical payload.
                    map.put("cash_show_status", 1);
                    // Ends as 2008 if any fee item has id 2008, else 0. For example, fee ids
                    // [1001, 2008] give detail_id 2008.
                    int detailId = 0;
                    if (viewModel.mTotalFeeList != null) {
                        for (UniversalViewModel.FeeItem feeItem : viewModel.mTotalFeeList) {
                            if (feeItem.id == 2008) {
                                detailId = feeItem.id;
                            }
                        }
                    }
                    map.put("detail_id", detailId);
                    Analytics.trackEvent("kf_pay_payIt_ck", map);
                }
            });
        }
        // Set after the state branch, so the server text shows whichever state was chosen.
        payButton.setText(viewModel.mPayModel.text);
        // Reinstalled on every update that has a pay model. It does no agreement check, because
        // show() is what makes the retry button visible.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payEventSubject != null) {
                    payEventSubject.onNext(PayEvent.ClearEvent.INSTANCE);
                }

                UniversalPayItemModel itemModel = null;
                if (viewModel.paychannelsModel != null) {
                    for (UniversalPayItemModel model : viewModel.paychannelsModel) {
                        if (model.getSelectedStatus() == 1) {
                            itemModel = model;
                        }
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("page", "pay");
                if (payParams != null) {
                    map.put("order_id", payParams.oid);
                    map.put("business_id", payParams.bid);
                }

                if (itemModel != null) {
                    if (!TextUtils.isEmpty(itemModel.realNameStatus)) {
                        map.put("realname_status", itemModel.realNameStatus);
                    }
                    map.put("pay_channel", itemModel.id);
                    map.put("status", itemModel.needSign);
                }

                map.put("cash_show_status", 2);
                int detailId = 0;
                if (viewModel.mTotalFeeList != null) {
                    for (UniversalViewModel.FeeItem feeItem : viewModel.mTotalFeeList) {
                        if (feeItem.id == 2008) {
                            detailId = feeItem.id;
                        }
                    }
                }
                map.put("detail_id", detailId);
                Analytics.trackEvent("kf_pay_payIt_ck", map);
            }

        });
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Stores the action, then shows the spinner. A pay-button click keeps the current fee and
     * discount on screen; any other action blanks them and shows the waiting tip.
     */
    @Override
    public void showLoading(IUniversalPayView.Action action, String callbackResult) {
        this.currentAction = action;
        if (action == IUniversalPayView.Action.CLICK_PAY_BTN) {
            showLoadingState(viewModel != null ? viewModel.mPayFee : "", viewModel != null ? viewModel.mDiscount : "", "");
        } else {
            showLoadingState("", "", context.getString(R.string.kf_pay_tip_waiting));
        }
    }

    @Override
    public void showErrorView(ErrorMessage errorMessage) {
        showDisabledPayState("", "", context.getString(R.string.kf_pay_check_available_payway));
        if (errorMessage != null && errorMessage.confirmBtn != null) {
            String toastMsg = errorMessage.confirmBtn.text;
            View.OnClickListener callback = errorMessage.confirmBtn.listener;
            if (!TextUtils.isEmpty(toastMsg) && callback != null) {
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void showErrorDialog(ErrorMessage errorMessage) {
        // Closed first so the agreement popup does not stay over the error dialog.
        if (this.agreementPopup != null) {
            this.agreementPopup.dismiss();
        }
        showErrorView(errorMessage);
    }

    @Override
    public void showContent() {
        showPayState(viewModel != null ? viewModel.mPayFee : "", viewModel != null ? viewModel.mDiscount : "");
        setVisibility(VISIBLE);
    }

    @Override
    public void showSuccess() {
        setVisibility(GONE);
    }

    /**
     * The tip is changed only for a non-empty msg, so an earlier tip stays visible when msg is "".
     */
    private void showLoadingState(String amount, String discount, String msg) {
        if (!"".equals(msg)) {
            tipText.setText(msg);
            tipText.setVisibility(View.VISIBLE);
        }
        payButton.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);
        setAmountText(amount, discount);
        // The loading ImageView's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
        drawable.start();
        // Writes status 3 back so that a later update() with this model stays in the loading
        // state.
        if (viewModel != null && viewModel.mPayModel != null) {
            viewModel.mPayModel.status = 3;
        }
    }

    private void showPayState(String amount, String discount) {
        tipText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        payButton.setEnabled(true);
        setAmountText(amount, discount);
        // Only status 3 (set by showLoadingState) is turned back to 1; status 2 is left, so a
        // disabled model remains disabled on the next update().
        if (viewModel != null && viewModel.mPayModel != null && viewModel.mPayModel.status == 3) {
            viewModel.mPayModel.status = 1;
        }
    }

    /**
     * Keeps the button visible but unclickable and leaves the model status unchanged.
     */
    private void showDisabledPayState(String amount, String discount, String msg) {
        if (!"".equals(msg)) {
            tipText.setText(msg);
            tipText.setVisibility(View.VISIBLE);
        }
        loadingImage.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        payButton.setEnabled(false);
        setAmountText(amount, discount);
    }

    private void setAmountText(String amount, String discount) {
        // Only the amount passes through HighlightUtil for number styling; the discount is set as
        // plain text.
        SpannableStringBuilder ssb = HighlightUtil.highlightWithNumber(amount, 0.0f, 1.0f, 36, 36, null);
        amountText.setText(ssb);
        discountText.setText(discount);
    }

    @Override
    public void setPayParams(UniversalPayParams payParams) {
        this.payParams = payParams;
    }

    @Override
    public void setPayBtn(String text) {
        payButton.setText(text);
    }

    @Override
    public void show() {
        // Switches the bar to retry-only. None of the state methods here show the amount, discount
        // or original-fee views again or hide the retry button.
        retryButton.setVisibility(VISIBLE);
        amountText.setVisibility(GONE);
        discountText.setVisibility(GONE);
        originalFeeText.setVisibility(GONE);
        payButton.setVisibility(GONE);
        loadingImage.setVisibility(GONE);
        tipText.setVisibility(GONE);
    }

    @Override
    public void setPublishSubject(PublishSubject<PayEvent> subject) {
        this.payEventSubject = subject;
    }

    /**
     * Shared handler for the agreement link and the checkbox. Pay and retry use their own
     * listeners set in update().
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_agreement_link) {
            // An empty url, which is the case when no agreement was found, does nothing. Otherwise
            // the url opens in the web activity as single-top, restricted to the package
            // SecurityHelper returns for this context.
            if (!TextUtils.isEmpty(agreementUrl)) {
                WebActivityIntent intent = new WebActivityIntent();
                intent.setWebUrl(agreementUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setPackage(SecurityHelper.getPackageName(context));
                context.startActivity(intent);
            }
        } else if (id == R.id.iv_agreement_chb) {
            if (this.agreementPopup != null) {
                this.agreementPopup.dismiss();
            }
            // Toggles the selected flag, which the pay listener reads as acceptance. The tracking
            // value records the new state: 1 for ticked, 0 for unticked.
            agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
            Map<String, Object> params = new HashMap<>();
            params.put("authorization_status", agreementCheckBox.isSelected() ? 1 : 0);
            Analytics.trackEvent("fin_pay_xzyf_cashier_policy_selectbox_ck", params);
        }
    }

    @Override
    public void setViewEnabled(boolean enable) {
        // No operation
    }
}
