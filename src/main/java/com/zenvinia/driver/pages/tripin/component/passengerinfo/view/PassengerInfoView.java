/*
 * The main passenger panel, inflated into itself or into a caller-given parent. It holds an
 * embedded PassengerInfoNaviView from the same layout and forwards presenter, addresses, chat and
 * call bindings, session id, title and detail-button listener to it, so both modes show the same
 * data. switchViewType shows the normal container, the navigation panel or the
 * navigation-completed panel. updateOvertime turns OvertimeInfo bar data into the state of the
 * price safeguard view. Taps on call and chat go to the presenter.
 */
package com.zenvinia.driver.pages.tripin.component.passengerinfo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.im.ImUnReadMsgCountView;
import com.zenvinia.driver.orderserving.model.NOrderInfo;
import com.zenvinia.driver.pages.orderflow.ordercontrol.core.store.OrderControlStore;
import com.zenvinia.driver.pages.tripin.component.overtime.OvertimeInfo;
import com.zenvinia.driver.pages.tripin.component.overtime.PriceSafeguardView;
import com.zenvinia.driver.pages.tripin.component.passengerinfo.presenter.PassengerInfoPresenter;
import com.zenvinia.driver.pages.tripin.component.passengerinfo.presenter.ViewType;
import com.zenvinia.driver.rating.util.NameSplitter;
import com.zenvinia.driver.util.ContactButtonHelper;
import com.zenvinia.driver.util.PhoneUtil;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

public class PassengerInfoView extends FrameLayout implements OnClickListener, PassengerInfoContract {
    private ImageView callButton;
    private RelativeLayout chatButton;
    private KfTextView nicknameText;
    private KfTextView driverNumText;
    private KfTextView titleText;
    private KfTextView travelDetailButton;
    private View fromContainer;
    private KfTextView fromText;
    private View toContainer;
    private KfTextView toText;
    private View normalViewContainer;
    private PassengerInfoNaviView naviView;
    private View naviCompletedView;

    private Context context;
    private PassengerInfoPresenter presenter;
    private ImUnReadMsgCountView unreadCountView;
    public PassengerInfoView(Context context) {
        super(context);
        initView(context);
    }

    public PassengerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PassengerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PassengerInfoView(Context context, ViewGroup parent, String tag) {
        super(context);
        // A null parent falls back to this view. With a real parent, the layout and every
        // looked-up child live in that parent, not in this FrameLayout.
        initViewWithParent(context, parent == null ? this : parent);
    }

    private void initView(Context context) {
        initViewWithParent(context, this);
    }

    private void initViewWithParent(Context context, ViewGroup parent) {
        this.context = context;
        inflate(context, R.layout.pas_passenger_info_view, parent);
        titleText = (KfTextView) parent.findViewById(R.id.title);
        travelDetailButton = (KfTextView) parent.findViewById(R.id.go_travel_detail_btn);
        nicknameText = (KfTextView) parent.findViewById(R.id.nickname_text);
        driverNumText = (KfTextView) parent.findViewById(R.id.driver_num_text);
        callButton = (ImageView) parent.findViewById(R.id.call);
        chatButton = (RelativeLayout) parent.findViewById(R.id.message_entry);
        unreadCountView = (ImUnReadMsgCountView) parent.findViewById(R.id.unread_msg_count_view);
        fromContainer = parent.findViewById(R.id.from_container);
        fromText = (KfTextView) parent.findViewById(R.id.from_text);
        toContainer = parent.findViewById(R.id.to_container);
        toText = (KfTextView) parent.findViewById(R.id.to_text);
        normalViewContainer = parent.findViewById(R.id.normal_view_container);
        naviView = (PassengerInfoNaviView) parent.findViewById(R.id.navi_layout);
        naviCompletedView = parent.findViewById(R.id.navi_complete_layout);
        // PhoneUtil is initialised with the context on every build of this view.
        PhoneUtil.init(context);
        bindClicks();

    }

    private void bindClicks() {
        callButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
    }

    @Override
    public void setPresenter(PassengerInfoPresenter presenter) {
        this.presenter = presenter;
        // Forwarding the presenter lets taps in the navigation panel reach the same presenter;
        // both panels need it before their first tap.
        naviView.setPresenter(presenter);
    }

