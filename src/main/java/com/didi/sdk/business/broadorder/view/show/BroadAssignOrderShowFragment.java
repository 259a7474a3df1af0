/*
 * Shows one offered order with a map, cap card, mark images and grab and refuse buttons, driven by
 * a BroadOrderViewModel scoped to the hosting activity. When an order arrives it binds the views
 * and starts the model's countdown; each tick updates the grab button text, and the finish starts
 * a grab automatically. Grab and refuse taps, guarded by the combined loading state, call into the
 * view model. The result LiveData then lead to the strived, cancel or refuse page, or pass a won
 * order to handleStriveResult, and each of these paths dismisses loading and calls
 * cancelBroadGrabOrder. A refuse failure only resets loading and shows a toast.
 */
package com.didi.sdk.business.broadorder.view.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.didi.sdk.business.R;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.MapServiceManager;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.broadorder.BroadOrderStriver;
import com.didi.sdk.business.broadorder.BroadOrderTracker;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderRefuseResponse;
import com.didi.sdk.business.broadorder.model.BroadOrderResultCancelled;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.broadorder.model.TapPointInfo;
import com.didi.sdk.business.broadorder.view.BroadOrderViewModel;
import com.didi.sdk.business.broadorder.view.cancel.BroadOrderCancelFragment;
import com.didi.sdk.business.broadorder.view.refuse.BroadOrderRefuseFragment;
import com.didi.sdk.business.broadorder.view.strived.BroadOrderStrivedFragment;
import com.didi.sdk.business.broadorder.view.view.BroadOrderButton;
import com.didi.sdk.business.broadorder.view.view.BroadOrderCardCapView;
import com.didi.sdk.business.broadorder.view.view.BroadOrderGrabButton;
import com.didi.sdk.business.broadorder.view.view.OrderCardInfoView;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.widgets.NetImageView;
import com.didi.sdk.tools.widgets.anim.VideoAnimView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BroadAssignOrderShowFragment extends BaseBroadOrderFragment implements
        View.OnClickListener, BroadOrderViewModel.CountDownCallback {

    /**
     * Obtained from the activity's ViewModel store, not this fragment's, so it is the instance
     * held by the activity.
     */
    private BroadOrderViewModel viewModel;

    private FrameLayout mapContainer;
    private MapServiceProvider.OrderMapView mapView;
    private BroadOrderCardCapView capView;
    private BroadOrderGrabButton grabButton;
    private BroadOrderButton refuseButton;
    private FrameLayout markContainer;
    private NetImageView backgroundImage;
    private NetImageView markImage;
    private String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity must be non-null here, and a new striver is set each time the view is
        // created.
        viewModel = ViewModelProviders.of(getActivity()).get(BroadOrderViewModel.class);
        viewModel.setStriver(new BroadOrderStriver());

        // Observers are bound to the view lifecycle, and LiveData delivers only once that owner is
        // started, after onCreateView has returned and the view fields are set.
        observeViewModel(viewModel);

        return createContentView(inflater, container);
    }

    private View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.layout_broad_order_show, container, false);

        mapContainer = contentView.findViewById(R.id.layout_container_map);
        // The map service may return null, in which case the container stays empty and bindOrder
        // skips every map call.
        mapView = MapServiceManager.getInstance().createMapView(contentView.getContext(), null, 0);
        if (mapView != null) {
            mapView.bindLifecycleOwner(getViewLifecycleOwner());
            if (mapView.getView() != null) {
                mapContainer.addView(mapView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
        capView = contentView.findViewById(R.id.view_cap);
        grabButton = contentView.findViewById(R.id.btn_count_down);
        grabButton.setOnClickListener(this);
        refuseButton = contentView.findViewById(R.id.btn_cancel);
        refuseButton.setOnClickListener(this);

        markContainer = contentView.findViewById(R.id.layout_container_mark);
        backgroundImage = contentView.findViewById(R.id.image_background);
        markImage = contentView.findViewById(R.id.image_mark);

        return contentView;
    }

    private void observeViewModel(BroadOrderViewModel viewModel) {
        // Null orders are ignored, so nothing is bound until a real order arrives.
        viewModel.getOrderLiveData().observe(getViewLifecycleOwner(), new Observer<BroadOrder>() {
            @Override
            public void onChanged(BroadOrder broadOrder) {
                handleOrder(broadOrder);
            }

            public void handleOrder(BroadOrder broadOrder) {
                if (broadOrder != null) {
                    bindOrder(broadOrder);
                }
            }
        });

        viewModel.getStriveSuccessLiveData().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(BroadOrderStriveResult broadOrderStriveResult) {
                handleStriveSuccess(broadOrderStriveResult);
            }

            public void handleStriveSuccess(BroadOrderStriveResult result) {
                if (result != null) onStriveSuccess(result);
            }
        });

        // Both a cancelled strive and a cancelled order lead to the same cancel page.
        viewModel.getStriveCancelLiveData().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(BroadOrderStriveResult broadOrderStriveResult) {
                handleStriveCancel(broadOrderStriveResult);
            }

            public void handleStriveCancel(BroadOrderStriveResult result) {
                if (result != null) showCancelPage();
            }
        });

        viewModel.getOrderCancelledLiveData().observe(getViewLifecycleOwner(), new Observer<BroadOrderResultCancelled>() {
            @Override
            public void onChanged(BroadOrderResultCancelled orderCancelled) {
                handleCancelled(orderCancelled);
            }

            public void handleCancelled(BroadOrderResultCancelled cancelled) {
                if (cancelled != null) showCancelPage();
            }
        });

        // Strived and strive-failed results both open the strived page with the result's id,
        // title, text and reason.
        viewModel.getStrivedLiveData().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(BroadOrderStriveResult broadOrderStriveResult) {
                handleStrived(broadOrderStriveResult);
            }

            public void handleStrived(BroadOrderStriveResult result) {
                if (result != null) showStrivedPage(result);
            }
        });

        viewModel.getStriveFailedLiveData().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(BroadOrderStriveResult broadOrderStriveResult) {
                handleStrivedFailed(broadOrderStriveResult);
            }

            public void handleStrivedFailed(BroadOrderStriveResult result) {
                if (result != null) showStrivedPage(result);
            }
        });

        // A successful refuse goes to onRefused, which leaves this page.
        viewModel.getRefuseSuccessLiveData().observe(getViewLifecycleOwner(), new Observer<BroadOrderRefuseResponse>() {
            @Override
            public void onChanged(BroadOrderRefuseResponse response) {
                handleRefused(response);
            }

            public void handleRefused(BroadOrderRefuseResponse response) {
                if (response != null) onRefused(response);
            }
        });

        viewModel.getRefuseFailedLiveData().observe(getViewLifecycleOwner(), new Observer<BroadOrderRefuseResponse>() {

            @Override
            public void onChanged(BroadOrderRefuseResponse response) {
                handleRefuseFailed(response);
            }

            // The refuse button leaves loading too, so later taps and the countdown's grab are taken.
            public void handleRefuseFailed(BroadOrderRefuseResponse response) {
                if (response != null) {
                    refuseButton.stopLoading();
                    dismissLoading();
                    ToastManager.getInstance().showErrorToast(response.errmsg);
                }
            }
        });
    }

    private void bindOrder(BroadOrder broadOrder) {
        orderId = broadOrder.mOid;

        if (mapView != null) {
            // The first padding argument is enlarged when the order has cap info, because the cap
            // card is then shown; otherwise all three values are the small size.
            int padding = broadOrder.capInfo != null ? sizeLarge: sizeSmall;
            mapView.setMapPadding(padding, sizeSmall, sizeSmall);
            mapView.setOrder(broadOrder);
        }

        capView.bindCard(broadOrder.capInfo);

        bindMarkInfo(broadOrder.markInfo);

        // getView is non-null because LiveData only delivers after the view exists.
        View orderInfoView = getView().findViewById(R.id.view_order_show);
        ((OrderCardInfoView) orderInfoView).bindOrder(broadOrder, 0,
                (VideoAnimView) getView().findViewById(R.id.layout_broad_order_animation),
                getView().findViewById(R.id.layout_broad_order_bubble));

        // State 1 is used when the order cannot be refused and 0 otherwise.
        refuseButton.setState(!broadOrder.canRefuse() ? 1 : 0);
        refuseButton.setText(R.string.btn_txt_refuse);
        // The left refuse count fills the message's placeholder; for example, a count of 2 is
        // formatted into the string as 2.
        refuseButton.setMsg(String.format(appContext.getString(R.string.broad_order_grab_button_message_has_times), broadOrder.mLeftRefuseCount));

        grabButton.setState(4);
        grabButton.setText(R.string.broad_order_grab_button_text);
        // The grab button receives the order id after being set to state 4.
        grabButton.setOrderId(orderId);

        // Every bound order schedules its own bring-to-front task, so a second order within ten
        // seconds posts a second task.
        scheduleBringToFront();

        // The countdown reports back through onCountDownTick and onCountDownFinish on this
        // fragment.
        viewModel.startCountDown(this);
    }

    private void bindMarkInfo(BroadOrder.MarkInfo broadOrder) {
        // The mark area is shown only when both image URLs are non-blank; otherwise it is hidden
        // and the event is tracked without parameters.
        if (broadOrder == null || SpannableUtilsKt.isBlankText(broadOrder.backgroundImageUrl) || SpannableUtilsKt.isBlankText(broadOrder.markImageUrl)) {
            markContainer.setVisibility(View.GONE);
            EventTracker.getInstance().trackEvent("broadorder");
            return;
        }

        markContainer.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.VISIBLE);
        markImage.setVisibility(View.VISIBLE);
        backgroundImage.setImageUrl(broadOrder.backgroundImageUrl);
        markImage.setImageUrl(broadOrder.markImageUrl);

        HashMap<String, Object> params = new HashMap<>();
        params.put("product_tag", 0);
        EventTracker.getInstance().trackEvent("broadorder", params);
    }

    //============================UI响应===================================

    private void onStriveSuccess(BroadOrderStriveResult result) {
        // The order source comes from the current order value and stays empty when no order is
        // held, and -99 makes the base class use the default speech priority.
        dismissLoading();

        String from = "";
        BroadOrder order = viewModel.getOrderLiveData().getValue();
        if (order != null) from = order.mFrom;
        handleStriveResult(result.getOrderID(), result, from, -99);
        // Every result path ends by calling cancelBroadGrabOrder after leaving or announcing.
        viewModel.cancelBroadGrabOrder();
    }

    private void showCancelPage() {
        dismissLoading();

        String prompt = appContext.getString(R.string.broad_order_cancelled);
        // The cancel prompt is spoken with priority 3 before the page switch.
        TtsPlayer.getInstance().play(prompt, 3);

        forwardToPage(BroadOrderCancelFragment.newInstance());
        viewModel.cancelBroadGrabOrder();
    }

    private void showStrivedPage(BroadOrderStriveResult result) {
        dismissLoading();

        forwardToPage(BroadOrderStrivedFragment.newInstance(result.getOrderID(), result.getTitle(), result.getText(), result.getReason()));
        viewModel.cancelBroadGrabOrder();
    }

    private void onRefused(BroadOrderRefuseResponse response) {
        dismissLoading();

        // When the response has data its tts field is used even if blank, in which case speakTts
        // plays only the sound; without data the local subtitle is spoken.
        String text = response.data != null ? response.data.tts : getResources().getString(R.string.broad_order_refused_sub_title);
        forwardToPage(BroadOrderRefuseFragment.newInstance(response, response.oid));
        speakTts(text);
        viewModel.cancelBroadGrabOrder();
    }

    private void speakTts(String tts) {
        final List<Object> voices = new ArrayList<>();
        voices.add(R.raw.tts_order_assigned);
        // A blank text leaves only the assigned-order sound in the queue.
        if (!SpannableUtilsKt.isBlankText(tts)) voices.add(tts);
        TtsPlayer.getInstance().play(voices, 3);
    }

    //============================按钮事件===================================

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.btn_cancel) {// 拒单
            // Refuse is ignored while any loading is active; the refuse button and dialog both
            // enter loading before the request is sent.
            if (!isLoading()) {
                BroadOrderTracker.reportRefuse(orderId);
                refuseButton.startLoading();
                showLoading();
                viewModel.startRefuseOrder();
            }

        } else if (viewId == R.id.btn_count_down) {// 抢单
            // The accept report is sent on every tap, even when the grab itself is skipped because
            // loading is active.
            BroadOrderTracker.reportAccept(orderId);
            onCheatModelSelected(grabButton.getCheatModel());
        }
    }

    /**
     * Shared by the grab tap and the countdown finish, so an automatic grab is also skipped while
     * a request is pending.
     */
    private void onCheatModelSelected(TapPointInfo tapPoint) {
        if (!isLoading()) {
            grabButton.startLoading();
            showLoading();
            viewModel.startGrabOrder(tapPoint);
        }
    }

    //============================倒计时===================================

    @Override
    public void onCountDownTick(long seconds, String tts) {
        // Ticks are dropped when the fragment is detached or a request is pending, so the message
        // stays frozen during loading.
        if (isAdded() && !isLoading()) {
            updateGrabCountDownMsg((int) seconds, tts);
        }
    }

    @Override
    public void onCountDownFinish() {
        Logger2.getInstance().d("BroadOrderShowFragment -> grabWaitFinish");
        // When the countdown ends, a grab is started with the button's current tap point.
        onCheatModelSelected(grabButton.getCheatModel());
    }

    private void updateGrabCountDownMsg(int seconds, String tts) {
        Logger2.getInstance().d("BroadOrderShowFragment -> setGrabBtnCountDownMsg " + seconds + ", " + tts);
        if (grabButton != null) {
            String countDownTxt;
            // For example 45 seconds uses the seconds-only message, while 75 seconds becomes 1
            // minute and 15 seconds in the minutes message.
            if (seconds < 60) {
                countDownTxt = getString(R.string.broad_order_grab_button_message, seconds);
            } else {
                int minutes = seconds / 60;
                int secs = seconds % 60;
                countDownTxt = getString(R.string.broad_order_grab_button_minutes_message, minutes, secs);
            }
            grabButton.setMsg(countDownTxt);
        }
    }

    @Override
    public boolean isLoading() {
        // Loading covers the grab button, the refuse button and the base dialog, so any one of
        // them blocks taps and countdown grabs.
        return grabButton.isLoading() || refuseButton.isLoading() || super.isLoading();
    }
}
