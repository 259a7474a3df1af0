/*
 * Shows a broadcast order card that the driver can grab or close, with a map and a countdown.
 * onCreateView takes the activity-scoped BroadOrderViewModel, initialises it with a
 * BroadOrderStriver, builds the views, and then subscribes to its LiveData streams. Each order
 * emission rebinds the card and starts the view model's countdown, which calls back into
 * onCountDownTick and onCountDownFinish. A grab tap shows loading and calls striveOrder. The
 * result streams then lead to success handling, the cancel page or the strived page. Each of those
 * steps dismisses loading and then calls cancelBroadGrabOrder.
 */
package com.didi.sdk.business.broadorder.view.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.MapServiceManager;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.business.api.VoicePlayer;
import com.didi.sdk.business.broadorder.BroadOrderStriver;
import com.didi.sdk.business.broadorder.BroadOrderTracker;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderResultCancelled;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.broadorder.view.BroadOrderViewModel;
import com.didi.sdk.business.broadorder.view.cancel.BroadOrderCancelFragment;
import com.didi.sdk.business.broadorder.view.strived.BroadOrderStrivedFragment;
import com.didi.sdk.business.broadorder.view.view.BroadOrderCardCapView;
import com.didi.sdk.business.broadorder.view.view.BroadOrderGrabButton;
import com.didi.sdk.business.broadorder.view.view.OrderCardInfoView;
import com.didi.sdk.business.broadorder.view.view.OrderKeyInfoAreaView;
import com.didi.sdk.tools.utils.TextUtil;
import com.didi.sdk.tools.widgets.NetImageView;

import java.util.HashMap;

public class BroadGrabOrderShowFragment extends BaseBroadOrderFragment implements View.OnClickListener, BroadOrderViewModel.CountDownCallback {

    private View rootView;
    private FrameLayout mapContainer;

    private FrameLayout markContainer;
    private NetImageView backgroundImage;
    private NetImageView markImage;

    /**
     * Stays null when the map service cannot create a map view; every use checks for null first.
     */
    private MapServiceProvider.MapService mapView;

    private BroadOrderCardCapView capView;
    private OrderCardInfoView cardInfoView;
    private OrderKeyInfoAreaView keyInfoArea;
    private BroadOrderGrabButton grabButton;
    private View cancelButton;

    /**
     * Obtained from the activity's ViewModelProvider, so any fragment of the same activity gets
     * this same instance and its LiveData values.
     */
    private BroadOrderViewModel grabViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        grabViewModel = ViewModelProviders.of(getActivity()).get(BroadOrderViewModel.class);
        // init runs each time the view is created, not once per fragment instance.
        grabViewModel.init(new BroadOrderStriver());

        View view = initView(inflater, container);
        // Subscribes only after initView, because the observers write straight into the views that
        // initView looks up.
        observeViewModel(grabViewModel);

        BroadOrderTracker.reportStriveCard();

