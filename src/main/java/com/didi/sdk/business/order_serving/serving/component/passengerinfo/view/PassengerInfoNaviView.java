/*
 * Shows a compact passenger strip for navigation mode: a status line, one address line, and either
 * the call and chat buttons or a more-details button. Values arrive through the
 * PassengerInfoViewContract setters, usually forwarded from PassengerInfoView. The addresses are
 * only stored by setFromAdd and setToAdd, and are written to the screen when
 * setVisibility(VISIBLE) runs, which picks one of them by the cached order's status category.
 * setStatusText also reads the current order from OrderCache rather than relying on its argument
 * alone. Clicks on the call and chat buttons go to the presenter given by setPresenter.
 */
package com.didi.sdk.business.order_serving.serving.component.passengerinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.sdk.business.api.IMServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.serving.component.overtime.OvertimeInfo;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter.PassengerInfoPresenter;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter.ViewType;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.view.contact.ContactButtonHelper;
import com.didi.sdk.foundation.im.ImUnReadMsgCountView;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;

public class PassengerInfoNaviView extends LinearLayout implements View.OnClickListener, PassengerInfoViewContract {
    private KfTextView moreDetailView;
    private KfTextView statusText;
    private KfTextView addressText;

    /**
     * Kept only so that setVisibility can choose one of them later; setting them does not redraw
     * addressText.
     */
    private String fromAddress;
    private String toAddress;

    private View phoneButton;
    private RelativeLayout imButtonLayout;
    private ImUnReadMsgCountView imUnReadView;

    private PassengerInfoPresenter presenter;
    private LinearLayout imAndPhoneLayout;

    public PassengerInfoNaviView(Context context) {

        super(context);
        initView();
    }

    public PassengerInfoNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PassengerInfoNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }


    /**
     * Every constructor ends here, so the child views exist before any setter runs. The call and
     * im views get this view as their click listener, and onClick routes their clicks.
     */
    private void initView() {
        inflate(getContext(), R.layout.kf_view_passenger_info_nav, this);
        statusText = findViewById(R.id.statusText);
        addressText = findViewById(R.id.addressText);
        phoneButton = findViewById(R.id.call);
        phoneButton.setOnClickListener(this);
        imButtonLayout = findViewById(R.id.im);
        imButtonLayout.setOnClickListener(this);
        imUnReadView = findViewById(R.id.im_unread);
        moreDetailView = findViewById(R.id.moreDetailBtn);
        imAndPhoneLayout = findViewById(R.id.im_and_phone_layout);
    }

    public void setMoreDetailVisible(int visible) {
        moreDetailView.setVisibility(visible);
    }

    public void setImAndPhoneVisible(int visible) {
        imAndPhoneLayout.setVisibility(visible);
    }

    @Override
    public void setPresenter(PassengerInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setNickName(String nickName) {
    }

    @Override
    public void setFromAdd(String fromAdd) {
        this.fromAddress = fromAdd;

    }

    @Override
    public void setToAdd(String toAdd) {
        this.toAddress = toAdd;
    }

    @Override
    public void resetImUnReadCount() {
        imUnReadView.resetCount();
    }

    @Override
    public void setIMSessionId(long sessionId) {
        imUnReadView.setSessionId(sessionId);
    }

    @Override
    public void bindImButton(IMServiceProvider.ContactBtnControlInfo contactBtnControlInfo) {
        // The helper receives the chat layout, its unread badge, this view as the click listener,
        // and a runnable that records a chat click tagged order_serving.
        ContactButtonHelper.bindContactButton(imButtonLayout, imUnReadView, this, contactBtnControlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackImClickByType("order_serving");
            }
        });
    }

    @Override
    public void bindPhoneButton(IMServiceProvider.ContactBtnControlInfo contactBtnControlInfo) {
        ContactButtonHelper.bindButtonWithControl(phoneButton, this, contactBtnControlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackPhoneClickByType("order_serving");
            }
        });
    }

    @Override
    public void setGoTravelDetailBtnClickListener(OnClickListener onClickListener) {
        moreDetailView.setOnClickListener(onClickListener);
    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void hideTip() {

    }

    @Override
    public void switchViewType(ViewType viewType) {

    }

    @Override
    public void onClick(View v) {
        // Both buttons share one listener and are told apart by view id. presenter must have been
        // set first, because it is called directly.
        if (v.getId() == R.id.im) {
            presenter.openChat();
        } else if (v.getId() == R.id.call) {
            Logger2.getInstance().log("PassengerInfoNaviView   call  phone");
            presenter.callPassenger();
        }
    }

    @Override
    public void updatePriceSafeguard(OvertimeInfo overtimeInfo, boolean needReset) {

    }

    @Override
    public void updatePriceGetPassenger(OvertimeInfo overtimeInfo, boolean needReset) {

    }

    @Override
    public void setStatusText(CharSequence charSequence) {
        // The caller's text is replaced when the cached order is at status category 4 and is a
        // reservation. In that case the text from buildStatusText is shown with the details
        // button, and the call and chat buttons are hidden. In every other case the passed text is
        // kept and the buttons swap back.
        if (isOrderInService()) {
            charSequence = buildStatusText();
            setMoreDetailVisible(VISIBLE);
            setImAndPhoneVisible(GONE);
        } else {
            setMoreDetailVisible(GONE);
            setImAndPhoneVisible(VISIBLE);
        }

        statusText.setText(charSequence);
    }

    /**
     * Returns null when no order is cached, which clears the status line. Otherwise the result is
     * a fixed prefix plus the passenger nickname. For a carpool order with a non-blank
     * passengerCount, a separator, the count and a unit character follow; for example, a count of
     * "2" appends " · 2" and then the unit.
     */
    private CharSequence buildStatusText() {
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo == null) {
            return null;
        }

        StringBuilder statusTextBuilder = new StringBuilder("去送" + orderInfo.mPsgNickName);

        if (!SpannableUtilsKt.isBlankText(orderInfo.passengerCount) && orderInfo.isCarPool()) {
            statusTextBuilder.append(" · ")
                    .append(orderInfo.passengerCount).append("人");
        }

        return statusTextBuilder.toString();
    }

    private boolean isOrderInService() {
        NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        if (orderInfo == null) {
            return false;
        }
        return orderInfo.getStatusCategory() == 4 && orderInfo.isReservationOrder();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Refreshes the single address line each time the view is made visible. Status category 1
        // or -2 shows the stored from address, and 4 shows the to address. Any other category, or
        // a blank chosen address, shows an empty string. When there is no cached order, or the
        // view is being hidden, the text stays as it was.
        if (visibility == View.VISIBLE) {
            NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
            if (orderInfo != null) {
                String addressToShow = null;
                if (orderInfo.getStatusCategory() == 1
                        || orderInfo.getStatusCategory() == -2) {
                    addressToShow = fromAddress;
                } else if (orderInfo.getStatusCategory() == 4) {
                    addressToShow = toAddress;
                }
                addressText.setText(SpannableUtilsKt.isBlankText(addressToShow) ? "" : addressToShow);
            }
        }
    }

    @Override
    public View getView() {
        return this;

    }


}
