package com.didi.sdk.foundation.hybrid;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.api.ShareServiceProvider;
import com.didi.sdk.business.api.serving.CancelProcessor;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.api.serving.ServingOrderCacheApi;
import androidx.fragment.app.FragmentActivity;
import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.Map;

/**
 * What the web container needs from the rest of the app, in one place: context, user agent,
 * online state, order cancel, share, recording, tracking.
 */
public final class HybridSdk {

    private HybridSdk() {
    }

    public static Context getContext() {
        return AppContextProvider.getInstance().getContext();
    }

    /** Appended to the web views' user agent: the app and its version. */
    public static String getUserAgentSuffix() {
        return " kfdriver/" + AppInfoService.getInstance().getVersionName()
                + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /** A web page closed with finish action 1 restores the driver's online state. */
    public static void setOnlineState(OnlineStateServiceProvider.OnlineState state) {
        OnlineStateManager.getInstance().setOnlineState(state);
    }

    public static int getOrderStatus(String orderId) {
        ServingOrderCacheApi cache = OrderServingService.getInstance().getOrderCache();
        String status = cache == null ? null : cache.orderStatusById(orderId);
        try {
            return status == null ? 0 : Integer.parseInt(status);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void sendCancelOrder(CancelProcessor.DriverCancelOrderMsg msg) {
        CancelProcessor processor = ServiceLoader.load(CancelProcessor.class).get();
        if (processor != null) {
            processor.dispatchDriverCancel(msg);
        }
    }

    public static void share(Activity activity, ShareServiceProvider.ShareModel model,
                             ShareServiceProvider.ShareCallback callback) {
        ShareServiceProvider provider = ServiceLoader.load(ShareServiceProvider.class).get();
        if (provider != null && model != null && activity instanceof FragmentActivity) {
            provider.shareModel((FragmentActivity) activity, model, callback);
        }
    }

    /** The title-bar tip count as shown: up to 99, then "99+". */
    public static String getTipText(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    /**
     * The "more" button of the web title bar. The pages share through their own share calls
     * (HybridContainer.share), so the button has nothing of its own to open; it is logged.
     */
    public static void openMoreMenu(Activity activity) {
        android.util.Log.i("HybridSdk", "more menu: " + activity);
    }

    public static RecordServiceProvider.RecordController getRecordController() {
        RecordServiceProvider provider = ServiceLoader.load(RecordServiceProvider.class).get();
        return provider == null ? null : provider.getRecordController();
    }

    public static void trackEvent(String eventId, Map<String, ?> params) {
        EventTracker.getInstance().trackEvent(eventId, params);
    }

    /** Nothing is held per page; kept for the fragment's teardown. */
    public static void release() {
    }
}
