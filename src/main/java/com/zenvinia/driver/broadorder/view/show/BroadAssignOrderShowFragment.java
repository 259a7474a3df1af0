/*
 * Shows an assigned broadcast order with a map, info cards, a grab button and a refuse button, and
 * runs the grab countdown. On view creation it gets the activity-scoped BroadOrderViewModel and
 * observes its LiveData. Each new order binds the views, schedules bring-to-front and starts the
 * grab flow with this fragment as the GrabCallback. When the countdown ends the fragment strives
 * automatically; the user can also tap grab or refuse. Every outcome dismisses loading, then
 * either fetches the order or forwards to a result page, and then stops the grab. Loading on
 * either button or the dialog blocks repeat taps and countdown text.
 */
package com.zenvinia.driver.broadorder.view.show;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.foundation.tts.task.CommonPlayTask;
import com.didi.sdk.tools.widgets.anim.VideoAnimView;
import com.didi.sdk.tools.widgets.toast.ToastUtil;
import com.didi.sdk.util.ResourceUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.broadorder.BroadOrderConfig;
import com.zenvinia.driver.broadorder.model.BroadOrder;
import com.zenvinia.driver.broadorder.model.BroadOrderRefuseResponse;
import com.zenvinia.driver.broadorder.model.BroadOrderResultCancelled;
import com.zenvinia.driver.broadorder.model.BroadOrderStriveResult;
import com.zenvinia.driver.broadorder.model.CheatModel;
import com.zenvinia.driver.broadorder.view.BroadOrderViewModel;
import com.zenvinia.driver.broadorder.view.cancel.BroadOrderCancelFragment;
import com.zenvinia.driver.broadorder.view.refuse.BroadOrderRefuseFragment;
import com.zenvinia.driver.broadorder.view.strived.BroadOrderStrivedFragment;
import com.zenvinia.driver.broadorder.view.view.BroadOrderButton;
import com.zenvinia.driver.broadorder.view.view.BroadOrderCardCapView;
import com.zenvinia.driver.broadorder.view.view.BroadOrderGrabButton;
import com.zenvinia.driver.broadorder.view.view.OrderCardInfoView;
import com.zenvinia.driver.map.widgets.BroadOrderMapView;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播派单页
 */
