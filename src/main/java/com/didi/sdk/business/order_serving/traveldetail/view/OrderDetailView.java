/*
 * Renders one order card from an NTripInfoResponse.OrderInfo: passenger name and count, route, IM
 * and phone buttons, a grid of operation buttons, a status line and a price. bindOrder runs these
 * steps in a fixed order, and each step returns early when its data is missing, leaving the
 * inflated layout as it is. Operation rows are appended to operationContainer on every bind. The
 * contact step calls presenter.findOrder, so setPresenter has to come before bindOrder.
 */
package com.didi.sdk.business.order_serving.traveldetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.ContactConfigManager;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailContract;
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailFragment;
import com.didi.sdk.business.order_serving.tripend.model.NTripInfoResponse;
import com.didi.sdk.business.order_serving.tripend.rating.util.RatingNameSplitter;
import com.didi.sdk.business.view.contact.ContactButtonHelper;
import com.didi.sdk.foundation.im.ImUnReadMsgCountView;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.KfTextView;

import java.util.List;

public class OrderDetailView extends LinearLayout {

    private KfTextView nameView;
    private KfTextView countView;

    private KfTextView fromView;
    private KfTextView toView;
    private LinearLayout operationContainer;

    private ImageView phoneButton;
    private ImageView icon;
    private ImUnReadMsgCountView imCountView;
    private View imButton;

    private LinearLayout priceContainer;
    private KfTextView priceView;

    private ImageView statusIcon;
    private KfTextView statusText;

    private OnClickListener imClickListener;
    private OnClickListener phoneClickListener;
    private TravelDetailContract.ContractPresenter presenter;

    private View routeContainer;

    private View fromIcon;
    private View toIcon;


    public OrderDetailView(Context context) {
        super(context);
        initViews(context);
    }

    public OrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OrderDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every constructor calls this, so all view fields are set once construction ends. The layout
     * is inflated into this view, so the lookups search its own children.
     */
    private void initViews(Context context) {
        inflate(context, 2131493689, this);

        nameView = (KfTextView) findViewById(2131299052);
        countView = (KfTextView) findViewById(2131299053);

        fromIcon = findViewById(2131299041);
        fromView = (KfTextView) findViewById(2131299042);
        toIcon = findViewById(2131299044);
        toView = (KfTextView)findViewById(2131299045);
        operationContainer = (LinearLayout) findViewById(2131299049);

        phoneButton = (ImageView) findViewById(2131299050);
        icon = (ImageView) findViewById(2131299047);
        imCountView = (ImUnReadMsgCountView) findViewById(2131299048);
        imButton = findViewById(2131299046);

        routeContainer = findViewById(2131299043);

        statusIcon = (ImageView) findViewById(2131299056);
        statusText = (KfTextView) findViewById(2131299057);

        priceContainer = (LinearLayout)findViewById(2131299054);
        priceView = (KfTextView) findViewById(2131299055);
    }

    /**
     * A null order leaves the card untouched. bindPassenger also binds the contact buttons, so the
     * presenter is used during this call.
     */
    public void bindOrder(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        // passenger
        bindPassenger(orderInfo);
        // route
        bindRoute(orderInfo);
        // operations
        bindOperations(orderInfo);
        // order status
        bindStatus(orderInfo);
        //price
        bindPrice(orderInfo);
    }

    /**
     * Hides the whole route block only when both ends are blank. With one end blank, just that
     * text and its icon are hidden; for example, a set from and a blank to shows a single-line
     * route.
     */
    private void bindRoute(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null) {
            return;
        }
        if (SpannableUtilsKt.isBlankText(orderInfo.order_detail.from) && SpannableUtilsKt.isBlankText(orderInfo.order_detail.to)) {
            routeContainer.setVisibility(View.GONE);
            return;
        }

        if (!SpannableUtilsKt.isBlankText(orderInfo.order_detail.from)) {
            fromView.setText(orderInfo.order_detail.from);
        } else {
            fromView.setVisibility(View.GONE);
            fromIcon.setVisibility(View.GONE);
        }

        if (!SpannableUtilsKt.isBlankText(orderInfo.order_detail.to)) {
            toView.setText(orderInfo.order_detail.to);
        } else {
            toView.setVisibility(View.GONE);
            toIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A null passenger skips both the name and the contact buttons.
     */
    private void bindPassenger(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null || orderInfo.passenger == null)
            return;

        // Element 0 of the pair goes to the name view and element 1 to the count view, formatted
        // together with passenger_count when that is not blank. A null pair leaves both views
        // unchanged, but contact buttons are still bound.
        String[] pair = RatingNameSplitter.split(orderInfo.passenger.nickname);
        if (pair != null) {
            nameView.setText(pair[0]);
            if (SpannableUtilsKt.isBlankText(orderInfo.order_detail.passenger_count)) {
                countView.setText(pair[1]);
            } else {
                countView.setText(countView.getContext().getResources().getString(
                        2131757219, pair[1], orderInfo.order_detail.passenger_count));
            }
        }
        bindContact(orderInfo);
    }

