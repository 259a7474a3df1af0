/*
 * Hosts the travel detail page as the view half of the contract. onCreateView inflates the layout,
 * wires the title bar, registers a receiver for six order actions and asks the presenter to load
 * the trip for the "params_oid" argument. The presenter calls back into showLoading, showTripInfo,
 * showToast and closePage, and showTripInfo rebuilds one TravelDetailView row per travel.
 * setPresenter must be called before the view is created, because initData calls the presenter
 * without a null check. OperationClickListener routes taps on operation buttons to the presenter.
 */
package com.didi.sdk.business.order_serving.traveldetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.order_serving.cancel.BookOrderCancelActivity;
import com.didi.sdk.business.order_serving.ServingTracker;
import com.didi.sdk.business.order_serving.dialog.DialogFragmentHelper;
import com.didi.sdk.business.order_serving.traveldetail.view.TravelDetailView;
import com.didi.sdk.business.order_serving.tripend.model.NTripInfoResponse;
import com.didi.sdk.business.view.titlebar.TitleBarInTrip;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.List;

public class TravelDetailFragment extends Fragment implements TravelDetailContract.ContractView {

    private TitleBarInTrip titleBar;
    private LinearLayout travelListLayout;

    /**
     * Loading dialog handle; it is null whenever no dialog is held, because hideLoading clears it
     * and showLoading creates one lazily.
     */
    private DialogServiceProvider.LoadingDialog dialogHandle;
    private TravelDetailContract.ContractPresenter presenter;
    /**
     * Read from the "params_oid" argument; it stays null without arguments and is also passed to
     * the cancel-order screen.
     */
    private String orderId;

    public static TravelDetailFragment newInstance() {
        return new TravelDetailFragment();
    }

    @Override
    public void setPresenter(TravelDetailContract.ContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493559, container, false);
        initTitleBar(view);
        // The receiver is registered here and unregistered in onDestroyView, so registration is
        // paired with each view lifetime.
        registerReceiver();
        initData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Drops a loading dialog this instance still holds from an earlier showLoading.
        if (dialogHandle != null && dialogHandle.isShowing()) {
            dialogHandle.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventTracker.getInstance().trackPage(this);
    }

    @Override
    public void openCancelOrder() {
        BookOrderCancelActivity.start(getActivity(), orderId);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        // Dismisses the loading dialog and stops broadcasts before the view is torn down, so the
        // receiver no longer forwards intents to the presenter.
        hideLoading();
        unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void closePage() {
        // Lets the presenter dismiss its alert dialog before the fragment is removed. This is
        // reached from the title bar, from a RESULT_OK activity result and from the presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
        DialogFragmentHelper.getInstance().remove(this);
    }

    @Override
    public void onNoData() { }

    public boolean isPageAdded() {
        return isAdded();
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.title_bar_service_trip);
        titleBar.setTitle(2131757218);
        // The listener sits on the whole title bar, so a tap anywhere on it closes the page.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        travelListLayout = (LinearLayout) view.findViewById(R.id.container_travel_list);
    }

    private void initData() {
        // Without arguments, orderId stays null and loadTripInfo then closes the page at once
        // because the id is blank.
        if (getArguments() != null) {
            orderId = getArguments().getString("params_oid");
        }
        presenter.loadTripInfo(orderId);
    }

    @Override
    public void showLoading() {
        // Reuses the held dialog if one exists; otherwise it asks DialogManager for a new one
        // bound to the host activity.
        if (dialogHandle == null) {
            dialogHandle = DialogManager.getInstance().showLoading(getActivity(), false);
        } else {
            dialogHandle.show();
        }
    }

    @Override
    public void hideLoading() {
        if (dialogHandle != null) {
            dialogHandle.dismiss();
            dialogHandle = null;
        }
    }

