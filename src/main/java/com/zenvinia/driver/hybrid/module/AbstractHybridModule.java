/*
 * Base class for bridge modules that adds reflective dispatch of exported methods by name and
 * gives each module a richer container interface. The constructor resolves that interface with
 * asHybridContainer. Its last fallback, ContainerAdapter, forwards the activity, UI handler and
 * web view to the wrapped container and otherwise does nothing or returns null, false or new
 * objects. invoke(name, ...) looks a method up in two static caches shared by all modules; on a
 * miss it searches the engine's export records and fills both caches. invoke(cls, method, ...)
 * then fetches the module instance from the web view and calls the method with the arguments its
 * signature accepts.
 */
package com.zenvinia.driver.hybrid.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.ExportRecord;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.zenvinia.driver.customer.CustomerServiceSupport;
import com.didi.sdk.foundation.hybrid.model.HybridModel;
import com.didi.sdk.foundation.hybrid.view.FileChooserCallback;
import com.didi.sdk.foundation.hybrid.view.FileChooserParams;
import com.didi.sdk.foundation.hybrid.view.FusionTimeRecorder;
import com.didi.sdk.foundation.hybrid.view.HybridContainer;
import com.didi.sdk.foundation.hybrid.view.PageTimeRecorder;
import com.didi.sdk.foundation.hybrid.view.WebFileChooser;
import com.zenvinia.driver.share.model.ShareModel;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class AbstractHybridModule extends BaseHybridModule {

    /**
     * Both maps are keyed by exported JS name and are filled and read together. As static maps
     * they are shared by every module instance, and ConcurrentHashMap lets different threads fill
     * them.
     */
    private static final Map<String, Method> EXPORTED_INTERFACES = new ConcurrentHashMap<>();
    private static final Map<String, Class<?>> EXPORTED_MODULES = new ConcurrentHashMap<>();

    private final Activity mActivity;
    private final HybridContainer mHybridContainer;

    public AbstractHybridModule(com.didi.onehybrid.container.HybridContainer hybridContainer) {
        super(hybridContainer);
        mActivity = hybridContainer.getActivity();
        mHybridContainer = asHybridContainer(hybridContainer);
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns false, and logs the module name, when the container activity is destroyed. Bridge
     * methods check it before invoking a JS callback and skip delivering the result when it is
     * false.
     */
    public boolean isActivityAlive(String moduleName) {
        boolean alive = !AndroidUtil.isActivityDestroyed(mActivity);
        if (!alive) {
            Logger2.getInstance().info("moduleName " + moduleName + " callback ignored, because "
                            + " container activity is finished or destoryed."
            );
        }
        return alive;
    }

    public HybridContainer getHybridContainer() {
        return mHybridContainer;
    }

    /**
     * Returns the instance of cls registered on the current web view, so modules can call one
     * another without holding references.
     */
    protected final <T extends BaseHybridModule> T require(Class<T> cls) {
        return mHybridContainer.getWebView().getModule(cls);
    }

    /**
     * Only a method whose HybridMethod annotation lists this exact name is used. The first match
     * found in the export records is cached, so later calls skip the scan. Returns null when no
     * module exports the name; otherwise returns whatever the invoked method returns.
     */
    protected final Object invoke(String name, JSONObject data, JsCallback callback) {
        if (EXPORTED_INTERFACES.containsKey(name) && EXPORTED_MODULES.containsKey(name)) {
            return invoke(EXPORTED_MODULES.get(name), EXPORTED_INTERFACES.get(name), data, callback);
        } else {
            for (Map.Entry<String, ExportRecord> entry : FusionEngine.getExportRecords().entrySet()) {
                ExportRecord exportsRecord = entry.getValue();
                Method method = exportsRecord.getMethod(name);
                // A record that does not know the name is skipped, and the scan moves on to the
                // next module.
                if (method == null) continue;

                HybridMethod hybridMethod = method.getAnnotation(HybridMethod.class);
                if (hybridMethod != null && Arrays.asList(hybridMethod.value()).contains(name)) {
                    Class<?> cls = exportsRecord.getModuleClass();

                    EXPORTED_INTERFACES.put(name, method);
                    EXPORTED_MODULES.put(name, cls);
                    return invoke(cls, method, data, callback);
                }
            }
        }
        return null;
    }

    /**
     * Accepted signatures are (), (JSONObject), (JsCallback) and (JSONObject, JsCallback); a
     * (JsCallback, JSONObject) method, for example, throws NoSuchMethodException. Any failure,
     * including an exception thrown inside the method, is logged and returns null. A caller
     * therefore sees the same result for a failure as for a void method.
     */
    protected final Object invoke(Class<?> cls, Method method, JSONObject data, JsCallback callback) {
        Object instance = mHybridContainer.getWebView().getModule(cls);
        Class<?>[] paramsType = method.getParameterTypes();
        try {
            if (paramsType == null || paramsType.length == 0) {
                return method.invoke(instance);
            } else if (paramsType.length == 1) {
                if (JSONObject.class.equals(paramsType[0])) {
                    return method.invoke(instance, data);
                } else if (JsCallback.class.equals(paramsType[0])) {
                    return method.invoke(instance, callback);
                } else {
                    throw new NoSuchMethodException(method.toString());
                }
            } else if (paramsType.length == 2 && JSONObject.class.equals(paramsType[0]) && JsCallback.class.equals(paramsType[1])) {
                return method.invoke(instance, data, callback);
            } else {
                throw new NoSuchMethodException(method.toString());
            }
        } catch (Throwable throwable) {
            Logger2.getInstance().info(Log.getStackTraceString(throwable));
            return null;
        }
    }

    /**
     * Prefers the richer interface on the container itself, then on its activity, then on its UI
     * handler. Only when none of these implement it is an adapter created, and each module built
     * from such a container gets its own adapter.
     */
    private static final HybridContainer asHybridContainer(com.didi.onehybrid.container.HybridContainer container) {
        if (container instanceof HybridContainer) {
            return (HybridContainer) container;
        } else if (container.getActivity() instanceof HybridContainer) {
            return (HybridContainer) container.getActivity();
        } else if (container.getUpdateUIHandler() instanceof HybridContainer) {
            return (HybridContainer) container.getUpdateUIHandler();
        } else {
            return new ContainerAdapter(container);
        }
    }

    /**
     * Lets modules run inside a container that lacks the richer interface. UI and lifecycle calls
     * are no-ops, both time recorders are null, and hasFeature reports false for every feature.
     */
    private static final class ContainerAdapter implements HybridContainer, FileChooserCallback, CustomerServiceSupport.CustomerServiceCallback {

        final com.didi.onehybrid.container.HybridContainer container;
        final HybridModel model;

        public ContainerAdapter(com.didi.onehybrid.container.HybridContainer container) {
            this.container = container;
            // Built from an empty builder, so the URL is null, no URL rewriting happens and every
            // flag is false.
            this.model = new HybridModel.Builder().build();
        }

        @Override
        public Activity getActivity() {
            return container.getActivity();
        }

        @Override
        public UpdateUIHandler getUpdateUIHandler() {
            return container.getUpdateUIHandler();
        }

        @Override
        public FusionWebView getWebView() {
            return container.getWebView();
        }

        @Override
        public void setTitle(String title) { }

        @Override
        public void showToast(String msg) { }

        @Override
        public void onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) { }

        @Override
        public WebFileChooser getFileChooser() {
            // Each call creates a new chooser bound to the wrapped web view, with this adapter as
            // its callback.
            return new WebFileChooser(container.getWebView(), this);
        }

        @Override
        public void onEventData(JSONObject args) { }

        public void onShare(ShareModel model, ShareCallback.ShareListener callback) {  }

        @Override
        public void setShareModule(ShareModel module) { }

        @Override
        public void setRightMenu(String buttonText) { }

        @Override
        public void onCallback(String moduleName, int code, String params) { }

        @Override
        public void onJsEvent(JSONObject params) { }

        @Override
        public void onNativeEvent(JSONObject params) { }

        @Override
        public void onInterceptRequest(WebView view, WebResourceRequest request, WebResourceResponse response) { }

        public void onResume() { }

        public void onPause() { }

        public void onDestroy() { }

        @Override
        public void onBackPressed() { }

        @Override
        public boolean hasFeature(String feature) {
            return false;
        }

        public void onNewIntent(Intent intent) { }

        @Override
        public FusionTimeRecorder getFusionTimeRecorder() {
            return null;
        }

        @Override
        public PageTimeRecorder getPageTimeRecorder() {
            return null;
        }

        @Override
        public void setFinishAction(int finishAction) { }

        @Override
        public void setBackButtonText(String text) { }

        @Override
        public void setOnBackPressListener(HybridContainer.OnBackPressListener listener) { }

        @Override
        public void setStatus(int status) { }

        @Override
        public CustomerServiceSupport getCustomerServiceSupport() {
            // Each call returns a new support object that ignores every customer-service event.
            return new CustomerServiceSupport(this, container.getActivity()) {
                @Override public void onCustomerClose() { }
                @Override public void onCustomerError() { }
                @Override public void onCustomerEvent(JSONObject event) { }
                @Override public void onCustomerMessage(JSONObject message) { }
                @Override public void onCustomerRefresh() { }
                @Override public void onCustomerOpen() { }
            };
        }
    }
}
