/*
 * Renders a prepay panel with a fee, a payment channel list, an optional agreement checkbox and a
 * confirm button, and reports user actions as ProtocolEvent values on an RxJava PublishSubject.
 * setPayParams must run before update, because updatePayModel and showModel read payParams.source.
 * update decides whether the protocol is shown, writes mPayModel.status and rebuilds the channel
 * list. showModel then turns that status into an enabled, disabled or spinning confirm button.
 * Loading, error and content states toggle the same containers, and analytics fire on first
 * display, channel clicks and confirm.
 */
package com.kf.universal.pay.onecar.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.kf.universal.base.a.Analytics;
import com.kf.universal.base.utils.PreferenceUtil;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.manager.UniversalPayChannelManager;
import com.kf.universal.pay.biz.model.ErrorMessage;
import com.kf.universal.pay.biz.model.UniversalPayItemModel;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.ui.IUniversalPayView;
import com.kf.universal.pay.biz.util.ClickUtil;
import com.kf.universal.pay.onecar.manager.impl.ProtocolEvent;
import com.kf.universal.pay.onecar.util.CheckNullUtil;
import com.kf.universal.pay.onecar.util.HighlightUtil;
import com.kf.universal.pay.onecar.view.contract.PayItemListener;
import com.kf.universal.pay.onecar.view.contract.PrepayView;
import com.kf.universal.pay.onecar.view.onecar.FinPayDelegate;
import com.kf.universal.pay.onecar.view.onecar.UniversalPayThirdView;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversalPrepayView extends UniversalPaymentBaseLinearLayout
        implements View.OnClickListener, PrepayView {
    private View mainView;
    private ImageView closeButton;
    private LinearLayout protocolContainer;
    private TextView protocolTitleView;
    private TextView protocolLinkView;
    private UniversalPayThirdView thirdPayView;
    private TextView confirmButton;
    private ImageView loadingIcon;
    private LinearLayout errorContainer;
    private UniversalPayParams payParams;
    private TextView subtitleView;
    private TextView titleView;
    private TextView feeView;
    private TextView feeSummaryView;
    private TextView feeNoteView;
    private TextView originFeeView;
    private View footerView;
    private UniversalLoadingStateView loadingStateView;
    /**
     * Id of the selected channel; 0 means none yet, which lets showPayChannels pick the first
     * channel whose status is 1.
     */
    private int payChannelId;
    /**
     * Sign flag from the month-pay channel or the last clicked item, sent as "status" in every
     * analytics map.
     */
    private int needSign;
    /**
     * True while the confirm spinner runs; onClick ignores checkbox taps while it is set.
     */
    private boolean isLoading;
    /**
     * 标记预付费月付实名认证状态
     */
    private boolean realNameChecked = false;
    /**
     * 首次显示
     */
    private boolean firstShow = true;
    private Context context;
    /**
     * May be null; every emit checks for null first, so events raised before setPublishSubject are
     * dropped.
     */
    private PublishSubject<ProtocolEvent> eventSubject;
    private ImageView protocolCheckBox;
    private UniversalViewModel viewModel;
    /**
     * Target of the protocol link click, taken from the protocol model (source 1) or the first
     * contract of a contract channel (source 2).
     */
    private String protocolUrl;

    private FragmentManager fragmentManager;
    private ProgressDialogFragment progressDialog;

    public UniversalPrepayView(Context context, FragmentManager fragmentManager) {
        super(context, null);
        this.context = context;
        this.fragmentManager = fragmentManager;
        // Views must be bound here, before any state method runs, because every state method
        // dereferences these fields.
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_universal_prepay_view_layout, this);
        mainView = findViewById(R.id.comp_pay_maincontainer);
        closeButton = findViewById(R.id.sign_pub_close_button);
        protocolContainer = findViewById(R.id.prepay_protocol_container);
        errorContainer = findViewById(R.id.prepay_error_container);

        footerView = findViewById(R.id.prepay_footer_container);
        subtitleView = findViewById(R.id.prepay_montant_text);
        titleView = findViewById(R.id.prepay_title);
        feeView = findViewById(R.id.prepay_fee_text);
        feeSummaryView = findViewById(R.id.prepay_summary_text);
        feeNoteView = findViewById(R.id.prepay_time_text);
        originFeeView = findViewById(R.id.prepay_old_fee_text);

        protocolTitleView = findViewById(R.id.prepay_protocol_title);
        protocolLinkView = findViewById(R.id.prepay_protocol_url);
        confirmButton = findViewById(R.id.prepay_pub_continuer_button);
        loadingIcon = findViewById(R.id.prepay_pub_continuer_loading_button);
        thirdPayView = findViewById(R.id.prepay_prod_layout);
        thirdPayView.getFinPayDelegate().setState(2);
        loadingStateView = findViewById(R.id.pre_paymentLoadingStateView);
        this.protocolCheckBox = findViewById(R.id.prepay_protocol_checkbox);
        protocolLinkView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        protocolCheckBox.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void showLoading(IUniversalPayView.Action action, String info) {
        // Any loading state first clears the error container so the two never overlap.
        hideErrorView();

        if (action == IUniversalPayView.Action.GET_PAY_INFO) {
            showLoadingView();
        } else if (action == IUniversalPayView.Action.CLICK_PAY_BTN) {
            startConfirmLoading();
        } else {
            showLoadingView();
        }
    }

    @Override
    public void showErrorView(ErrorMessage message) {
        // hideLoadingView makes mainView visible, so mainView must be hidden after it; reversing
        // the two calls would leave content showing behind the error.
        hideLoadingView();
        mainView.setVisibility(View.GONE);
        errorContainer.setVisibility(VISIBLE);
        errorContainer.removeAllViews();
        // A fresh fail view is built on each call, and removeAllViews above prevents stacking
        // several of them.
        UniversalFailStateView view = new UniversalFailStateView(getContext());
        view.setupView(message);
        errorContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showErrorDialog(ErrorMessage message) {
        showErrorView(message); // 底部显示没有dialog
    }

    @Override
    public void showSuccess() {
        hideErrorView();
        // Restores the default button text and hides the spinner but leaves the button's enabled
        // state unchanged.
        resetConfirmButton();

        errorContainer.setVisibility(GONE);
    }

    @Override
    public void showContent() {
        hideLoadingView();

        // Also turns a status of 3 back into 1 and re-enables the button, so content always
        // appears with a usable confirm button.
        stopConfirmLoading();
        hideErrorView();

        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void update(UniversalViewModel viewModel) {
        if (viewModel == null) {
            return;
        }

        // The model is kept so that toggleProtocol can rerun update and showModel on it later.
        this.viewModel = viewModel;
        // Runs first so mPayModel.status reflects the current protocol state before the channel
        // list is rebuilt.
        updatePayModel();
        setTitle(viewModel.title, viewModel.titleDetail);
        showPayChannels(viewModel);
    }

    @Override
    public void showModel(UniversalViewModel viewModel) {
        if (viewModel == null || viewModel.mPayModel == null) {
            return;
        }

        UniversalViewModel.PayModel payModel = viewModel.mPayModel;

        // Status 1 enables confirm unless a shown protocol is still unchecked. For source 1 a
        // hidden protocol never blocks confirm. Status 2 disables it, status 3
        // shows the spinner, and other values leave the button as it is.
        if (payModel.status == 1) {
            // The checkbox is consulted only when a protocol is shown. Example: source 2, a
            // month-pay channel with status 1 and one contract, checkbox unchecked, gives
            // disableConfirm.
            switch (payParams.source) {
                case 1:
                    if (protocolContainer.getVisibility() != VISIBLE
                            || (protocolCheckBox != null && protocolCheckBox.isSelected())) {
                        stopConfirmLoading();
                    } else {
                        disableConfirm();
                    }
                    break;
                case 2:
                    boolean showProtocol = false;
                    // Repeats the contract-channel test from updatePayModel so the decision
                    // matches the protocol that was shown.
                    for (UniversalPayItemModel item : viewModel.paychannelsModel) {
                        if (isContractChannel(item)) {
                            showProtocol = true;
                            break;
                        }
                    }
                    if (showProtocol) {
                        if (protocolCheckBox == null || !protocolCheckBox.isSelected()) {
                            disableConfirm();
                        } else {
                            stopConfirmLoading();
                        }
                    } else {
                        stopConfirmLoading();
                    }
                    break;
                default:
                    stopConfirmLoading();
                    break;
            }
        } else if (payModel.status == 2) {
            disableConfirm();
        } else if (payModel.status == 3) {
            startConfirmLoading();
        }

        // Text is set only when the button is visible, so a spinner state does not overwrite the
        // label.
        if (confirmButton.getVisibility() == VISIBLE) {
            confirmButton.setText(payModel.buttonText);
        }
    }

    private void updatePayModel() {
        // Starts from the checkbox state; any branch that hides the protocol overrides it with
        // true, so a hidden protocol never blocks payment.
        boolean selected = protocolCheckBox.isSelected();

        switch (payParams.source) {
            case 1:
                // Source 1 shows the protocol only when its URL is non-empty. A title with no URL
                // is treated as no protocol.
                if (viewModel.mProtocolModel != null
                        && !TextUtils.isEmpty(viewModel.mProtocolModel.url)) {
                    showProtocol(viewModel.mProtocolModel.title, viewModel.mProtocolModel.linkText);
                    protocolUrl = viewModel.mProtocolModel.url;
                } else {
                    selected = hideProtocol();
                }
                break;
            case 2:
                String text = "";
                boolean contract = false;
                // Only the first matching channel and its first contract supply the link text and
                // URL.
                for (UniversalPayItemModel item : viewModel.paychannelsModel) {
                    if (isContractChannel(item)) {
                        contract = true;
                        text = item.contracts.get(0).name;
                        protocolUrl = item.contracts.get(0).url;
                        break;
                    }
                }

                if (contract) {
                    // The title comes from a fixed string, unlike source 1 where the server
                    // supplies it.
                    showProtocol(context.getString(R.string.universal_pay_contract_title), text);
                } else {
                    selected = hideProtocol();
                }
                break;
            default:
                selected = hideProtocol();
                break;
        }

        // Status 1 means confirm may be enabled and 2 means disabled; showModel reads this value.
        // Example: source 1 with a URL and checkbox unchecked gives status 2.
        if (selected) {
            viewModel.mPayModel.status = 1;
        } else {
            viewModel.mPayModel.status = 2;
        }
    }

    /**
     * 是否是签约协议支付渠道
     */
    private boolean isContractChannel(UniversalPayItemModel item) {
        // A channel counts only if it is the month-pay channel, its status is 1 and it carries at
        // least one contract; a null or empty contract list excludes it.
        return item.id == UniversalPayChannelManager.CHANNEL_MONTH_PAY
                && item.getStatus() == 1
                && item.contracts != null
                && item.contracts.size() > 0;
    }

    private void showProtocol(String title, String link) {
        protocolContainer.setVisibility(VISIBLE);
        protocolTitleView.setText(title);
        protocolLinkView.setText(link);
    }

    private boolean hideProtocol() {
        // Returns true so callers can treat a hidden protocol as already accepted in one
        // assignment.
        protocolContainer.setVisibility(GONE);
        return true;
    }

    @Override
    public void setPayParams(UniversalPayParams payParams) {
        this.payParams = payParams;
        // The stored choice is applied here, before update reads the checkbox in updatePayModel.
        restoreProtocolSelection();
    }

    /**
     * 读取上次用户的选择的预付费协议
     */
    private void restoreProtocolSelection() {
        if (payParams.isPrepay) {
            // Defaults to unchecked when nothing was stored; non-prepay params leave the checkbox
            // as it is.
            protocolCheckBox.setSelected(PreferenceUtil.getBoolean(context,
                    "IsSeclectdPrepayProtocol", false));
        }
    }

    @Override
    public FinPayDelegate getFinPayDelegate() {
        return thirdPayView.getFinPayDelegate();
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        // Inverted on purpose: enabling the view turns interception off, and disabling it turns
        // interception on.
        this.setIntercept(!enabled);
    }

    /**
     * 设置标题，如果参数为空字符串或者默认文案，显示默认标题
     * 如果副标题有，显示，反之则隐藏
     */
    private void setTitle(CharSequence title, CharSequence subTitle) {
        CharSequence defaultTitle = getResources().getString(R.string.global_pre_pay_title);
        // An empty title or one equal to the generic pre_pay_title_text string both fall back to
        // the global default title.
        if (title == null || TextUtils.isEmpty(title.toString()) ||
                TextUtils.equals(title, getResources().getString(R.string.pre_pay_title_text))) {
            title = defaultTitle;
        }
        setTextOrHide(titleView, title);
        setTextOrHide(subtitleView, subTitle);
    }

    private void setTextOrHide(TextView textView, CharSequence charStyle) {
        // Null and empty text both hide the view rather than showing an empty line.
        if (charStyle == null || TextUtils.isEmpty(charStyle.toString())) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            textView.setText(charStyle);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any event or analytics is sent.
        if (ClickUtil.isFastClick()) {
            return;
        }


        int id = v.getId();
        if (id == R.id.prepay_pub_continuer_button) {
            if (eventSubject != null) {
                // Confirm only emits an agree event; payment itself is left to whoever subscribes
                // to the subject.
                eventSubject.onNext(ProtocolEvent.AgreeEvent.INSTANCE);
            }

            Map<String, Object> map = new HashMap<>();
            if (payParams != null) {
                // Prepay flows always report source 1, whatever payParams.source holds.
                map.put("source",
                        payParams.isPrepay ? 1 : payParams.source);
            }
            map.put("pay_channel", payChannelId);
            map.put("pay_model", 1);
            map.put("status", needSign);

            Analytics.trackEvent("kf_bubble_prePay_ok_ck", map);
        } else if (id == R.id.prepay_protocol_checkbox) {
            // Toggling is ignored while the confirm spinner runs. The stored preference follows
            // the new checkbox state, so a later restore matches the user's last choice.
            if (!isLoading) {
                toggleProtocol();

                if (payParams.isPrepay) {
                    PreferenceUtil.putBoolean(context,
                            "IsSeclectdPrepayProtocol", protocolCheckBox.isSelected());
                }
            }
        } else if (id == R.id.prepay_protocol_url) {
            if (eventSubject != null) {
                // Sends the URL held at the time of the click, which may be null if no protocol
                // was ever shown.
                eventSubject.onNext(new ProtocolEvent.ProtocolBtnClick(protocolUrl));
            }
        } else if (id == R.id.sign_pub_close_button) {
            if (eventSubject != null) {
                // Closing is reported as a disagree event rather than dismissing the panel here.
                eventSubject.onNext(ProtocolEvent.DisagreeEvent.INSTANCE);
            }
        }
    }

    private void showLoadingView() {

        // Confirm, main, close and footer are all hidden so only the loading state view stays
        // visible.
        confirmButton.setVisibility(View.GONE);

        mainView.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        // Skips re-entering the loading state when it is already visible, so repeated calls do not
        // restart it.
        if (loadingStateView.getVisibility() != View.VISIBLE) {

            RotateAnimation animation =
                    new RotateAnimation(0f, 359f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setFillAfter(true);
            animation.setInterpolator(new LinearInterpolator());

            loadingStateView.showState(UniversalLoadingStateView.State.LOADING_STATE);
            loadingStateView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        // Undoes every visibility change made by showLoadingView, including making the confirm
        // button visible again.
        loadingStateView.clearAnimation();
        loadingStateView.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showModelWithTitle(UniversalViewModel universalViewModel, String fee) {
        // Without a fee message nothing is updated, leaving any earlier fee text in place.
        if (universalViewModel.mPrePayFeeMessage == null) {
            return;
        }

        // With no override fee, the message fee is shown and the original-fee line is cleared.
        // Example: fee "12.00" and message fee "15.00" show 12.00 plus a struck-through 15.00 line
        // when isOriginShow is true.
        if (TextUtils.isEmpty(fee)) {
            feeView.setText(universalViewModel.mPrePayFeeMessage.fee);
            originFeeView.setText("");
        } else {
            feeView.setText(fee);
            if (payParams.isOriginShow) {
                originFeeView.setText(
                        HighlightUtil.strikethrough(
                                getResources()
                                        .getString(
                                                R.string.universal_pay_origin_fee,
                                                universalViewModel.mPrePayFeeMessage.fee)));
            }
        }

        feeSummaryView.setText(universalViewModel.mPrePayFeeMessage.summary);
        feeNoteView.setText(universalViewModel.mPrePayFeeMessage.note);
    }

    private void showPayChannels(UniversalViewModel universalViewModel) {
        List<UniversalPayItemModel> payChannels = universalViewModel.paychannelsModel;
        List<UniversalPayItemModel> visibleChannels = new ArrayList<>();
        // Scope channels are listed before mode channels; when both lists are empty the whole
        // channel section is hidden and the method returns early.
        List<UniversalPayItemModel> scopeChannels =
                UniversalViewModel.getScopeChannels(payChannels);
        List<UniversalPayItemModel> modeChannels =
                UniversalViewModel.getModeChannels(payChannels);
        if (CheckNullUtil.checkListEmpty(scopeChannels)
                && CheckNullUtil.checkListEmpty(modeChannels)) {
            thirdPayView.setVisibility(GONE);
            return;
        } else {
            visibleChannels.addAll(scopeChannels);
            visibleChannels.addAll(modeChannels);
        }

        //保证选中一个支付方式
        if (payChannels != null && payChannelId == 0) {
            for (UniversalPayItemModel item : payChannels) {
                if (item != null && item.getStatus() == 1) {
                    payChannelId = item.id;
                    break;
                }
            }
        }

        //曝光
        if (firstShow) {
            String realNameStatus = "";
            boolean defaultChecked = false;
            //月付是否实名
            if (payChannels != null && !realNameChecked) {
                for (UniversalPayItemModel item : payChannels) {
                    if (item != null && item.id == UniversalPayChannelManager.CHANNEL_MONTH_PAY) {
                        realNameChecked = true;
                        realNameStatus = item.realNameStatus;
                        defaultChecked = item.getStatus() == 1;
                        needSign = item.needSign;
                        break;
                    }
                }
            }

            Map<String, Object> map = new HashMap<>();
            map.put("pay_channel", payChannelId);
            map.put("pay_model", 1);
            map.put("status", needSign);
            Analytics.trackEvent("kf_bubble_prePay_sw", map);
            Map<String, Object> monthPayMap = new HashMap<>();


            // The month-pay event is sent only when a month-pay channel was found in the lookup
            // above.
            if (realNameChecked) {
                monthPayMap.put("realname_name", realNameStatus);
                monthPayMap.put("default_checkbox", defaultChecked);
                monthPayMap.put("status", needSign);
                Analytics.trackEvent("kf_bubble_prePay_monthPay_sw", monthPayMap);
            }

            firstShow = false;
        }

        thirdPayView.setVisibility(VISIBLE);
        // A new listener is set on each call, so clicks always act on the current payParams and
        // subject.
        thirdPayView.setItemClickListener(new PayItemListener() {
            @Override
            public void onItemClick(int position, UniversalPayItemModel item) {
                // Status 1 with canCancel asks to turn the method off, status 2 asks to turn it
                // on, and status 3 opens the item's URL; in the first two cases a spinner is shown
                // until showContent clears it.
                switch (item.getStatus()) {
                    case 1:
                        if (item.canCancel) {
                            thirdPayView.setLoadingItem(position);
                            if (eventSubject != null) {
                                eventSubject.onNext(new ProtocolEvent.ProtocolPayMethodChange(item.id, false));
                            }
                            showLoading(IUniversalPayView.Action.CLICK_PAY_BTN, context.getString(R.string.universal_pay_loading));
                        }
                        break;
                    case 2:
                        if (eventSubject != null) {
                            thirdPayView.setLoadingItem(position);
                            eventSubject.onNext(new ProtocolEvent.ProtocolPayMethodChange(item.id, true));
                            showLoading(IUniversalPayView.Action.CLICK_PAY_BTN, context.getString(R.string.universal_pay_loading));
                        }
                        break;
                    case 3:
                        if (eventSubject != null) {
                            eventSubject.onNext(new ProtocolEvent.ProtocolPayMethodClick(item.id,
                                    item.url));
                        }
                        break;
                    default:
                }

                // Selection and analytics update for every click, even when the status matched no
                // case or no event was sent.
                payChannelId = item.id;
                needSign = item.needSign;

                Map<String, Object> map = new HashMap<>();
                map.put("pay_channel", payChannelId);
                if (payParams != null) {
                    map.put("source",
                            payParams.isPrepay ? 1 : payParams.source);
                }
                map.put("pay_model", 1);
                map.put("status", needSign);
                Analytics.trackEvent("kf_bubble_prePay_item_ck", map);
            }
        });

        // Channels are passed only after the listener is set, with amounts taken from the same
        // model.
        thirdPayView.setPayChannels(visibleChannels);
        thirdPayView.setPayParams(payParams);
        thirdPayView.setPayAmount(universalViewModel.mShouldPayFee);
        thirdPayView.setDiscountAmount(universalViewModel.mPromoFee);
    }

    private void toggleProtocol() {
        // After the flip the whole model is recomputed, so status and button follow the new
        // checkbox state. Nothing else runs when the model or its parts are null.
        protocolCheckBox.setSelected(!protocolCheckBox.isSelected());
        if (viewModel != null && viewModel.mPayModel != null && viewModel.paychannelsModel != null) {
            update(viewModel);
            showModel(viewModel);
            Analytics.trackEvent("kf_bubble_prePay_agree_ck");
        }
    }

    private void hideErrorView() {
        errorContainer.setVisibility(GONE);
        // Removing children frees any fail view added by showErrorView.
        errorContainer.removeAllViews();
    }

    private void startConfirmLoading() {
        isLoading = true;
        confirmButton.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingIcon.getDrawable()).start();

        if (viewModel != null && viewModel.mPayModel != null) {
            // Status 3 marks the spinner state; stopConfirmLoading later turns it back into 1.
            viewModel.mPayModel.status = 3;
        }
    }

    private void stopConfirmLoading() {
        isLoading = false;
        loadingIcon.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(true);

        if (viewModel != null && viewModel.mPayModel != null) {
            // Only the spinner status is reverted; a status of 2 is kept even though the button is
            // re-enabled.
            if (viewModel.mPayModel.status == 3) {
                viewModel.mPayModel.status = 1;
            }
        }
    }

    private void disableConfirm() {
        // Leaves mPayModel.status untouched, so the model and button may disagree until the next
        // update.
        isLoading = false;
        loadingIcon.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
    }

    private void resetConfirmButton() {
        isLoading = false;
        loadingIcon.setVisibility(View.GONE);
        confirmButton.setVisibility(View.VISIBLE);
        // Resets the text to the default confirm label, replacing any buttonText set by showModel.
        confirmButton.setText(R.string.universal_pay_confirm_title);
    }

    @Override
    public void setPublishSubject(PublishSubject<ProtocolEvent> eventSubject) {
        this.eventSubject = eventSubject;
    }

    @Override
    public View getView() {
        return this;
    }
}