public class BroadAssignOrderShowFragment extends BaseBroadOrderFragment
        implements View.OnClickListener, BroadOrderViewModel.GrabCallback {

    private BroadOrderMapView orderMapView;
    private BroadOrderCardCapView cardCapView;
    private BroadOrderGrabButton grabButton;
    private BroadOrderButton refuseButton;

    private BroadOrderViewModel viewModel;

    /**
     * Set from each shown order and used only for click tracking; null until the first order
     * arrives.
     */
    private String orderId;

    /**
     * Fallback for the refuse count when the refuse response carries no data and the ViewModel
     * holds no order.
     */
    private int shownLeftRefuseCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so every page of the activity shares this model. A fresh
        // BroadOrderConfig is set on each view creation.
        viewModel = ViewModelProviders.of(getActivity()).get(BroadOrderViewModel.class);
        viewModel.setConfig(new BroadOrderConfig());

        // Observers are registered before the views are found. LiveData delivers values only once
        // the view lifecycle is started, which is after createContentView has assigned the fields
        // the observers use.
        observeViewModel(viewModel);

        TrackUtil.trackPageShow(TrackUtil.pageInfo(this));

        return createContentView(inflater, container);
    }

    @NonNull
    private View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        final View v = inflater.inflate(2131493104, container, false);

        orderMapView = v.findViewById(R.id.ord_map_view);
        cardCapView = v.findViewById(R.id.ord_card_cap);
        // The map view follows the view lifecycle, not the fragment lifecycle.
        getViewLifecycleOwner().getLifecycle().addObserver(orderMapView);

        // The same numeric id is matched in onClick to recognise the grab button.
        grabButton = v.findViewById(2131296469);
        grabButton.setOnClickListener(this);

        refuseButton = v.findViewById(R.id.ord_btn_refuse);
        refuseButton.setOnClickListener(this);

        return v;
    }

    /**
     * Null values are ignored on every stream. Both the strive-cancelled and order-cancelled
     * streams lead to the cancel page, and both the strived and strive-failed streams lead to the
     * strived page.
     */
    private void observeViewModel(@NonNull BroadOrderViewModel viewModel) {
        // 需求单
        viewModel.getOrderData().observe(getViewLifecycleOwner(), new Observer<BroadOrder>() {
            @Override
            public void onChanged(@Nullable BroadOrder order) {
                if (order != null) {
                    showOrder(order);
                }
            }
        });
        // 抢单结果
        viewModel.getStriveSucceedData().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(@Nullable BroadOrderStriveResult result) {
                if (result != null) {
                    showStriveSucceed(result);
                }
            }
        });
        // 取消抢单
        viewModel.getStriveCancelledData().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(@Nullable BroadOrderStriveResult result) {
                if (result != null) {
                    showOrderCanceled();
                }
            }
        });
        // 订单取消
        viewModel.getOrderCancelledData().observe(getViewLifecycleOwner(), new Observer<BroadOrderResultCancelled>() {
            @Override
            public void onChanged(@Nullable BroadOrderResultCancelled cancelled) {
                if (cancelled != null) {
                    showOrderCanceled();
                }
            }
        });
        // 抱歉页
        viewModel.getOrderStrivedData().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(@Nullable BroadOrderStriveResult result) {
                if (result != null) {
                    showOrderStrived(result);
                }
            }
        });
        viewModel.getStriveFailedData().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(@Nullable BroadOrderStriveResult result) {
                if (result != null) {
                    showOrderStrived(result);
                }
            }
        });

        // 订单拒绝
        viewModel.getRefuseData().observe(getViewLifecycleOwner(), new Observer<BroadOrderRefuseResponse>() {
            @Override
            public void onChanged(BroadOrderRefuseResponse result) {
                if (result != null) {
                    showRefuseResult(result);
                }
            }
        });
        // 订单拒绝错误
        viewModel.getRefuseErrorData().observe(getViewLifecycleOwner(), new Observer<BroadOrderRefuseResponse>() {
            @Override
            public void onChanged(BroadOrderRefuseResponse result) {
                if (result != null) {
                    // A refuse error resets the refuse button and the dialog and stays on this
                    // page, so the driver can refuse again.
                    refuseButton.hideLoading();
                    dismissLoading();
                    ToastUtil.showError(result.errmsg);
                }
            }
        });
    }

    /**
     * Runs on every order value, so a changed order rebinds all views, posts another
     * bring-to-front task and calls startGrab again.
     */
    private void showOrder(@NonNull BroadOrder order) {
        this.orderId = order.mOid;
        this.shownLeftRefuseCount = order.mLeftRefuseCount;

        // The same mapPadding goes into all three padding arguments.
        orderMapView.setViewportPadding(mapPadding, mapPadding, mapPadding);
        orderMapView.setOrder(order);

        // bind order->信息卡片
        cardCapView.bind(order.capInfo);
        // getView() is non-null here because the observer only fires while the view lifecycle is
        // active.
        OrderCardInfoView orderCardInfoView = getView().findViewById(2131296388);
        orderCardInfoView.bindOrder(order, 0,
                (VideoAnimView) getView().findViewById(R.id.ord_page_video_view),
                getView().findViewById(R.id.ord_page_video_tip));

        // 拒绝抢单按钮
        refuseButton.setState(!order.canRefuse() ? 1 : 0);
        refuseButton.setText(2131756527);
        // The format string receives the order's remaining refuse count.
        refuseButton.setMsg(String.format(ResourceUtil.getString(DriverApplication.getInstance(), 2131756794), order.mLeftRefuseCount));

        grabButton.setState(4);
        grabButton.setText(2131755074);
        grabButton.setOrderId(orderId);

        scheduleBringToFront();

        // 进入抢单流程
        viewModel.startGrab(this);
    }

    private void showStriveSucceed(BroadOrderStriveResult result) {
        // 抢单成功
        dismissLoading();

        // Uses the order's mFrom for the spoken fallback text, or "" when the ViewModel holds no
        // order.
        BroadOrder order = viewModel.getOrderData().getValue();
        String stName = order != null ? order.mFrom : "";

        List<CommonPlayTask.PlayData> playDataList = new ArrayList<>();
        playDataList.add(new CommonPlayTask.PlayData(2131689472));
        // Plays the sound resource first, then the server's reason. When the reason is empty, the
        // fallback string filled with the mFrom value is spoken instead.
        playDataList.add(new CommonPlayTask.PlayData(TextUtils.isEmpty(result.getReason())
                ? StringUtil.getString(DriverApplication.getInstance(), 2131755828, stName)
                : result.getReason()));
        TtsManager.speak(playDataList);

        // Fetching the order finishes the activity on success. The grab is stopped right away,
        // without waiting for the fetch.
        grabOrder(result.getOrderID());

        viewModel.stopGrab();
    }

    private void showOrderCanceled() {
        // 抢单已取消
        dismissLoading();
        // Speaks the cancel notice before leaving for the cancel page.
        TtsManager.speak(DriverApplication.getInstance().getString(2131756218));
        BaseBroadOrderFragment f = BroadOrderCancelFragment.newInstance();
        forwardPage(f);
        viewModel.stopGrab();
    }

    private void showOrderStrived(BroadOrderStriveResult result) {
        // 订单已被抢
        dismissLoading();
        BaseBroadOrderFragment f = BroadOrderStrivedFragment.newInstance(result.getOrderID(), result.getTitle(),
                result.getText(), result.getReason());
        forwardPage(f);
        viewModel.stopGrab();
    }

    /**
     * The remaining refuse count comes from the server when data is present; otherwise it is
     * computed locally.
     */
    private void showRefuseResult(BroadOrderRefuseResponse result) {
        // 订单拒绝成功
        dismissLoading();
        int leftCnt;
        if (result.data != null) {
            leftCnt = result.data.leftRefuseCount;
        } else {
            BroadOrder order = viewModel.getOrderData().getValue();
            // Example: with no data and an order whose mLeftRefuseCount is 3, leftCnt becomes 2.
            // Without an order, the count shown with the last order is used instead.
            leftCnt = (order != null ? order.mLeftRefuseCount : shownLeftRefuseCount) - 1;
        }
        BaseBroadOrderFragment f = BroadOrderRefuseFragment.newInstance(leftCnt, result.oid);
        forwardPage(f);
        // Forwards first, then announces the count, then stops the grab.
        this.showRefuseCount(leftCnt);
        viewModel.stopGrab();
    }

    private void showRefuseCount(int leftCnt) {
        // 订单拒绝计数
        List<CommonPlayTask.PlayData> playDataList = new ArrayList<>();
        playDataList.add(new CommonPlayTask.PlayData(2131689473));
        // Example: leftCnt 2 fills the count string with "2". A value of 0 or below picks the
        // other string.
        String cleanTips = leftCnt > 0
                ? DriverApplication.getInstance().getString(2131756223, "" + leftCnt)
                : DriverApplication.getInstance().getString(2131756220);
        playDataList.add(new CommonPlayTask.PlayData(cleanTips));
        TtsManager.speak(playDataList);
    }

    /* -------------------- View.OnClickListener -------------------- */

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131296469) { // 抢单按钮
            TrackUtil.trackGrabClick(orderId);
            // The same path the countdown takes when it ends.
            grabWithModel(grabButton.getCheatModel());
        } else if (id == R.id.ord_btn_refuse) {
            // Skipped while any loading is showing, so a pending strive or refuse cannot be
            // followed by a second refuse request.
            if (!isLoading()) {
                TrackUtil.trackRefuseClick(orderId);
                refuseButton.showLoading();
                showLoading();
                viewModel.refuseOrder();
            }
        }
    }

    /**
     * Shared by the grab tap and onGrabWaitFinished. The isLoading check stops a second strive
     * while one is pending.
     */
    private void grabWithModel(CheatModel model) {
        if (!isLoading()) {
            grabButton.showLoading();
            showLoading();
            viewModel.striveOrder(model);
        }
    }

    /* -------------------- GrabCallback -------------------- */

    @Override
    public void onCountdown(long seconds, String tip) {
        // isAdded guards the getString call in setGrabCountDownMsg. While loading, ticks are
        // dropped so the button message does not change.
        if (isAdded() && !isLoading()) {
            setGrabCountDownMsg((int) seconds, tip);
        }
    }

    @Override
    public void onGrabWaitFinished() {
        // When the wait ends, this page strives automatically instead of giving up.
        Logger.getInstance().info("BroadOrderShowFragment -> grabWaitFinish");

        grabWithModel(grabButton.getCheatModel());
    }

    private void setGrabCountDownMsg(int seconds, String tip) {
        Logger.getInstance().info("BroadOrderShowFragment -> setGrabBtnCountDownMsg " + seconds + ", " + tip);
        if (grabButton != null) {
            String msg;
            // Example: 45 seconds uses the first format with 45; 125 seconds uses the second
            // format with 2 minutes and 5 seconds. The tip is only logged.
            if (seconds < 60) {
                msg = getString(2131756792, seconds);
            } else {
                int mins = seconds / 60;
                int secs = seconds % 60;
                msg = getString(2131756793, mins, secs);
            }
            grabButton.setMsg(msg);
        }
    }

    @Override
    public boolean isLoading() {
        // Loading counts as true when either button or the base dialog is loading. This also
        // widens the base method to public.
        return grabButton.isLoading() || refuseButton.isLoading() || super.isLoading();
    }
}