    @Override
    public void showTripInfo(NTripInfoResponse response) {
        // The response may arrive after the fragment was detached; rendering is skipped in that
        // case, as it is for a null response.
        if (response == null) {
            return;
        }
        if (!isPageAdded()) {
            return;
        }
        Logger2.getInstance().info("TravelDetailFragment -> refreshPage");
        if (response.travel_list != null) {
            renderTravelList(response.travel_list);
        }
        // Re-attaches the contact configuration after every render.
        presenter.onResume();
    }

    private void renderTravelList(List<NTripInfoResponse.TravelDetail> travelList) {
        if (travelList == null) {
            return;
        }
        // Old rows are removed so that a reload, such as the one after a drunk-report submit,
        // replaces the list instead of appending to it.
        travelListLayout.removeAllViews();
        NTripInfoResponse.Operation offlineOperation = null;
        for (NTripInfoResponse.TravelDetail travel : travelList) {
            if (travel == null) {
                continue;
            }
            // offlineOperation carries forward. With travels A (set_offline X), B (none) and C
            // (set_offline Y), A and B get X and C gets Y; travels before the first set_offline
            // get null.
            if (travel.set_offline != null) {
                offlineOperation = travel.set_offline;
            }
            // The last row is found by reference against the final list element, so if that
            // element is null no row is marked last.
            addTravelItem(travel, travel == travelList.get(travelList.size() - 1), offlineOperation);
        }

    }

    private void addTravelItem(NTripInfoResponse.TravelDetail travel, boolean lastTravel, NTripInfoResponse.Operation offlineOperation) {
        TravelDetailView travelDetailView = new TravelDetailView(getActivity());
        // Each row gets the shared presenter and this fragment, so its buttons reach the same
        // presenter as the page.
        travelDetailView.setPresenter(presenter, this);
        travelDetailView.bindTravelDetail(travel, lastTravel, offlineOperation);
        travelListLayout.addView(travelDetailView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes the page, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) {
            closePage();
        }
    }

    @Override
    public void showToast() {
        if (!isPageAdded()) {
            return;
        }
        ToastManager.getInstance().showErrorRes(2131757236);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // These six actions are the ones TravelDetailPresenter.handleBroadcast acts on.
        intentFilter.addAction("action_order_canceled_by_driver");
        intentFilter.addAction("action_order_cancel_by_passenger");
        intentFilter.addAction("action_show_order_safety_tips");
        intentFilter.addAction("action_destination_modified_by_passenger");
        intentFilter.addAction("action_request_modify_destination");
        intentFilter.addAction("action_serial_view_show");
        SafeBroadcastRegistrar.register(orderReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        SafeBroadcastRegistrar.unregister(orderReceiver);
    }

    /**
     * Forwards every received intent to the presenter; intents that arrive while no presenter is
     * set are dropped.
     */
    private final BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                presenter.handleBroadcast(intent);
            }
        }
    };

    /**
     * Static, with its own operation, presenter and order id, so it holds no reference to the
     * fragment.
     */
    public static class OperationClickListener implements View.OnClickListener {
        NTripInfoResponse.Operation operation;
        String orderId;
        TravelDetailContract.ContractPresenter presenter;

        public OperationClickListener(NTripInfoResponse.Operation operation, TravelDetailContract.ContractPresenter presenter, String orderId) {
            this.operation = operation;
            this.presenter = presenter;
            this.orderId = orderId;
        }

        @Override
        public void onClick(View v) {
            if (presenter == null || operation == null) {
                return;
            }
            // page_type 20 is tracked before the disabled check, so the tap is logged even when
            // the operation is disabled.
            if (operation.page_type == 20) {
                ServingTracker.trackPassengerDrunk(orderId);
            }
            // Disabled operations never reach the presenter; they show disabledTips as a warning,
            // or nothing when the tips are blank.
            if (!operation.disabled) {
                presenter.onOperationClick(operation, orderId);
            } else {
                if (!SpannableUtilsKt.isBlankText(operation.disabledTips)) {
                    ToastManager.getInstance().showWarning(operation.disabledTips);
                }
            }
        }
    }
}
