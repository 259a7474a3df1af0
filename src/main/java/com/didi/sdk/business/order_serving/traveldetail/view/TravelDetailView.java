/*
 * Inflates a container and, for each travel detail bound, appends one OrderDetailView built from
 * the first order in its order_list. The cards are placed with margins read from dimension
 * resources at construction. The presenter from setPresenter is handed to every new
 * OrderDetailView, so it must be set before bindTravelDetail, since binding an order asks the
 * presenter for the cached order.
 */
package com.didi.sdk.business.order_serving.traveldetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.order_serving.traveldetail.TravelDetailContract;
import com.didi.sdk.business.order_serving.tripend.model.NTripInfoResponse;

public class TravelDetailView extends LinearLayout {

    private LinearLayout container;
    private TravelDetailContract.ContractPresenter presenter;
    /**
     * Resources come from the application context through AppContextProvider, not from the context
     * given to the constructor.
     */
    private final Resources resources = AppContextProvider.getInstance().getContext().getResources();

    private int topMargin;
    private int leftMargin;
    private int rightMargin;

    public TravelDetailView(Context context) {
        this(context, null);
    }

    public TravelDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TravelDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, 2131493688, this);
        container = (LinearLayout) findViewById(2131299051);
        topMargin = resources.getDimensionPixelSize(2131167732);
        leftMargin = resources.getDimensionPixelSize(2131167730);
        rightMargin = resources.getDimensionPixelSize(2131167731);
    }

    /**
     * A null detail, a null order_list or an empty list adds nothing. Each call appends another
     * card, so two calls show two cards.
     */
    public void bindTravelDetail(final NTripInfoResponse.TravelDetail travelDetail, boolean isLastTravel, final NTripInfoResponse.Operation operation) {
        if (travelDetail != null && travelDetail.order_list != null){

            // Only the first order is shown.
            if (travelDetail.order_list.size() > 0) {
                addOrderView(travelDetail.order_list.get(0));
            }
        }
    }
    private void addOrderView(final NTripInfoResponse.OrderInfo orderInfo) {
        OrderDetailView orderView = new OrderDetailView(getContext());
        orderView.setPresenter(presenter);
        orderView.bindOrder(orderInfo);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left, top and right margins come from initView; the bottom margin is 0.
        params.setMargins(leftMargin, topMargin, rightMargin, 0);
        container.addView(orderView, params);
    }




    public void setPresenter(TravelDetailContract.ContractPresenter presenter, TravelDetailContract.ContractView view) {
        this.presenter = presenter;
    }
}
