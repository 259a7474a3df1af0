/*
 * Shows a broadcast order to grab, with a map, info cards, a key info area, a grab button and a
 * close button. It uses the activity-scoped BroadOrderViewModel in the same way as the assign
 * page: observers on the view lifecycle, and each new order binds the views, schedules
 * bring-to-front and starts the grab with this fragment as the GrabCallback. When the countdown
 * ends, this page gives up with false and finishes the activity instead of striving; close gives
 * up with true and finishes. The loading overrides tie the grab button spinner to the base dialog,
 * so every showLoading or dismissLoading call toggles both. There is no refuse flow.
 */
package com.zenvinia.driver.broadorder.view.show;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.foundation.tts.task.CommonPlayTask;
import com.didi.sdk.tools.widgets.anim.VideoAnimView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.broadorder.BroadOrderConfig;
import com.zenvinia.driver.broadorder.model.BroadOrder;
import com.zenvinia.driver.broadorder.model.BroadOrderResultCancelled;
import com.zenvinia.driver.broadorder.model.BroadOrderStriveResult;
import com.zenvinia.driver.broadorder.view.BroadOrderViewModel;
import com.zenvinia.driver.broadorder.view.cancel.BroadOrderCancelFragment;
import com.zenvinia.driver.broadorder.view.strived.BroadOrderStrivedFragment;
import com.zenvinia.driver.broadorder.view.view.BroadOrderCardCapView;
import com.zenvinia.driver.broadorder.view.view.BroadOrderGrabButton;
import com.zenvinia.driver.broadorder.view.view.OrderCardInfoView;
import com.zenvinia.driver.broadorder.view.view.OrderKeyInfoAreaView;
import com.zenvinia.driver.map.widgets.BroadOrderMapView;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播派单页
 */
