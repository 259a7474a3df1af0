/*
 * Shows the trip detail screen for one order: when the view is created it reads the order id from
 * its arguments, registers a local receiver for order-state broadcasts and asks the presenter to
 * load trip info. The presenter reports back through the callback methods. These show or hide a
 * loading dialog, show a network error toast, or pass a trip response to refreshPage, which
 * rebuilds one TravelDetailView per travel entry in the container. Broadcasts and operation-button
 * clicks are forwarded to the presenter. Closing notifies the presenter and removes the fragment
 * from DialogManager. The presenter must be set through setPresenter before the view is created,
 * since loading and resuming call it without a check.
 */
package com.zenvinia.driver.pages.tripin.traveldetail;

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.tools.widgets.dialog.LoadingDialog;
import com.didi.sdk.tools.widgets.toast.ToastUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.AppContextHolder;
import com.zenvinia.driver.pages.orderflow.common.net.model.NTripInfoResponse;
import com.zenvinia.driver.pages.tripin.traveldetail.view.TravelDetailView;
import com.zenvinia.driver.ui.titlebar.TitleBarInTrip;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;
import com.zenvinia.driver.util.DialogManager;
import com.zenvinia.driver.widgets.DialogFactory;

import java.util.List;

/**
 * 行程详情页
 */
public class TravelDetailFragment extends Fragment implements TravelDetailContract.TravelDetailCallback {

    /**
     * Created lazily by showLoading and cleared by hideLoading, so a non-null value means a dialog
     * was built and has not yet gone through hideLoading.
     */
    private LoadingDialog loadingDialog;
    /**
     * Read from the "params_oid" argument in loadData; it stays null when the fragment has no
     * arguments.
     */
    private String orderId;

    private TitleBarInTrip titleBar;
    private LinearLayout detailContainer;
    /**
     * Set by setPresenter; loadData and onResume call it without a null check, so it must be set
     * before the view is created.
     */
    private TravelDetailContract.TravelDetailPresenter presenter;

    /**
     * Sets no arguments, so callers must supply the "params_oid" bundle themselves for loadData to
     * find an order id.
     */
    public static TravelDetailFragment newInstance() {
        TravelDetailFragment fragment = new TravelDetailFragment();
        return fragment;
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void setPresenter(TravelDetailContract.TravelDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trip_detail, container, false);
        initViews(rootView);

        // Registered here and unregistered in onDestroyView, so each created view holds one
        // registration; loading starts before the returned view is attached.
        registerReceiver();

        loadData();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Dismisses a loading dialog left over from an earlier attachment so it does not stay on
        // screen when the fragment is attached again.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackUtil.trackPageShow(TrackUtil.getPageName(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, in addition to the startRefresh issued after
        // each refreshPage.
        presenter.startRefresh();
        presenter.onPageResume();

    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view goes away, and the unregister pairs with the
        // registration made in onCreateView.
        hideLoading();
        unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void close() {
        if (null != presenter) {
            presenter.onClose();
        }
        // Also reached from the title bar click; the presenter is notified first, then the
        // fragment is removed from DialogManager.
        DialogManager.getInstance().remove(this);
    }

    public boolean isPageAdded() {
        return isAdded();
    }

    /**
     * 初始化view
     */
    private void initViews(View root) {
        titleBar = root.findViewById(R.id.bar_title);
        titleBar.setTitle(R.string.travel_detail_title_bar);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        detailContainer = root.findViewById(R.id.layout_trip_detail_container);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            orderId = bundle.getString("params_oid");
        }
        presenter.loadTripInfo(orderId);
    }

