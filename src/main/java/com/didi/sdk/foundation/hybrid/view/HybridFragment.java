/*
 * Fragment that hosts one web page. onCreate reads a HybridModel from the arguments and creates a
 * customer-service helper whose voice results are sent to page JS. onViewCreated finds the title
 * bar and the DriverWebView in the inflated layout and loads the model URL. The web layer then
 * calls back into this class to set titles, share buttons and tip counts, open file choosers, and
 * close the activity. model, webView, titleBar and finishAction are the shared state. onCreate
 * must run before onViewCreated, which reads the model.
 */
package com.didi.sdk.foundation.hybrid.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.ShareServiceProvider;
import com.didi.sdk.business.api.serving.CancelProcessor;
import com.didi.sdk.business.view.titlebar.TitleBar;
import com.didi.sdk.foundation.hybrid.HybridSdk;
import com.didi.sdk.foundation.hybrid.HybridUrlHelper;
import com.didi.sdk.foundation.hybrid.R;
import com.didi.sdk.foundation.hybrid.UriValidator;
import com.didi.sdk.foundation.hybrid.customer.CustomerService;
import com.didi.sdk.foundation.hybrid.customer.JsCallbackBridge;
import com.didi.sdk.foundation.hybrid.customer.LifecycleCustomerService;
import com.didi.sdk.foundation.hybrid.model.HybridModel;
import com.didi.sdk.foundation.hybrid.module.IMModule;
import com.didi.sdk.foundation.hybrid.module.ImageModule;
import com.didi.sdk.foundation.hybrid.util.ViewFinder;
import com.didi.sdk.foundation.hybrid.util.WebViewCleaner;
import com.didi.sdk.foundation.hybrid.view.titlebar.WebTitleLeftView;
import com.didi.sdk.foundation.hybrid.view.titlebar.WebTitleRightView;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import org.json.JSONObject;

/**
 * 承载了一个WebView，并支持Hybrid的功能
 */
public class HybridFragment extends Fragment implements UpdateUIHandler, HybridUpdateHandler, HybridViewContainer {

    /** The title action the page's NavModule.controllerTitle sends: (title, JS callback). */
    private static final String SET_TITLE_METHOD = "com.zenvinia.driver.intent.action.ACTION_SET_TITLE_BAR_NAME";

