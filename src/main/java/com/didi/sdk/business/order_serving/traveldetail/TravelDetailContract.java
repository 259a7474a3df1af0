/*
 * Pairs the travel detail view with its presenter. The presenter loads the trip for an order id,
 * reacts to operation taps and forwarded broadcasts, and drives the view through loading, trip
 * display, toast and close calls. The view exposes its host activity, which the presenter uses to
 * open pages, dialogs, calls and chats.
 */
package com.didi.sdk.business.order_serving.traveldetail;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.tripend.model.NTripInfoResponse;
import com.didi.sdk.business.view.base.BaseView;

public interface TravelDetailContract {

    interface ContractView extends BaseView<TravelDetailContract.ContractPresenter> {
        /**
         * The presenter's constructor calls this with itself, so the view must exist before the
         * presenter is created.
         */
        void setPresenter(TravelDetailContract.ContractPresenter presenter);

        void showLoading();

        void hideLoading();

        void showTripInfo(NTripInfoResponse tripInfoResponse);

        void closePage();

        void showToast();

        void onNoData();

        void openCancelOrder();

        Activity getHostActivity();
    }

    interface ContractPresenter {
        void loadTripInfo(String orderId);
        void onOperationClick(NTripInfoResponse.Operation operation, String orderId);
        void handleBroadcast(Intent intent);
        void onDestroy();
        void openChat(NOrderInfo currentOrder);
        void callPassenger(String orderId);
        NOrderInfo findOrder(String currentOrderId);

        void onResume();

        void onPause();
    }

    /** Told when the driver confirms the destination-change result sheet. */
    interface TravelDetailCallback {
        void onConfirm();
    }
}
