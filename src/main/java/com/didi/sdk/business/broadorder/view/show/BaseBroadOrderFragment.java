/*
 * Shared base for the broadcast-order pages hosted by BroadOrderActivity: it switches the visible
 * page through that activity, keeps one loading dialog that is closed on destroy, and turns a won
 * order into a served order plus a voice announcement. handleStriveResult asks the serving service
 * to start serving the order, and its listener either finishes the activity and announces, or only
 * announces when no order comes back. Each announcement is a new-order sound followed by the
 * server's reason text or a branded prompt. scheduleBringToFront posts a delayed task that brings
 * the app forward unless a phone call is active, and the pending post is removed when the fragment
 * is destroyed.
 */
package com.didi.sdk.business.broadorder.view.show;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.didi.sdk.business.R;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.ServingOrderControlApi;
import com.didi.sdk.business.api.serving.model.ServingOrderInfo;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.broadorder.view.BroadOrderActivity;
import com.didi.sdk.foundation.tools.AppForegroundUtil;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseBroadOrderFragment extends Fragment {

    /**
     * Pixel sizes are read once per process in the static block and shared by every subclass,
     * which uses them as map padding.
     */
    protected static final int sizeSmall;
    protected static final int sizeMedium;
    protected static final int sizeLarge;

    static {
        // This runs when the class is first loaded, so AppContextProvider must already hold an app
        // context by then.
        Resources res = AppContextProvider.getInstance().getAppContext().getResources();
        sizeSmall = res.getDimensionPixelSize(R.dimen.safety_trip_bubble_h);
        sizeMedium = res.getDimensionPixelSize(R.dimen.broad_order_route_map_padding_gradient_top);
        sizeLarge = res.getDimensionPixelSize(R.dimen.broad_order_service_layout_margin_top);
    }

    protected final Context appContext = AppContextProvider.getInstance().getAppContext();
    /**
     * Holds the dialog returned by the last showLoading call, and is null after dismissLoading.
     */
    private DialogServiceProvider.LoadingDialog loadingDialog;

    @Override
    public void onDestroy() {
        // The dialog is closed before the fragment finishes destroying so it does not outlive the
        // page.
        dismissLoading();
        super.onDestroy();
    }

    protected void forwardToPage(Fragment fragment) {
        FragmentActivity activity = getActivity();
        // Page switches requested after the activity is destroyed are dropped with only a log
        // line.
        if (AndroidUtil.isActivityDestroyed(activity)) {
            Logger2.getInstance().d("BaseBroadOrderFragment -> Cancel forward page. (illegal activity state)");
            return;
        }

        // Only BroadOrderActivity can swap pages; in any other host the request silently does
        // nothing.
        if (activity instanceof BroadOrderActivity) {
            ((BroadOrderActivity) activity).forwardPage(fragment);
        }
    }

    protected void showLoading() {
        loadingDialog = DialogManager.getInstance().showLoadingDialog(getActivity(), "", false);
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The manager is also asked to dismiss for this activity, so a loading dialog it shows is
        // closed even when this fragment holds no reference.
        DialogManager.getInstance().dismissLoadingDialog(getActivity());
    }

    protected boolean isLoading() {
        // A tracked dialog that has already been closed elsewhere counts as not loading.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * A priority above -1 is passed to TtsPlayer, while -1 or lower uses its default; for example
     * the assign page passes -99 and gets the default.
     */
    protected void handleStriveResult(String orderId, BroadOrderStriveResult result, String from, int priority) {
        OrderServingService.getInstance().getControlApi().startServingWithListener(orderId, true, new ServingOrderControlApi.ServingOrderListener() {
            @Override
            public void onOrder(ServingOrderInfo servingOrderInfo) {
                // The activity is finished before the announcement, and finishActivity skips the
                // call when the fragment has no activity.
                finishActivity();

                String speak = appContext.getString(R.string.order_from_command_with_brand, from);
                // For cruise orders the branded prompt is replaced by the cruise-specific one,
                // still filled with the same source text.
                if (servingOrderInfo.isCruiseOrder()) {
                    speak = appContext.getString(R.string.broadorder_cruise_order_from_command_with_brand, from);
                }

                speakResult(result, priority, speak);
            }

            @Override
            public void onNoOrder() {
                // Without a serving order the activity stays open, and only the branded prompt is
                // spoken.
                speakResult(result, priority, appContext.getString(R.string.order_from_command_with_brand, from));
            }
        });
    }

    private void speakResult(BroadOrderStriveResult result, int priority, String speak) {
        final List<Object> voices = new ArrayList<>();
        voices.add(R.raw.tts_didi_new_order);
        // A non-empty server reason wins over the prompt; with an empty or null reason the prompt
        // is spoken instead.
        voices.add(!TextUtils.isEmpty(result.getReason()) ? result.getReason() : speak);

        if (priority > -1) {
            TtsPlayer.getInstance().play(voices, priority);
        } else {
            TtsPlayer.getInstance().play(voices);
        }
    }

    protected void scheduleBringToFront() {
        // The delay is 10000 ms, so the app is brought forward ten seconds after the call unless
        // the fragment is destroyed first.
        new BringToFrontTask(getLifecycle()).schedule(10000);
    }

    /**
     * Observing the fragment lifecycle lets a still-pending run be cancelled when the fragment is
     * destroyed.
     */
    public class BringToFrontTask implements LifecycleObserver, Runnable {

        private BringToFrontTask(Lifecycle lifecycle) {
            lifecycle.addObserver(this);
        }

        void schedule(long delay) {
            ThreadUtils.postDelayed(this, delay);
        }

        @Override
        public void run() {
            // getContext is null once the fragment is detached, and an active phone call also
            // skips bringing the app forward.
            if (getContext() != null && !AndroidUtil.AppStateUtil.isPhoneInCall(getContext())) {
                AppForegroundUtil.bringToFront();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Removes this task's pending post so it cannot fire after the fragment is gone.
            ThreadUtils.removeCallbacks(this);
        }
    }

}
