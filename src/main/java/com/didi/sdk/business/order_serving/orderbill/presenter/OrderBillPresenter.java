/*
 * Shows the trip bill for one order and drives its settlement. The constructor builds an
 * OrderBillModel from the bundle's end-charge response and order id. The fragment renders that
 * model on page creation, on refreshBill and on two intent actions. submitBill packs the response
 * and an optional confirm token into extras and passes the model's cached order to
 * OrderCache2.finishOrder; on success it opens the trip-end screen for the same order id.
 */
package com.didi.sdk.business.order_serving.orderbill.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.IOrderServingCallbacks;
import com.didi.sdk.business.order_serving.orderbill.OrderBillFragment;
import com.didi.sdk.business.order_serving.orderbill.model.OrderBillModel;
import com.didi.sdk.business.order_serving.serving.model.NFinishOrderResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderEndChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.tripend.view.TripEndActivity;
import com.didi.sdk.business.view.base.PresenterGroup;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.tools.utils.BlankUtils;

public class OrderBillPresenter extends PresenterGroup<OrderBillFragment> {

    /**
     * Built once in the constructor from the bundle; it stays null if the presenter was created
     * without a bundle.
     */
    protected OrderBillModel billModel;

    public OrderBillPresenter(Context context, Bundle bundle) {
        super(context, bundle);
        // Runs during construction, so the model exists before onCreatePage or any public method
        // is called.
        initBillModel();
    }

    public void refreshBill() {
        getFragment().showBill(billModel);
    }

    public void showTotalFee(){
        getFragment().showTotalFee(getTotalFee());
    }

    protected void initBillModel() {
        if (bundle == null) {
            return;
        }
        // These keys must match the ones the caller put in the bundle; a missing response arrives
        // as null, which OrderBillModel.getTotalFee handles by returning 0.
        NOrderEndChargeResponse response = (NOrderEndChargeResponse)bundle.getSerializable("params_end_charge_response");
        String oId = bundle.getString("params_oid");
        billModel = new OrderBillModel(response, oId);
    }

    public OrderBillFragment getFragment() {
        return fragment;
    }

    @Override
    protected void onCreatePage(Bundle bundle) {
        Logger2.getInstance().info(getClass().getName() + " onCreatePage");
        getFragment().showBill(billModel);
    }

    public void submitBillWithoutToken() {
        submitBill(null);
    }

    public void handleIntentAction(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            //目的地被乘客修改
            case "action_destination_modified_by_passenger":
            // Both actions, the passenger changing the destination and the serial view showing,
            // re-render the current model; the model itself is not rebuilt.
            case "action_serial_view_show":
                refreshFragment();
                break;
        }
    }
    
    private void refreshFragment(){
        // Unlike refreshBill, this path checks that a fragment exists before rendering.
        if (getFragment() != null){
            getFragment().showBill(billModel);
        }
    }

    public void submitBill(final String confirmPayToken) {
        Logger2.getInstance().info(">>>>logRequest>>>>");
        Bundle extras = new Bundle();
        // The end-charge response travels with the finish request under this key.
        extras.putSerializable("extra_data_order_bill_key", billModel.getEndChargeResponse());
        // A null or blank token is left out entirely, which is what submitBillWithoutToken relies
        // on.
        if (!BlankUtils.isBlankText(confirmPayToken)) {
            extras.putString("extra_button_token", confirmPayToken);
        }
        NOrderInfo order = billModel.getOrderInfo();
        // Without a cached order nothing is sent and no callback runs.
        if (order == null) {
            return;
        }
        OrderCache2.finishOrder(getFragment().getActivity(), order, new IOrderServingCallbacks.ITripEndCallback() {
            @Override
            public void onTripEnd() {
                // onTripEnd re-renders the bill in place instead of leaving the page.
                getFragment().showBill(billModel);
            }

            @Override
            public void onFinishOrderSuccess(NFinishOrderResponse finishOrderResponse) {
                if (billModel == null) {
                    return;
                }
                // Only a successful finish moves on to the trip-end screen; onTripEndFailed leaves
                // the bill page as it is.
                openTripEnd(finishOrderResponse);
            }

            @Override
            public void onTripEndFailed(BaseNetResponse response) {

            }

        }, extras);
    }

    private void openTripEnd(NFinishOrderResponse response) {
        Bundle bundle = null;
        // The remind window is forwarded only when present; otherwise TripEndActivity receives a
        // null bundle.
        if (response.remind_window != null) {
            bundle = new Bundle();
            bundle.putSerializable("params_msg", response.remind_window);
        }
        Logger2.getInstance().debug("BaseOrderBillPresenter ---onOrderFinish() go - TripEndActivity oid = " + billModel.getOrderId());
        // Started with the application context, not the fragment's activity, and keyed by the same
        // order id the bill used.
        TripEndActivity.start(AppContextProvider.getInstance().getContext(),
                2, billModel.getOrderId(), bundle);
    }

    protected double getTotalFee(){
        return billModel.getTotalFee();
    }

}