public class BroadGrabOrderShowFragment extends BaseBroadOrderFragment
        implements View.OnClickListener, BroadOrderViewModel.GrabCallback {

    private BroadOrderMapView mapView;
    private BroadOrderCardCapView cardCapView;
    private OrderKeyInfoAreaView keyInfoAreaView;
    private BroadOrderGrabButton grabButton;

    private OrderCardInfoView cardInfoView;
    private View contentView;

    private BroadOrderViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        viewModel = ViewModelProviders.of(getActivity()).get(BroadOrderViewModel.class);
        viewModel.setConfig(new BroadOrderConfig());
        View v = createContentView(inflater, container);

        observeViewModel(viewModel);

        TrackUtil.trackPageShow(TrackUtil.pageInfo(this));
        // Adds a grab-page event on top of the generic page show event.
        TrackUtil.trackGrabPageShow();

        return v;
    }

    @NonNull
    private View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        contentView = inflater.inflate(2131493105, container, false);

        mapView = contentView.findViewById(R.id.ord_map_view);
        getViewLifecycleOwner().getLifecycle().addObserver(mapView);

        cardCapView = contentView.findViewById(R.id.ord_card_cap);
        cardInfoView = contentView.findViewById(2131298699);
        keyInfoAreaView = contentView.findViewById(R.id.ord_order_key_area);

        // Replaces the key info area's layout params: full width, wrapped height, and sideMargin
        // on the left and right.
        LinearLayout.LayoutParams keyInfoParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyInfoParams.setMargins(sideMargin, 0, sideMargin, 0);
        keyInfoAreaView.setLayoutParams(keyInfoParams);

        grabButton = contentView.findViewById(2131296475);
        grabButton.setOnClickListener(this);

        View closeBtn = contentView.findViewById(R.id.ord_btn_close);
        closeBtn.setOnClickListener(this);
        // One-shot listener that removes itself first, so it runs for the first layout only. It
        // then passes the info card's measured height as the first map padding value.
        cardInfoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardInfoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Example: a card measured at 600 px gives padding (600, mapPadding, mapPadding).
                // showOrder leaves the map padding unchanged, so this value stays.
                mapView.setViewportPadding(cardInfoView.getMeasuredHeight(), mapPadding, mapPadding);
            }
        });

        return contentView;
    }

    /**
     * Null values are ignored. Both cancel streams go to the cancel page, and both the strived and
     * strive-failed streams go to the strived page.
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
    }

    /**
     * Runs on every order value: it rebinds, posts another bring-to-front task and calls startGrab
     * again.
     */
    private void showOrder(@NonNull BroadOrder order) {
        logEvent("BroadGrabOrderShowPage -> refreshPage " + order);

        mapView.setOrder(order);

        // bind order -> 信息卡片
        this.cardCapView.bind(order.capInfo);
        // Binds with mode 1, where the assign page uses 0.
        this.cardInfoView.bindOrder(order, 1,
                (VideoAnimView) getView().findViewById(R.id.ord_page_video_view),
                getView().findViewById(R.id.ord_page_video_tip));

        // Button state 5 and the order id from the order itself, since this page keeps no orderId
        // field.
        grabButton.setState(5);
        grabButton.setText(2131755564);
        grabButton.setOrderId(order.mOid);

        scheduleBringToFront();

        // 进入抢单流程
        viewModel.startGrab(this);
    }

    /**
     * Same success path as the assign page. Here dismissLoading also hides the grab button spinner
     * through the override.
     */
    private void showStriveSucceed(BroadOrderStriveResult result) {
        // 抢单成功
        logEvent("BroadGrabOrderShowPage -> performStriveSucceed");

        dismissLoading();

        // A missing order leaves the mFrom value empty for the fallback text.
        BroadOrder order = viewModel.getOrderData().getValue();
        String stName = order != null ? order.mFrom : "";

        List<CommonPlayTask.PlayData> playDataList = new ArrayList<>();
        playDataList.add(new CommonPlayTask.PlayData(2131689472));

        playDataList.add(new CommonPlayTask.PlayData(TextUtils.isEmpty(result.getReason())
                ? StringUtil.getString(DriverApplication.getInstance(), 2131755828, stName)
                : result.getReason()));
        TtsManager.speak(playDataList);

        // Fetching the order finishes the activity on success; the grab stops without waiting for
        // the fetch.
        grabOrder(result.getOrderID());

        viewModel.stopGrab();
    }

    /**
     * Speaks the cancel notice, forwards to the cancel page, then stops the grab.
     */
    private void showOrderCanceled() {
        // 抢单已取消
        logEvent("BroadGrabOrderShowPage -> performOrderCanceled");
        dismissLoading();
        TtsManager.speak(DriverApplication.getInstance().getString(2131756218));
        BaseBroadOrderFragment f = BroadOrderCancelFragment.newInstance();
        forwardPage(f);
        viewModel.stopGrab();
    }

    /**
     * Passes the result's id, title, text and reason to the strived page.
     */
    private void showOrderStrived(BroadOrderStriveResult result) {
        // 订单已被抢
        logEvent("BroadGrabOrderShowPage -> performOrderStrived");
        dismissLoading();
        BaseBroadOrderFragment f = BroadOrderStrivedFragment.newInstance(result.getOrderID(), result.getTitle(),
                result.getText(), result.getReason());
        forwardPage(f);
        viewModel.stopGrab();
    }

    /* -------------------- loading -------------------- */

    @Override
    protected void showLoading() {
        // The spinner is shown before the dialog so that isLoading reports true through either
        // one.
        grabButton.showLoading();
        super.showLoading();
    }

    @Override
    protected void dismissLoading() {
        // Base onDestroy also calls this, so the spinner is cleared together with the dialog.
        grabButton.hideLoading();
        super.dismissLoading();
    }

    @Override
    public boolean isLoading() {
        // Covers both the grab button spinner and the base dialog.
        return grabButton.isLoading() || super.isLoading();
    }

    /* -------------------- View.OnClickListener -------------------- */

    @Override
    public void onClick(View v) {
        // The order may be null, in which case the tracking calls receive a null id.
        BroadOrder order = viewModel.getOrderData().getValue();
        int id = v.getId();
        if (id == R.id.ord_btn_close) {
            TrackUtil.trackCloseClick(order != null ? order.mOid : null);

            // Gives up with true before the activity is finished.
            viewModel.giveUp(true);
            finishActivity();
        } else if (id == 2131296475) { // 抢单按钮
            // Ignored while loading, so only one strive request is pending at a time.
            if (!isLoading()) {
                TrackUtil.trackGrabOrderClick(order != null ? order.mOid : null);
                showLoading();
                viewModel.striveOrder(grabButton.getCheatModel());
            }
        }
    }

    /* -------------------- GrabCallback -------------------- */

    @Override
    public void onCountdown(long seconds, String tip) {
        // Ticks are dropped while detached or loading. With an empty tip, seconds fills the string
        // resource; otherwise, for example, 8 seconds gives "8s" followed by the tip.
        if (isAdded() && !isLoading()) {
            grabButton.setMsg(StringUtil.isEmpty(tip)
                    ? getString(2131756790, seconds)
                    : seconds + "s" + tip);
        }
    }

    @Override
    public void onGrabWaitFinished() {
        logEvent("BroadGrabOrderShowPage -> grabWaitFinish");
        // The model gives up with false even when the fragment is detached; only finishing the
        // activity needs the fragment to be added.
        viewModel.giveUp(false);
        if (!isAdded()) {
            logEvent("BroadGrabOrderShowPage -> grabWaitFinish with nothing.");
            return;
        }

        finishActivity();
    }

    /* -------------------- Helper -------------------- */

    private static void logEvent(String e) {
        Logger.getInstance().trace(e);
    }
}