    @Override
    public void showLoading() {
        // The first call builds and shows a dialog through DialogFactory; later calls re-show the
        // same one unless hideLoading has cleared the field, in which case a new one is built.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.showLoadingDialog(getActivity(), false);
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropping the reference makes the next showLoading build a fresh dialog instead of
            // reusing a dismissed one.
            loadingDialog = null;
        }
    }

    @Override
    public void refreshPage(NTripInfoResponse trip) {
        // Responses that arrive after the fragment is detached are ignored, so no views are built
        // without an activity.
        if (trip == null || !isPageAdded()) {
            return;
        }

        Logger.getLogger().log("TravelDetailFragment -> refreshPage");
        if (null != trip.travel_list) {
            renderTravelDetails(trip.travel_list);
        }

        // Reached whenever trip is non-null and the fragment is added, even if travel_list was
        // null and nothing was rendered.
        presenter.startRefresh();
    }

    /**
     * 渲染行程列表
     */
    private void renderTravelDetails(List<NTripInfoResponse.TravelDetail> travelDetails) {
        if (travelDetails == null) {
            return;
        }

        // Clearing first makes each refresh replace the previous entries instead of appending to
        // them.
        detailContainer.removeAllViews();
        NTripInfoResponse.Operation tmpTravelOpe = null;
        for (NTripInfoResponse.TravelDetail travelDetail : travelDetails) {
            if (travelDetail == null) {
                continue;
            }
            // The last non-null set_offline seen so far is carried to every later entry. For
            // entries A(X), B(none), C(Y), the views get X, X, Y, and entries before the first one
            // get null.
            if (null != travelDetail.set_offline) {
                tmpTravelOpe = travelDetail.set_offline;
            }
            // isLast compares by reference with the list's final element, so only that exact
            // object is marked last.
            addTravelDetailView(travelDetail, travelDetail == travelDetails.get(travelDetails.size() - 1), tmpTravelOpe);
        }
    }

    /**
     * 渲染行程
     */
    private void addTravelDetailView(NTripInfoResponse.TravelDetail travelDetail, boolean isLast, NTripInfoResponse.Operation tmpTravelOpe) {
        TravelDetailView view = new TravelDetailView(getActivity());
        view.setPresenter(presenter, this);
        view.bindTravelDetail(travelDetail, isLast, tmpTravelOpe);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailContainer.addView(view, params);
    }

    @Override
    public void showErrorToast() {
        // Skipped when detached, so a late network failure shows no toast.
        if (!isPageAdded()) {
            return;
        }

        ToastUtil.showFailure(R.string.g_network_error);
    }


    // 订单状态广播
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast goes to the presenter, which decides what each action
            // means; nothing happens while no presenter is set.
            if (null != presenter) {
                presenter.handleBroadcast(intent);
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // 订单取消（司机端取消）
        filter.addAction("action_order_canceled_by_driver");
        // 订单取消（乘客端）
        filter.addAction("action_order_cancel_by_passenger");
        // 显示订单安全提示
        filter.addAction("action_show_order_safety_tips");
        // 目的地修改（乘客端）
        filter.addAction("action_destination_modified_by_passenger");
        // 请求修改目的地
        filter.addAction("action_request_modify_destination");
        // 通用中断结果回调
        filter.addAction("action_common_interrupt_result_callback");
        // Uses the application context so that unregisterReceiver reaches the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).registerReceiver(orderReceiver, filter);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(orderReceiver);
    }


    /**
     * 操作按钮点击监听类
     */
    public static class OperationClickListener implements View.OnClickListener {

        NTripInfoResponse.Operation operation;
        TravelDetailContract.TravelDetailPresenter presenter;
        String orderId;

        public OperationClickListener(NTripInfoResponse.Operation operation,
                                      TravelDetailContract.TravelDetailPresenter presenter,
                                      String orderId) {
            this.operation = operation;
            this.presenter = presenter;
            this.orderId = orderId;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens without a presenter or operation. page_type 20 is tracked before the
            // disabled check, so it is recorded even for a disabled button.
            if (null != presenter && null != operation) {
                if (operation.page_type == 20) {
                    TrackUtil.trackOperationClick(orderId);
                }
                if (!operation.disabled) {
                    presenter.handleOperation(operation, orderId);
                } else {
                    // Disabled operations never reach the presenter; they only show their tip when
                    // one is provided.
                    if (!StringUtil.isEmpty(operation.disabledTips)) {
                        ToastUtil.showInfo(operation.disabledTips);
                    }
                }
            }
        }
    }
}