    /**
     * Found by exact class in the inflated layout. It stays null when the layout has none, and
     * then every web-view lookup returns null.
     */
    private DriverWebView webView;
    private HybridModel model;
    /**
     * Looked up only when the model asks for a title bar; when it is null, every title method
     * returns early.
     */
    private TitleBar titleBar;
    private View rightButtonView;
    private KfTextView tipText;
    /**
     * Starts from the model and can be replaced by setFinishAction. A value of 1 makes closing the
     * page restore the online state.
     */
    private int finishAction;
    private PageTimeRecorder pageTimeRecorder;
    private FusionTimeRecorder fusionTimeRecorder;
    /**
     * Kept from openFileChooser until the request-150 result arrives, then answered once and
     * cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private FileChooserHandler fileChooser;
    private WebTitleLeftView leftTitleView;
    private WebTitleRightView rightTitleView;
    private ShareServiceProvider.ShareModel shareModel;
    private BackPressListener backPressListener;
    /**
     * Set to null in onDestroy, so later calls to the getter return null.
     */
    private CustomerService customerServiceSupport;
    /**
     * Empty handler passed wherever the title bar API requires a back action.
     */
    private final View.OnClickListener defaultBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    private final View.OnClickListener defaultRightListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };
    /**
     * When this is null, a lost render process is reported as not handled.
     */
    private WebViewErrorHandler webViewErrorHandler = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        model = new HybridModel.Builder(bundle).build();
        finishAction = model.getFinishAction();
        // Voice results from the service go through JsCallbackBridge to the page. Creating the
        // service registers it with the record controller and the activity lifecycle.
        customerServiceSupport = new LifecycleCustomerService(new JsCallbackBridge(HybridFragment.this), getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewFinder throws on a null view, so this relies on onCreateView having returned a view.
        ViewFinder finder = new ViewFinder(view);

        // The left and right title views are created only here, so they are non-null exactly when
        // the title bar was looked up.
        if (model.hasTitleBar()) {
            titleBar = finder.findFirstOfType(TitleBar.class);
            if (titleBar != null) {
                titleBar.setVisibility(View.VISIBLE);
            }
            leftTitleView = new WebTitleLeftView(getActivity());
            rightTitleView = new WebTitleRightView(getActivity());
        }

        webView = finder.findFirstOfType(DriverWebView.class);
        if (webView != null) {
            // Timing starts before the load, and markLoadStart is recorded right before loadUrl in
            // either branch.
            fusionTimeRecorder = new FusionTimeRecorder(model.getUrl(), FusionEngine.getInstance().getUrlInfo(getContext(), model.getUrl()));
            fusionTimeRecorder.start();
            pageTimeRecorder = new PageTimeRecorder();
            String url = model.getUrl();
            if (webView instanceof DriverWebView) {
                // Gives the DriverWebView this fragment as its host and loads the model URL as it
                // is.
                webView.setHybridFragment(HybridFragment.this);
                fusionTimeRecorder.markLoadStart();
                webView.loadUrl(url);
            } else {
                // Configures the web view by hand: appends the SDK user-agent suffix, sets the web
                // and chrome clients, and rewrites the URL.
                WebSettings settings = webView.getSettings();
                String userAgentStr = settings.getUserAgentString();
                settings.setUserAgentString(userAgentStr + HybridSdk.getUserAgentSuffix());

                // setMixedContentMode exists from API 21 onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }

                OmegaSDK.addJsOmegaSDK(webView);
                HybridWebViewClient webViewClient = new HybridWebViewClient(HybridFragment.this);
                webViewClient.setDelegate(new OmegaWebViewClient());
                webView.setWebViewClient(webViewClient);

                webView.setWebChromeClient(new HybridWebChromeClient(HybridFragment.this));
                // The URL is rewritten before it is tracked, so the tracked URL is the one that
                // gets loaded.
                url = HybridUrlHelper.buildUrl(url);
                HybridUrlHelper.trackUrl(url);
                fusionTimeRecorder.markLoadStart();
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the unread count reflects messages that arrived while the page
        // was hidden. It is null when there is no web view or no such module.
        IMModule imModule = findWebViewComponent(IMModule.class);
        if (imModule != null) {
            imModule.refreshUnReadMsgCount();
        }
    }

    @Override
    public void onDestroy() {
        if (customerServiceSupport != null) {
            // Pause comes before destroy so the service sees a normal shutdown order. Nulling the
            // field keeps it from running twice.
            customerServiceSupport.onPause();
            customerServiceSupport.onDestroy();
            customerServiceSupport = null;
        }

        // The error handler is cleared before the web view is torn down.
        setWebViewErrorHandler(null);
        HybridSdk.release();
        WebViewCleaner.destroyFusionWebView(getWebView());
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                // Image request codes go to the page's ImageModule, which works out the result
                // from the same code.
                case 100:
                case 101:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 110:
                    ImageModule imageModule = findWebViewComponent(ImageModule.class);
                    imageModule.handleActivityResult(requestCode, resultCode, data);
                    break;

                case 150:
                    if (filePathCallback != null) {
                        Uri[] results;
                        // Without a custom handler, the default parser reads the intent. For
                        // example, a single picked file gives a one-element array.
                        if (fileChooser == null) {
                            results = FileChooserHandler.parseDefaultResult(resultCode, data);
                        } else {
                            results = fileChooser.parseResult(resultCode, data);
                        }

                        // The callback gets the URIs only when UriValidator accepts them;
                        // otherwise it receives null.
                        filePathCallback.onReceiveValue(UriValidator.isValidUris(results) ? results : null);

                        // the callback is used only once
                        filePathCallback = null;
                    }
                    break;

            }
        } else if (requestCode == 150 && filePathCallback != null) {
            // A cancelled or failed chooser reports null.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    public FusionWebView getWebView() {
        return webView;
    }

    @Override
    public final UpdateUIHandler getUpdateUIHandler() {
        return this;
    }

    /**
     * 返回当前的HybridModel。
     */
    public final HybridModel getHybridModel() {
        return model;
    }

    @Override
    public CustomerService getCustomerServiceSupport() {
        return customerServiceSupport;
    }

    @Override
    public FileChooser getFileChooser() {
        // Returns a new FileChooser on each call, bound to the current web view.
        return new FileChooser(getWebView(), this);
    }

    protected final <T extends BaseHybridModule> T findWebViewComponent(Class<T> clazz) {
        T result = null;
        FusionWebView webView = getWebView();
        if (webView != null) {
            // Null when the web view has no module of that class.
            result = webView.getModule(clazz);
        }
        return result;
    }

    @Override
    public void handleNativeAction(String method, Object... params) {
        // Only the set-title action is handled. params[0] is the title and params[1] is an
        // optional JS function name. For example, ("Help", "onRight") shows "Help" with the
        // model's title as the right text, and clicking it runs javascript:onRight();.
        if (SET_TITLE_METHOD.equals(method)) {
            TitleBar titleBar = getTitleBar();
            if (titleBar != null && params != null && params.length > 0) {
                // String.valueOf turns a null element into the text "null", which is not empty.
                String title = String.valueOf(params[0]);
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                // With fewer than two params there is no callback, and the right listener stays
                // null.
                String action = params.length < 2 ? null : String.valueOf(params[1]);
                // The right-side text comes from the model, not from the page.
                String rightTitle = getHybridModel().getTitle();

                View.OnClickListener backListener = defaultBackListener;
                View.OnClickListener rightListener = null;
                if (!TextUtils.isEmpty(action)) {
                    final String callback = action;
                    rightListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FusionWebView webView = getWebView();
                            if (webView != null) {
                                webView.loadUrl("javascript:" + callback + "();");
                            }
                        }
                    };
                }
                titleBar.setTitleWithActions(title, backListener, rightTitle, rightListener);
            }
        }
    }

    @Override
    public void updateTitle(String title) {
        // No title bar or an empty title means nothing changes.
        if (getTitleBar() == null || TextUtils.isEmpty(title)) {
            return;
        }

        TitleBar titleBar = getTitleBar();
        final FusionWebView webView = getWebView();
        // When both a right-menu label and a link are set, the right menu is shown and the
        // back/close view is skipped.
        if (!(TextUtils.isEmpty(model.getRightMenu()) || TextUtils.isEmpty(model.getRightMenuLink()))) {
            titleBar.setTitleWithActions(title, defaultBackListener, model.getRightMenu(), defaultRightListener);
            return;
        }
        titleBar.setTitleWithLeftAction(title, defaultBackListener);
        // leftTitleView is non-null here, since it is created together with the title-bar lookup.
        // Back/close controls appear only when the web history has a previous page.
        if (webView != null && webView.canGoBack()) {
            leftTitleView.setBackListener(defaultBackListener);
            leftTitleView.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing a dispatched order first sends a cancel, then finishes the activity.
                    // With finishAction 1 it also restores the online state.
                    if (model.isOrderDispatched()) {
                        cancelOrder();
                    }
                    getActivity().finish();
                    if (finishAction == 1) {
                        HybridSdk.setOnlineState(OnlineStateServiceProvider.OnlineStateOption.getOnlineState());
                    }
                }
            });
            titleBar.setLeftView(leftTitleView);
        }

    }

    @Override
    public void setOnBackPressListener(@Nullable BackPressListener listener) {
        backPressListener = listener;
    }

    @Override
    public void setShareModule(ShareServiceProvider.ShareModel model) {
        this.shareModel = model;
    }

    @Override
    public void showShareButton() {
        // setShareModule must have been called first; otherwise nothing is shown.
        if (shareModel == null) {
            return;
        }

        TitleBar titleBar = getTitleBar();
        // Captured now, so a later setShareModule does not change what this button shares.
        final ShareServiceProvider.ShareModel share = shareModel;
        WebTitleRightView rightView = getRightTitleView();
        if (titleBar != null && rightView != null) {
            // The button is shown only if at least one share channel is present.
            if (share.mShareWXFriends != null || share.mShareWXCircle != null || share.mShareSMS != null ||
                    share.channelModels != null) {
                rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HybridSdk.share(getActivity(), share, null);
                    }
                });
                titleBar.setRightView(rightView);
            }
        }
    }

    @Override
    public void hideRightView() {
        WebTitleRightView rightView = getRightTitleView();
        if (rightView != null) {
            rightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void share(ShareServiceProvider.ShareModel model, ShareServiceProvider.ShareCallback callback) {
        HybridSdk.share(getActivity(), model, callback);
    }

    @Override
    public void showRightButton() {
        TitleBar titleBar = getTitleBar();
        if (titleBar == null) {
            return;
        }

        // The button is built once and reused. tipText exists only after this, so setTipCount has
        // no effect before the first showRightButton.
        if (rightButtonView == null) {
            createRightButton();
        }

        titleBar.setRightView(rightButtonView);
    }

    @Override
    public void setTipCount(int tipCount) {
        if (tipText != null) {
            // A count of 0 hides the tip, and any other value, including a negative one, shows it.
            tipText.setVisibility(tipCount == 0 ? View.GONE : View.VISIBLE);
            tipText.setText(HybridSdk.getTipText(tipCount));
        }
    }

    @Override
    public void hideTitleBarLeft() {
    }

    private void createRightButton() {
        // Without an activity no button is built, and rightButtonView stays null.
        if (getActivity() == null) {
            return;
        }
        rightButtonView = View.inflate(getActivity(), R.layout.hybrid_view_title_right, null);
        tipText = rightButtonView.findViewById(R.id.title_right_text_img);
        rightButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HybridSdk.openMoreMenu(getActivity());
            }
        });
    }

    public WebTitleRightView getRightTitleView() {
        return rightTitleView;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Empty hooks for page events; WebViewFragment overrides the finished and error hooks.
     */
    @Override
    public void onPageStarted(String url) {

    }

    @Override
    public void onCustomerMessage(JSONObject message) {

    }

    @Override
    public void onProgress(float progress) {
    }

    @Override
    public void onLoadResource(WebView view, WebResourceRequest request, WebResourceResponse response) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    /**
     * Returns false for every URL; subclasses may override.
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    @Override
    public void onPageError(String url, int errorCode, String description) {

    }

    @Override
    public void finishWithResult(Intent intent) {
        Activity activity = getActivity();
        // Does nothing when the fragment is detached. Otherwise the result is always RESULT_OK
        // with the given intent.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            if (finishAction == 1) {
                HybridSdk.setOnlineState(OnlineStateServiceProvider.OnlineStateOption.getOnlineState());
            }
        }
    }

    @Override
    public PageTimeRecorder getPageTimeRecorder() {
        return pageTimeRecorder;
    }

    @Override
    public FusionTimeRecorder getFusionTimeRecorder() {
        return fusionTimeRecorder;
    }

    @Override
    public void setFinishAction(int onlineAction) {
        finishAction = onlineAction;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail, boolean didCrash) {
        // False when no handler is set, or when the handler returns false.
        return webViewErrorHandler != null && webViewErrorHandler.onRenderProcessGone(view, detail, didCrash);
    }


    @Override
    public void openFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserHandler handler) {
        // Replaces any earlier pending callback. Request code 150 ties the result back in
        // onActivityResult.
        this.filePathCallback = filePathCallback;
        this.fileChooser = handler;

        startActivityForResult(handler.createChooserIntent(), 150);

    }

    private void cancelOrder() {
        // Type 0, with the order id from the model and its current status looked up by that id.
        final CancelProcessor.DriverCancelOrderMsg msg = new CancelProcessor.DriverCancelOrderMsg();
        msg.type = 0;
        msg.oid = model.getOrderId();
        msg.orderStatus = HybridSdk.getOrderStatus(msg.oid);
        HybridSdk.sendCancelOrder(msg);
    }

    public void setWebViewErrorHandler(@Nullable WebViewErrorHandler handler) {
        this.webViewErrorHandler = handler;
    }
}
