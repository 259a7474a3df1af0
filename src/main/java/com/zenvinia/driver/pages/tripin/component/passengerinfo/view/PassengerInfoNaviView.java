/*
 * A compact passenger panel for navigation mode, inflated into itself. PassengerInfoView owns it
 * and forwards most of its contract calls to it. The from and to addresses are only stored when
 * set. Each call to setVisibility(VISIBLE) shows one of them, picked by the current order's
 * status. Call and chat taps are sent to the presenter, so setPresenter must run before the first
 * tap.
 */
package com.zenvinia.driver.pages.tripin.component.passengerinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.im.ImUnReadMsgCountView;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.pages.orderflow.ordercontrol.core.store.OrderControlStore;
import com.zenvinia.driver.pages.tripin.component.overtime.OvertimeInfo;
import com.zenvinia.driver.pages.tripin.component.passengerinfo.presenter.PassengerInfoPresenter;
import com.zenvinia.driver.pages.tripin.component.passengerinfo.presenter.ViewType;
import com.zenvinia.driver.util.ContactButtonHelper;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

public class PassengerInfoNaviView extends LinearLayout implements View.OnClickListener, PassengerInfoContract {

    private KfTextView statusText;
    private KfTextView travelDetailButton;
    private KfTextView addressText;
    private RelativeLayout messageEntry;
    private View callButton;
    private PassengerInfoPresenter presenter;
    private ImUnReadMsgCountView unreadCountView;
    private String fromAddress;
    private String toAddress;


    public PassengerInfoNaviView(Context context) {
        super(context);
        initViews();
    }

    public PassengerInfoNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public PassengerInfoNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public PassengerInfoNaviView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {
        inflate(getContext(), R.layout.pas_passenger_info_navi_mode_view, this);
        statusText = findViewById(R.id.title);
        travelDetailButton = findViewById(R.id.go_travel_detail_btn);
        addressText = findViewById(R.id.passenger_address);
        // The call button and the message entry both use this view as their click listener, and
        // onClick tells them apart by id.
        callButton = findViewById(R.id.call);
        callButton.setOnClickListener(this);
        messageEntry = (RelativeLayout) findViewById(R.id.message_entry);
        messageEntry.setOnClickListener(this);
        unreadCountView = (ImUnReadMsgCountView) findViewById(R.id.unread_msg_count_view);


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
        // Only stored: the address text is written the next time setVisibility(VISIBLE) runs, so
        // it must be set before the view is shown to appear.
        fromAddress = fromAdd;
    }

    @Override
    public void setToAdd(String toAdd) {
        toAddress = toAdd;
    }

    @Override
    public void clearUnreadCount() {
        unreadCountView.release();
    }

    @Override
    public void setIMSessionId(long sessionId) {
        unreadCountView.setSessionId(sessionId);
    }

    @Override
    public void switchViewType(ViewType type) {

    }

    @Override
    public void bindChatContact(NOrderInfo.ContactBtnControlInfo contact) {
        // The tracking callback records a chat click tagged order_serving; the same tag is used by
        // the normal-mode panel.
        ContactButtonHelper.bindChatButton(messageEntry, unreadCountView, this, contact, new Runnable() {
            @Override
            public void run() {
                TrackUtil.trackChatClick("order_serving");
            }
        });
    }

    @Override
    public void bindCallContact(NOrderInfo.ContactBtnControlInfo contact) {
        ContactButtonHelper.bindCallButton(callButton, this, contact, new Runnable() {
            @Override
            public void run() {
                TrackUtil.trackCallClick("order_serving");
            }
        });
    }

    @Override
    public void setGoTravelDetailBtnClickListener(View.OnClickListener listener) {
        travelDetailButton.setOnClickListener(listener);
    }


    @Override
    public void updateOvertime(OvertimeInfo overtimeInfo, boolean show) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call:
                Logger.getInstance().info("PassengerInfoNaviView   call  phone");
                // Assumes setPresenter has already been called; a null presenter here would throw.
                presenter.callPassenger();
                break;
            case R.id.message_entry:
                presenter.openChat();
                break;
            default:
                break;
        }

    }

    @Override
    public void setTitleRes(int stringRes) {
        statusText.setText(stringRes);

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The address is refreshed on every show, not on hide, and only when a current order
        // exists; otherwise the old text stays.
        if (visibility == VISIBLE) {
            NOrderInfo orderInfo = OrderControlStore.getInstance().getCurrentOrder();
            if (orderInfo != null) {
                String addr = "";
                // 按订单状态展示起点或终点
                switch (orderInfo.mStatus) {
                    // Status 1 shows the pickup address and status 4 the destination address; any
                    // other status clears the text to an empty string, as does a null or empty
                    // address.
                    case 1:
                        addr = fromAddress;
                        break;
                    case 4:
                        addr = toAddress;
                        break;
                    default:
                        break;
                }
                addressText.setText(StringUtil.isEmpty(addr) ? "" : addr);
            }

        }
    }

    @Override
    public View getView() {
        return this;
    }
}