        return view;
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(2131493136, container, false);
        mapContainer = (FrameLayout) rootView.findViewById(R.id.map_container);
        // When this returns null, no map is added and the padding listener below is never
        // registered.
        mapView = MapServiceManager.getInstance().createMapView(rootView.getContext(), null, 0);
        if (null != mapView) {
            mapView.bindLifecycle(getViewLifecycleOwner());
            if (null != mapView.getView()) {
                mapContainer.addView(mapView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        capView = (BroadOrderCardCapView) rootView.findViewById(R.id.opp_cap_view);
        cardInfoView = (OrderCardInfoView) rootView.findViewById(R.id.info_grab);
        keyInfoArea = (OrderKeyInfoAreaView) rootView.findViewById(R.id.key_info_area);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // sizeMedium and sizeSmall come from BaseBroadOrderFragment.
        params.setMargins(sizeMedium, 0, sizeMedium, 0);
        keyInfoArea.setLayoutParams(params);
        markContainer = rootView.findViewById(R.id.mark_container);
        backgroundImage = rootView.findViewById(R.id.mark_img_bg_Iv);
        markImage = rootView.findViewById(R.id.mark_img_Iv);
        grabButton = (BroadOrderGrabButton) rootView.findViewById(R.id.btn_grab);
        grabButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        if (null != mapView) {
            // Measured heights exist only after a layout pass, so the padding is set there. The
            // listener removes itself, so the padding is applied once. For example, heights of
            // 400, 60 and 120 px give a bottom padding of 580.
            cardInfoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardInfoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int paddingBottom = cardInfoView.getMeasuredHeight() + capView.getMeasuredHeight() + grabButton.getMeasuredHeight();
                    mapView.setMapPadding(paddingBottom, sizeSmall, sizeSmall);
                }
            });
        }
        return rootView;
    }

    /**
     * Every observer is tied to the view lifecycle and ignores null values, so a cleared LiveData
     * value never triggers a page change.
     */
    private void observeViewModel(BroadOrderViewModel viewModel) {
        viewModel.getOrderLiveData().observe(getViewLifecycleOwner(), new Observer<BroadOrder>() {
            @Override
            public void onChanged(BroadOrder order) {
                if (null != order) {
                    refreshPage(order);
                }
            }
        });
        // A successful strive ends in handleStriveResult.
        viewModel.getStriveSucceedResult().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(BroadOrderStriveResult result) {
                if (null != result) {
                    performStriveSucceed(result);
                }
            }
        });
        // A plain strive result and an explicit cancellation both lead to the cancel page.
        viewModel.getStriveResult().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(BroadOrderStriveResult result) {
                if (null != result) {
                    performOrderCanceled();
                }
            }
        });
        viewModel.getCancelledResult().observe(getViewLifecycleOwner(), new Observer<BroadOrderResultCancelled>() {
            @Override
            public void onChanged(BroadOrderResultCancelled result) {
                if (null != result) {
                    performOrderCanceled();
                }
            }
        });
        // A failed strive and a late miss both open the strived page with the result's texts.
        viewModel.getStriveFailedResult().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(BroadOrderStriveResult result) {
                if (null != result) {
                    performOrderStrived(result);
                }
            }
        });
        viewModel.getLateMissResult().observe(getViewLifecycleOwner(), new Observer<BroadOrderStriveResult>() {
            @Override
            public void onChanged(BroadOrderStriveResult result) {
                if (null != result) {
                    performOrderStrived(result);
                }
            }
        });

    }

    /**
     * Runs for each non-null order, so a new order restarts the countdown with this fragment as
     * the callback.
     */
    private void refreshPage(BroadOrder order) {
        logEvent("BroadGrabOrderShowPage -> refreshPage " + order);
        if (null != mapView) {
            mapView.setOrder(order);
        }
        capView.bindCard(order.capInfo);
        refreshMark(order.markInfo);
        cardInfoView.bindOrder(order, 1, rootView.findViewById(R.id.videoAnimView), rootView.findViewById(R.id.mask_view));
        // State 5 is the default. It is replaced by state 7 with the subtitle only when the order
        // has a grab button with non-blank subtitle text.
        grabButton.setState(5);
        grabButton.setText(2131755650);
        grabButton.setOrderId(order.mOid);
        // The order id in the tags is read back in onClick for the tracking reports.
        grabButton.setTag(order.mOid);
        if (order.grabButton != null && !TextUtil.isBlankText(order.grabButton.subTitle)) {
            grabButton.setState(7);
            grabButton.setMessage(2131231451, order.grabButton.subTitle, true);
        }
        cancelButton.setTag(order.mOid);
        scheduleBringToFront();
        grabViewModel.startCountDown(this);
    }

    private void refreshMark(BroadOrder.MarkInfo markInfo) {
        // The mark is shown only when both image URLs are non-blank. The same event is tracked
        // either way, with a product_tag parameter only in the shown case.
        if (markInfo != null && !TextUtil.isBlankText(markInfo.backgroundImageUrl) && !TextUtil.isBlankText(markInfo.markImageUrl)) {
            markContainer.setVisibility(View.VISIBLE);

            backgroundImage.setVisibility(View.VISIBLE);
            markImage.setVisibility(View.VISIBLE);

            backgroundImage.loadUrl(markInfo.backgroundImageUrl);
            markImage.loadUrl(markInfo.markImageUrl);

            HashMap<String, Object> map = new HashMap<>();
            map.put("product_tag", 0);
            EventTracker.getInstance().trackEventWithParams("broadorder_grab", map);
        } else {
            markContainer.setVisibility(View.GONE);
            EventTracker.getInstance().trackEvent("broadorder_grab");
        }
    }

    private void performStriveSucceed(BroadOrderStriveResult result) {
        logEvent("BroadGrabOrderShowPage -> performStriveSucceed");
        dismissLoading();
        // The source falls back to an empty string when the view model holds no order.
        BroadOrder bOrder = grabViewModel.getOrderLiveData().getValue();
        String from = bOrder != null ? bOrder.mFrom : "";

        handleStriveResult(result.getOrderID(), result, from, 3);

        // Called after the outcome has been handled, here and in the two methods below.
        grabViewModel.cancelBroadGrabOrder();
    }

    private void performOrderCanceled() {

        logEvent("BroadGrabOrderShowPage -> performOrderCanceled");
        dismissLoading();
        // Speaks a string resource before opening the cancel page.
        VoicePlayer.getInstance().play(appContext.getString(2131756446), 3);
        forwardToPage(BroadOrderCancelFragment.newInstance());

        grabViewModel.cancelBroadGrabOrder();
    }

    private void performOrderStrived(BroadOrderStriveResult result) {
        logEvent("BroadGrabOrderShowPage -> performOrderStrived");
        dismissLoading();
        forwardToPage(BroadOrderStrivedFragment.newInstance(result.getOrderID(),
                result.getTitle(), result.getText(), result.getReason()));

        grabViewModel.cancelBroadGrabOrder();
    }

    @Override
    protected void showLoading() {
        grabButton.startLoading();
        super.showLoading();
    }

    @Override
    protected void dismissLoading() {
        grabButton.stopLoading();
        super.dismissLoading();
    }

    @Override
    public boolean isLoading() {
        // The screen counts as loading when either the button or the base fragment reports
        // loading.
        return grabButton.isLoading()|| super.isLoading();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_grab) {
            // Ignores taps while a strive is in flight, so only one striveOrder call is made per
            // loading period.
            if (!isLoading()) {
                BroadOrderTracker.reportStriveClick((String) view.getTag());
                showLoading();
                grabViewModel.striveOrder(grabButton.getCheatModel());
            }
        } else if (id == R.id.btn_cancel) {
            BroadOrderTracker.reportStriveClose((String) view.getTag());
            // The close path passes true; the countdown-finish path passes false.
            grabViewModel.cancelOrderWithReason(true);
            finishActivity();
        }
    }

    @Override
    public void onCountDownTick(long countDownSecond, String text) {
        // Ticks are dropped when the fragment is detached or loading, so the button's loading
        // display is not overwritten. A blank text uses the formatted resource; otherwise 8
        // seconds and " left" give "8s left".
        if (isAdded() && !isLoading()) {
            grabButton.setMsg(TextUtil.isBlankText(text) ? getString(2131757253, countDownSecond) : countDownSecond + "s" + text);
        }
    }

    @Override
    public void onCountDownFinish() {
        logEvent("BroadGrabOrderShowPage -> grabWaitFinish");
        // The button is disabled before the order is cancelled, so a tap after the countdown ends
        // cannot start a strive.
        grabButton.setEnabled(false);
        grabViewModel.cancelOrderWithReason(false);
        // If the fragment is no longer attached, the activity is not finished and only a log line
        // is written.
        if (isAdded()) {
            finishActivity();
        } else {
            logEvent("BroadGrabOrderShowPage -> grabWaitFinish with nothing.");
        }
    }

    private static void logEvent(String msg) {
        Logger2.getInstance().info(msg);
    }
}