    @Override
    public void setNickName(String nickName) {
        // Reads the first two entries of the split result. The first is shown as the nickname; an
        // empty second entry hides the driver number line. A null result leaves both texts
        // unchanged.
        String[] nicks = NameSplitter.split(nickName);
        if (nicks != null) {
            nicknameText.setText(nicks[0]);
            if (!TextUtils.isEmpty(nicks[1])) {
                driverNumText.setText(nicks[1]);
                driverNumText.setVisibility(View.VISIBLE);
            } else {
                driverNumText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFromAdd(String fromAdd) {
        // An empty address hides the whole pickup row, while the raw value is still passed on so
        // the navigation panel stores the same input.
        if (!StringUtil.isEmpty(fromAdd)) {
            fromText.setText(fromAdd);
            fromContainer.setVisibility(View.VISIBLE);
        } else {
            fromContainer.setVisibility(View.GONE);
        }
        naviView.setFromAdd(fromAdd);
    }

    @Override
    public void setToAdd(String toAdd) {
        if (!StringUtil.isEmpty(toAdd)) {
            toText.setText(toAdd);
            toContainer.setVisibility(View.VISIBLE);
        } else {
            toContainer.setVisibility(View.GONE);
        }
        naviView.setToAdd(toAdd);
    }

    @Override
    public void clearUnreadCount() {
        unreadCountView.release();
        naviView.clearUnreadCount();
    }

    @Override
    public void setIMSessionId(long sessionId) {
        unreadCountView.setSessionId(sessionId);
        naviView.setIMSessionId(sessionId);
    }

    @Override
    public void bindChatContact(NOrderInfo.ContactBtnControlInfo contact) {
        ContactButtonHelper.bindChatButton(chatButton, unreadCountView, this, contact, new Runnable() {
            @Override
            public void run() {
                TrackUtil.trackChatClick("order_serving");
            }
        });
        naviView.bindChatContact(contact);
    }

    @Override
    public void bindCallContact(NOrderInfo.ContactBtnControlInfo contact) {
        ContactButtonHelper.bindCallButton(callButton, this, contact, new Runnable() {
            @Override
            public void run() {
                TrackUtil.trackCallClick("order_serving");
            }
        });
        naviView.bindCallContact(contact);
    }

    @Override
    public void setGoTravelDetailBtnClickListener(View.OnClickListener listener) {
        travelDetailButton.setOnClickListener(listener);
        naviView.setGoTravelDetailBtnClickListener(listener);
    }

    @Override
    public void setTitleRes(int res) {
        titleText.setText(res);
        naviView.setTitleRes(res);
    }

    @Override
    public void updateOvertime(OvertimeInfo overtimeInfo, boolean show) {
        try {
            // The lookup searches only this view's own subtree, not a parent passed at
            // construction; when nothing is found the method returns without changes.
            PriceSafeguardView v = findViewById(R.id.price_safe_guard);
            if (v == null) {
                return;
            }
            // When the flag is true, the bar is hidden and reset to its undefined state whatever
            // the info holds.
            if (show) {
                v.setVisibility(View.GONE);
                v.showUndefined(true);
                return;
            }
            if (overtimeInfo != null && overtimeInfo.data != null && overtimeInfo.data.barInfo != null) {
                v.setVisibility(View.VISIBLE);
                OvertimeInfo.Data.BarInfo barInfo = overtimeInfo.data.barInfo;
                switch (barInfo.barStatus) {
                    // Status 1 shows the in-progress state with the head icon and bar text. Status
                    // 2 adds the background image, price text and unit. Any other status hides the
                    // bar and resets it.
                    case 1:
                        v.showProcessing(barInfo.headIconImgUrl, barInfo.barText,true);
                        break;
                    case 2:
                        v.showFinished(barInfo.headIconImgUrl, barInfo.animCoinImgUrl, barInfo.barText, barInfo.barPriceText, barInfo.barPriceUnit,true);
                        break;
                    default:
                        v.setVisibility(View.GONE);
                        v.showUndefined(true);
                        break;
                }
            } else {
                // Missing data only hides the bar, without the undefined reset used for an unknown
                // status.
                v.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void switchViewType(ViewType type) {
        switch (type) {
            case NOMAl_VIEW:
                normalViewContainer.setVisibility(View.VISIBLE);
                // Hiding the navigation panel here does not refresh its address; only a VISIBLE
                // call does.
                naviView.setVisibility(View.GONE);
                naviCompletedView.setVisibility(View.GONE);
                break;
            case NAV_VIEW:
                normalViewContainer.setVisibility(View.GONE);
                NOrderInfo orderInfo = OrderControlStore.getInstance().getCurrentOrder();
                // Status 4 shows the completed panel instead of the navigation panel. With no
                // current order, or any other status, the navigation panel is shown, and its
                // setVisibility(VISIBLE) rewrites its address line.
                if (orderInfo != null && orderInfo.mStatus == 4) {
                    naviView.setVisibility(View.GONE);
                    naviCompletedView.setVisibility(View.VISIBLE);
                } else {
                    naviView.setVisibility(View.VISIBLE);
                    naviCompletedView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call:
                // Requires setPresenter to have run first. The navigation panel's buttons use the
                // same ids, but it handles its own taps.
                presenter.callPassenger();
                break;
            case R.id.message_entry:
                presenter.openChat();
                break;
            default:
                break;
        }
    }
}