    private void bindContact(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null) {
            return;
        }

        // Looks up the locally known order for this oid; a null result makes bindPhoneButton hide
        // the phone button.
        final NOrderInfo nOrderInfo = presenter.findOrder(orderInfo.order_detail.oid);
        bindPhoneButton(orderInfo, nOrderInfo);
        bindImButton(orderInfo);
    }

    private void bindStatus(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null)
            return;

        NTripInfoResponse.OrderDetail orderDetail = orderInfo.order_detail;

        // Icon and text are shown or hidden together, keyed only on statusTitle. The title is
        // inserted into a string resource rather than shown raw.
        if (SpannableUtilsKt.isBlankText(orderDetail.statusTitle)) {
            statusIcon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(statusText.getContext().getResources().getString(2131757247, orderDetail.statusTitle));
        }
    }

    private void bindPrice(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null)
            return;

        NOrderInfo nOrderInfo = OrderCache.getInstance().getCurrentOrder();

        // Price is hidden when displayPrice is blank, or when the order currently held in
        // OrderCache is a fixed-price type; that check uses the cached current order, not this
        // card's oid.
        if (SpannableUtilsKt.isBlankText(orderInfo.order_detail.displayPrice) || (nOrderInfo != null && nOrderInfo.isFixedPriceType())) {
            priceContainer.setVisibility(View.GONE);
        } else {
            priceContainer.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(orderInfo.order_detail.displayPrice);
        }
    }

    private void bindImButton(final NTripInfoResponse.OrderInfo orderInfo) {
        // IM is offered only when ContactConfigManager has IM enabled and both sid and
        // passenger_id are non-zero. Otherwise the IM button is hidden and nothing else is wired.
        if (!ContactConfigManager.getInstance().isImEnabled() || orderInfo.order_detail.sid == 0 || orderInfo.passenger.passenger_id == 0) {
            imButton.setVisibility(View.GONE);
            return;
        }

        // The listener reads orderInfo at tap time. It builds a fresh NOrderInfo so openChat gets
        // area, car level, status, business id, passenger and order ids, secret key, nickname and
        // head picture.
        imClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo.order_detail != null) {

                    NOrderInfo nOrderInfo = new NOrderInfo();
                    nOrderInfo.area = orderInfo.order_detail.area;
                    nOrderInfo.strive_car_level = orderInfo.order_detail.strive_car_level;
                    nOrderInfo.mStatus = orderInfo.order_detail.status;

                    nOrderInfo.business_id = orderInfo.order_detail.bussines_id;
                    nOrderInfo.passenger_id = orderInfo.passenger.passenger_id;
                    nOrderInfo.mOrderId = orderInfo.order_detail.oid;

                    nOrderInfo.imSecretKey = orderInfo.imSecretKey;
                    // Strip braces from the nickname
                    String tempName = orderInfo.passenger.nickname;
                    // Null or empty names pass through unchanged; otherwise every brace is
                    // removed, so {Ann} becomes Ann.
                    if (!TextUtils.isEmpty(tempName)) {
                        tempName = tempName.replace("{", "");
                        tempName = tempName.replace("}", "");
                    }
                    nOrderInfo.mPsgNickName = tempName;
                    nOrderInfo.mPsgHeadUrl = orderInfo.passenger.headpic;

                    presenter.openChat(nOrderInfo);
                    Logger2.getInstance().log("travel detail call im,oid=" + orderInfo.order_detail.oid);
                }
            }
        };

        // The unread-count view gets a session id, derived from the business id and passenger id,
        // only when the IM control info has a call action.
        if (ContactButtonHelper.hasCallAction(orderInfo.imControlInfo)) {
            imCountView.setSessionId(ContactConfigManager.getInstance().getSessionId(orderInfo.order_detail.bussines_id, orderInfo.passenger.passenger_id));
        }


        // ContactButtonHelper applies imControlInfo to the button and count view, and the runnable
        // records a tracking event tagged order_serving_more.
        ContactButtonHelper.bindContactButton(imButton, imCountView, imClickListener
                , orderInfo.imControlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackImClickByType("order_serving_more");
            }
        });
    }

    private void bindPhoneButton(final NTripInfoResponse.OrderInfo orderInfo, final NOrderInfo orderInfo1) {
        // With no cached order, the phone button is hidden and the IM button gets an 18-pixel
        // right margin. The cast requires imButton's layout params to be
        // LinearLayout.LayoutParams.
        if (orderInfo1 == null) {
            phoneButton.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = imButton.getLayoutParams();
            LinearLayout.LayoutParams params = (LayoutParams) layoutParams;
            params.rightMargin = 18;
            imButton.setLayoutParams(params);
            return;
        }

        // A call is prepared and the click listener created only when phoneControlInfo has a
        // message action. bindButtonWithControl below runs either way, with a runnable that tracks
        // the tap under order_serving_more.
        if (ContactButtonHelper.hasMessageAction(orderInfo.phoneControlInfo)) {
            ApiProvider.getInstance().prepareCall(getContext(), orderInfo1);
            phoneClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.callPassenger(orderInfo.order_detail.oid);
                    Logger2.getInstance().log("travel detail call phone,oid=" + orderInfo.order_detail.oid);
                }
            };
        }
        ContactButtonHelper.bindButtonWithControl(phoneButton, phoneClickListener, orderInfo.phoneControlInfo, new Runnable() {
            @Override
            public void run() {
                ServingTracker.trackPhoneClickByType("order_serving_more");
            }
        });
    }


    // Show with max 3 operations in one row.
    private void bindOperations(NTripInfoResponse.OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.order_detail == null || orderInfo.operations == null) {
            return;
        }

        final int size = orderInfo.operations.size();
        int numInRow = 3;
        // One operation gives one per row, two or four give two per row, and any other count gives
        // three per row. For example, 5 operations make rows of 3 and 2, the second padded with
        // one invisible cell, while 0 operations add no rows.
        if (size == 1) {
            numInRow = 1;
        } else if (size == 2 || size == 4) {
            numInRow = 2;
        }

        // Each pass inflates a row layout into operationContainer, then adds one group covering
        // operations from start to start+groupSize. groupSize is short only on the last row; with
        // size 5 and start 3, min(5, 6) - 3 = 2.
        for (int start = 0; start < size;) {
            addOperationRow();
            final String oid = orderInfo.order_detail.oid;
            final List<NTripInfoResponse.Operation> operations = orderInfo.operations;
            final int groupStart = start;
            final int groupSize = Math.min(size, start + numInRow) - groupStart;
            final int row = numInRow;
            addOperationGroup(orderInfo, oid, operations, groupStart, groupSize, row);
            start += numInRow;
        }
    }

    private void addOperationRow() {
        inflate(getContext(), 2131493686, operationContainer);
    }

    private void addOperationGroup(final NTripInfoResponse.OrderInfo orderInfo, final String oid, final List<NTripInfoResponse.Operation> operations, int start, int size, int numInRow) {
        // Each cell has width 0 and weight 1, so cells share the row equally, invisible fillers
        // included.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout optGrpLayout = new LinearLayout(getContext());
        optGrpLayout.setOrientation(HORIZONTAL);
        optGrpLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        // A full row gets dividers between cells only; a short row also gets a divider at the end.
        optGrpLayout.setShowDividers(size == numInRow ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
        optGrpLayout.setDividerDrawable(getResources().getDrawable(2131231251));
        optGrpLayout.setDividerPadding(getResources().getDimensionPixelSize(2131167740));

        KfTextView[] optViews = new KfTextView[numInRow];
        final int end = start + size;
        // i counts cells in the row and index walks the operations list. Cells past end become
        // invisible KfTextViews that still take space, keeping columns aligned across rows.
        for (int i = 0, index = start; i < numInRow; ++i, ++index) {
            if (index < end) {
                final NTripInfoResponse.Operation operation = operations.get(index);
                KfTextView optView = (KfTextView) inflate(getContext(), 2131493687, null);
                optViews[i] = optView;
                // Without a subtitle the cell shows the title alone. Otherwise title and subtitle
                // go on two lines, and the subtitle is passed to highlightColor with a resource
                // color and a 0.75 factor.
                if (SpannableUtilsKt.isBlankText(operation.subTitle)) {
                    optView.setText(operation.title);
                } else {
                    int color = getContext().getResources().getColor(2131099785);
                    optView.setText(SpannableUtilsKt.highlightColor(operation.title + "\n" + operation.subTitle, operation.subTitle, color, 0.75f));
                }
                // Taps go to TravelDetailFragment.OperationClickListener with the operation,
                // presenter and oid, so the presenter must already be set when rows are built.
                optView.setOnClickListener(new TravelDetailFragment.OperationClickListener(operation, presenter, oid));
            } else {
                optViews[i] = new KfTextView(getContext());
                optViews[i].setVisibility(View.INVISIBLE);
            }
            optGrpLayout.addView(optViews[i], params);
        }
        operationContainer.addView(optGrpLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(2131167733)));
    }


    /**
     * Must be called before bindOrder, because bindContact, the chat and phone listeners, and the
     * operation listeners all use this presenter.
     */
    public void setPresenter(TravelDetailContract.ContractPresenter presenter){
        this.presenter = presenter;
    }

}
