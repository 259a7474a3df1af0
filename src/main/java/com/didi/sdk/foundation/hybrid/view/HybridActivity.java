/*
 * Hosts a hybrid web page in an activity and answers the page's requests for native UI: title bar
 * text and actions, share and chat entries, file picking, pending back-press dialogs and result
 * codes. onCreate builds a HybridModel from the launching intent and rejects non-network URLs,
 * then inflates the layout. The overridden setContentView runs initViews, which wires the title
 * bar and float button, binds this activity to the DriverWebView and loads the URL. Back presses
 * from the system key, title bar and float button all go through handleBackPress, steered by
 * shared flags such as loadError, dialogShowing and hasBackPressListener.
 */
package com.didi.sdk.foundation.hybrid.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.container.FusionContainer;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.sdk.business.api.BusinessApi;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.broadorder.contract.BroadOrderContainer;
import com.didi.sdk.business.api.OnlineStateManager;
import com.zenvinia.driver.customer.CustomerServiceSupport;
import com.zenvinia.driver.hybrid.FileChooserResultUtil;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.didi.sdk.foundation.hybrid.model.HybridModel;
import com.didi.sdk.foundation.hybrid.module.ImageModule;
import com.zenvinia.driver.hybrid.module.InfoModule;
import com.zenvinia.driver.hybrid.module.RunningStateModule;
import com.didi.sdk.foundation.hybrid.module.IMModule;
import com.zenvinia.driver.im.ImHelper;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.zenvinia.driver.passport.LoginManager;
import com.zenvinia.driver.share.ShareHelper;
import com.zenvinia.driver.share.model.ShareModel;
import com.didi.sdk.business.view.titlebar.TitleBar;
import com.didi.sdk.foundation.hybrid.view.titlebar.WebTitleLeftView;
import com.didi.sdk.foundation.hybrid.view.titlebar.WebTitleRightView;
import com.zenvinia.driver.util.NetworkUtil;
import com.zenvinia.driver.util.StatusBarUtil;
import com.zenvinia.driver.util.StringUtil;
import com.didi.sdk.foundation.hybrid.util.ViewFinder;
import com.zenvinia.driver.widgets.DialogFactory;
import com.zenvinia.driver.widgets.dialog.old.ConfirmDialog;
import com.didi.sdk.business.view.dialog.KfDialog;

import org.json.JSONObject;

public class HybridActivity extends BaseRawActivity
        implements FusionContainer,
                UpdateUIHandler,
                BroadOrderContainer,
                FileChooserCallback,
                HybridContainer {
    /**
     * Local broadcast action that only marks the result as OK; the receiver does not reload the
     * page itself.
     */
    private static final String ACTION_WEB_VIEW_RELOAD = "ACTION_WEB_VIEW_RELOAD";
    /**
     * Back-history entries with exactly this URL are skipped by getBackStepOffset when it works
     * out how far to step back.
     */
    private static final String URL_CONNECT_ERROR = "file:///android_asset/connect_error.html";
    /**
     * A RESULT_OK answer to this request code reloads the web view.
     */
    private static final int REQUEST_CODE_ORDER_DECISION = 1;

    private CustomerServiceSupport customerServiceSupport;
    protected DriverWebView webView;
    private HybridModel hybridModel;
    private ShareModel shareModel;
    private TitleBar titleBar;
    private WebTitleLeftView titleLeftView;
    private WebTitleRightView titleRightView;
    private KfTextView floatButton;

    private HybridContainer.OnBackPressListener onBackPressListener;
    private DialogInfo pendingDialog;

    /**
     * True while the reload dialog from showReloadDialog is up; shouldFinishDirectly then returns
     * false, so back presses are swallowed until one of the dialog's buttons clears it.
     */
    private boolean dialogShowing = false;
    private boolean loadError = false;
    /**
     * Set together with onBackPressListener and cleared by resetLoadState, so a registered
     * listener is only consulted until the next page load resets the flag.
     */
    private boolean hasBackPressListener = false;
    /**
     * When true, finish and finishWithResult report RESULT_OK; set by enableResult or by the
     * reload broadcast.
     */
    private boolean resultOk = false;
    private String errorUrl = null;
    private boolean showBackButton = true;
    private FusionTimeRecorder fusionTimeRecorder;
    private PageTimeRecorder pageTimeRecorder;
    /**
     * Value 1 makes both finish paths call OnlineStateManager refresh after the activity finishes;
     * taken from the model in onCreate and replaceable through setFinishAction.
     */
    private int finishAction = 0;

    private View imEntryView;
    private KfTextView imCountView;

    /**
     * Callback handed over by openFileChooser; onActivityResult answers it for request code 150
     * and then clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private FileChooserParams fileChooser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hybridModel = new HybridModel.Builder(getIntent()).build();

        // URLUtil.isNetworkUrl accepts only http and https URLs, so any other URL, including a
        // null or empty one, closes the activity before any view or receiver is set up.
        if (!URLUtil.isNetworkUrl(hybridModel.getUrl())) {
            finish();
            return;
        }
        finishAction = hybridModel.getFinishAction();

        // hasTitleBar and showBackButton must be set before setContentView, because the overridden
        // setContentView runs initViews, which reads both to decide whether the float back button
        // appears.
        hasTitleBar = hybridModel.hasTitleBar();
        showBackButton = hybridModel.shouldShowReturnWhenFullScreenDisplay();
        if (!hybridModel.hasTitleBar() && !hybridModel.hasGoBack()) {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out);
        }
        // The recorders are created before the layout is inflated because initViews calls
        // recordLoadUrl on fusionTimeRecorder as soon as it finds the web view; inflating first
        // would reach a null recorder.
        fusionTimeRecorder =
                new FusionTimeRecorder(
                        hybridModel.getUrl(), FusionEngine.getInstance().getUrlInfo(this, hybridModel.getUrl()));
        fusionTimeRecorder.recordStart();
        pageTimeRecorder = new PageTimeRecorder();
        // Inflating through setContentView triggers initViews, which is where the web view starts
        // loading the model's URL.
        setContentView(View.inflate(this, R.layout.hybrid_activity_web, null));
        StatusBarUtil.setStatusBar(this, -1, false);

        customerServiceSupport =
                new CustomerServiceSupport(new CustomerServiceSupport.CustomerServiceCallback() { }, this);
        pendingDialog = null;

        // The receiver listens for two actions on the app-local broadcast bus and is unregistered
        // again in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_WEB_VIEW_RELOAD);
        intentFilter.addAction("action_order_cancel_by_passenger");
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void setContentView(View view) {
        // Both setContentView overloads run initViews so views are wired whichever form is used;
        // initViews always receives a null saved state.
        super.setContentView(view);
        initViews(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        initViews(view, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Modules are looked up on the web view each time; when getModule returns null, for
        // example before a web view exists, the call is skipped.
        RunningStateModule runningStateModule = getModule(RunningStateModule.class);
        if (runningStateModule != null) {
            runningStateModule.onRunningInForeground();
        }
        // Coming back to the foreground refreshes the chat unread count, which reaches the badge
        // through setUnreadCount.
        IMModule imModule = getModule(IMModule.class);
        if (imModule != null) {
            imModule.refreshUnReadMsgCount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume so the page's running-state module sees every move to the background.
        RunningStateModule runningStateModule = getModule(RunningStateModule.class);
        if (runningStateModule != null) {
            runningStateModule.onRunningInBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext())
                .unregisterReceiver(broadcastReceiver);
        // Customer service support is stopped and released once, then nulled so later checks such
        // as onPageExit calls are skipped.
        if (customerServiceSupport != null) {
            customerServiceSupport.stop();
            customerServiceSupport.release();
            customerServiceSupport = null;
        }

        ImHelper.release();

        FusionWebView fusionWebView = getWebView();
        if (fusionWebView != null) {
            // Before the web view is torn down, an injected script pauses every audio and video
            // element on the page, catching errors per element so one failure does not stop the
            // rest.
            fusionWebView.loadUrl(
                    "javascript:(function(){Array.prototype.slice.call(document.getElementsByTagName('audio')).concat(Array.prototype.slice.call(document.getElementsByTagName('video'))).forEach(function(av){try{av.pause();}catch(e){console.log(e.stack);}});})();");
            fusionWebView.clearFocus();
            // The web view is detached from its parent and emptied before release so the view tree
            // no longer holds it.
            ViewParent parent = fusionWebView.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(fusionWebView);
            }
            fusionWebView.removeAllViews();
            fusionWebView.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Host start and stop are forwarded to the web view only when initViews found one.
        if (webView != null) {
            webView.onHostStart();
        }
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public CustomerServiceSupport getCustomerServiceSupport() {
        return customerServiceSupport;
    }

    @Override
    public final UpdateUIHandler getUpdateUIHandler() {
        return this;
    }

    @Override
    public FusionWebView getWebView() {
        return webView;
    }

    /**
     * Returns null when no web view was found, so every module lookup through getModule needs a
     * null check.
     */
    public final Object getComponent(Class moduleClass) {
        FusionWebView fusionWebView = getWebView();
        if (fusionWebView != null) {
            return fusionWebView.getModule(moduleClass);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK answers are routed by request code; for any other result code only the
        // file chooser code 150 is handled.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ORDER_DECISION) {
                webView.reload();
            } else if (requestCode == 124) {
                // Request code 124 passes the returned intent to InfoModule's phone contact
                // handler.
                InfoModule module = getModule(InfoModule.class);
                if (module != null) {
                    module.onReadPhoneContactResult(intent);
                }
            } else if (requestCode == 110
                    || requestCode == 100
                    || requestCode == 101
                    || requestCode == 103
                    || requestCode == 104
                    || requestCode == 105
                    || requestCode == 106) {
                // These image request codes are passed through unchanged, together with the result
                // code, to ImageModule.
                ImageModule imageModule = getModule(ImageModule.class);
                if (imageModule != null) {
                    imageModule.handleActivityResult(requestCode, resultCode, intent);
                }
            } else if (requestCode == 150) {
                if (filePathCallback != null) {
                    // When openFileChooser stored params, they parse the returned intent;
                    // otherwise the static default parser is used.
                    Uri[] results = fileChooser == null
                            ? FileChooserParams.parseDefaultResult(resultCode, intent)
                            : fileChooser.parseResult(resultCode, intent);
                    if (FileChooserResultUtil.shouldDeliver(results != null ? results : null)) {
                        filePathCallback.onReceiveValue(results);
                    }
                    // Cleared whether or not FileChooserResultUtil lets the result through, so a
                    // second result for the same request does nothing.
                    filePathCallback = null;
                }
            }
        } else {
            if (requestCode == 150) {
                if (filePathCallback != null) {
                    // A cancelled or failed pick offers a null result, and FileChooserResultUtil
                    // decides whether the page's callback still receives it.
                    Uri[] results = null;
                    if (FileChooserResultUtil.shouldDeliver(results)) {
                        filePathCallback.onReceiveValue(results);
                    }
                    filePathCallback = null;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Request code 120 belongs to ImageModule; every other code goes to the default handling.
        if (requestCode == 120) {
            ImageModule imageModule = getModule(ImageModule.class);
            if (imageModule != null) {
                imageModule.handleRequestPermissionsResult(
                        requestCode, permissions, grantResults);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void handleNativeAction(String action, Object... args) {
        // Only two actions are handled; an empty or unknown action changes nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "com.zenvinia.driver.intent.action.ACTION_SET_TITLE_BAR_NAME": {
                TitleBar titleBar = getTitleBar();
                if (titleBar == null || args == null || args.length <= 0) {
                    return;
                }
                // args[0] is the title; when it is empty the bar keeps its current title.
                String title = String.valueOf(args[0]);
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                if (hybridModel.hasGoBack()) {
                    titleBar.setTitleWithLeftAction(getTitleOrDefault(title), backClickListener);
                } else {
                    titleBar.setTitleName(getTitleOrDefault(title));
                }
                // The optional second argument names a JavaScript function; when present it
                // replaces the left action set just above, so for args[1] "goBack" a tap loads
                // "javascript:goBack();" instead of running native back handling.
                String backAction = args.length < 2 ? null : String.valueOf(args[1]);
                if (!TextUtils.isEmpty(backAction)) {
                    titleBar.setTitleWithLeftAction(
                            getTitleOrDefault(title),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FusionWebView web = getWebView();
                                    if (web != null) {
                                        web.loadUrl("javascript:" + backAction + "();");
                                    }
                                }
                            });
                }
                break;
            }
            case "com.zenvinia.driver.intent.action.SET_TITLE_BAR_RIGHT": {
                TitleBar titleBar = getTitleBar();
                if (titleBar == null || args == null || args.length <= 0) {
                    return;
                }
                // args[0] is the right-hand text and args[1] an optional JavaScript function name;
                // the current title is kept, with the model's title as fallback.
                String rightText = String.valueOf(args[0]);
                String rightAction = args.length < 2 ? null : String.valueOf(args[1]);
                String title = getTitleOrDefault(titleBar.getTitle());
                // With no function name the right text is still shown, but with a null listener.
                View.OnClickListener rightView = null;
                if (!TextUtils.isEmpty(rightAction)) {
                    rightView =
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FusionWebView web = getWebView();
                                    if (web != null) {
                                        web.loadUrl("javascript:" + rightAction + "();");
                                    }
                                }
                            };
                }
                titleBar.setTitleWithActions(title, backClickListener, rightText, rightView);
                break;
            }
        }
    }

    @Override
    public void setPendingDialog(JSONObject param) {
        // Stored until the user goes back: backClickListener consults it through
        // showPendingDialog, and onNewIntent discards it.
        pendingDialog = new DialogInfo(param);
    }

    @Override
    public void setOnBackPressListener(HybridContainer.OnBackPressListener listener) {
        onBackPressListener = listener;
        // A null listener also clears the flag, so handleBackPress falls through to its normal
        // navigation.
        hasBackPressListener = (listener != null);
    }

    @Override
    public boolean canExit() {
        return true;
    }

    @Override
    public void updateTitle(String title) {
        // Without a model, a title bar or a non-empty title nothing changes.
        if (hybridModel == null
                || getTitleBar() == null
                || TextUtils.isEmpty(title)) {
            return;
        }

        TitleBar titleBar = getTitleBar();
        FusionWebView web = getWebView();

        // A right menu needs both its label and its link; its tap then opens that link through
        // shareClickListener.
        if (!TextUtils.isEmpty(hybridModel.getRightMenu())
                && !TextUtils.isEmpty(hybridModel.getRightMenuLink())) {
            titleBar.setTitleWithActions(
                    getTitleOrDefault(title),
                    backClickListener,
                    hybridModel.getRightMenu(),
                    shareClickListener);
        } else {
            titleBar.setTitleWithLeftAction(getTitleOrDefault(title), backClickListener);
            WebTitleLeftView leftView = getTitleLeftView();
            if (leftView == null) {
                return;
            }
            // During the first call from initViews the web view has not been found yet, so this
            // branch is skipped; the back and close left view is only installed by later calls
            // once the page has history.
            if (web != null && web.canGoBack()) {
                leftView.setBackListener(backClickListener);
                leftView.setCloseListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing a page whose order was dispatched first hands the order
                                // to the serving service, then the activity finishes and customer
                                // service is told the page exited.
                                if (hybridModel.isOrderDispatched()) {
                                    finishToOrder();
                                }
                                getActivity().finish();
                                if (customerServiceSupport != null) {
                                    customerServiceSupport.onPageExit();
                                }
                            }
                        });
                titleBar.setLeftView(leftView);
            }
        }
    }

    @Override
    public void enableResult() {
        resultOk = true;
    }

    @Override
    public void resetLoadState(String url) {
        // Called for each new load: the page must register its back-press listener again, and the
        // error flag clears so back presses stop being treated as after a failed load.
        hasBackPressListener = false;
        loadError = false;
    }

    @Override
    public void onWebResourceLoad(
            WebView webView, WebResourceRequest request, WebResourceResponse response) {
    }

    @Override
    public void onLoadError(String url, int code, String description) {
        loadError = true;
        // The failed URL is kept so the reload dialog's confirm button can load it again.
        errorUrl = url;
        showReloadDialog();
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return false;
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
    public void setShareModule(ShareModel param) {
        shareModel = param;
    }

    @Override
    public void showShareButton() {
        if (shareModel == null) {
            return;
        }

        TitleBar titleBar = getTitleBar();
        View rightView = getTitleRightView();
        // The button appears only when at least one share channel is present; a model with all
        // four fields null leaves the title bar unchanged.
        if (titleBar == null
                || rightView == null
                || (shareModel.mShareWXFriends == null
                        && shareModel.mShareWXCircle == null
                        && shareModel.mShareSMS == null
                        && shareModel.channelModels == null)) {
            return;
        }

        // Captured into a local so a later setShareModule call does not change what an already
        // installed button shares.
        final ShareModel model = shareModel;
        rightView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        share(model, null);
                    }
                });
        titleBar.setRightView(rightView);
    }

    @Override
    public void hideShareButton() {
        View rightView = getTitleRightView();
        if (rightView != null) {
            // Only hides the view; it stays installed as the title bar's right view.
            rightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void share(ShareModel param, ShareCallback.ShareListener callback) {
        ShareHelper.share(this, param, callback);
    }

    @Override
    public void showImEntry() {
        TitleBar titleBar = getTitleBar();
        if (titleBar == null) {
            return;
        }
        // The chat entry is inflated once on first use and reused on later calls.
        if (imEntryView == null) {
            createImEntry();
        }
        titleBar.setRightView(imEntryView);
    }

    @Override
    public void setUnreadCount(int count) {
        // Does nothing until showImEntry has created the entry; a count of 0 hides the badge and
        // other counts show the formatted text.
        if (imCountView != null) {
            imCountView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            imCountView.setText(ImHelper.formatUnreadCount(count));
        }
    }

    private void createImEntry() {
        imEntryView = View.inflate(this, 2131493065, null);
        imCountView = (KfTextView) imEntryView.findViewById(R.id.tv_unread_count);
        imEntryView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImHelper.openIm(HybridActivity.this);
                    }
                });
    }

    @Override
    public void setFinishAction(int action) {
        finishAction = action;
    }

    @Override
    public void openFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Both are kept until onActivityResult answers request code 150, where the stored params
        // parse the picked files.
        this.filePathCallback = filePathCallback;
        this.fileChooser = params;
        startActivityForResult(params.createIntent(), 150);
    }

    @Override
    public WebFileChooser getFileChooser() {
        return new WebFileChooser(getWebView(), this);
    }

    public final TitleBar getTitleBar() {
        return titleBar;
    }

    public WebTitleRightView getTitleRightView() {
        return titleRightView;
    }

    public WebTitleLeftView getTitleLeftView() {
        return titleLeftView;
    }

    @Override
    public boolean isPageFinishable() {
        // A dispatched order makes back presses return to order serving through finishToOrder
        // instead of walking web history.
        return hybridModel != null && hybridModel.isOrderDispatched();
    }

    /** The system back key asks the page first (handleBackPress). */
    @Override
    public void onBackPressed() {
        // handleBackPress returns true on every path, so the default back handling never runs and
        // finishing or navigating is decided entirely there.
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Checks run in order: if leaving directly is not allowed the press is consumed with no
     * action; a page-registered listener then takes over; an explicit target intent wins next;
     * then a dispatched order; otherwise web history is walked, and the page finishes when none is
     * left.
     */
    protected boolean handleBackPress() {
        if (!shouldFinishDirectly()) {
            return true;
        }

        if (hasBackPressListener) {
            if (onBackPressListener != null) {
                onBackPressListener.onBackPressed();
            }
            return true;
        }

        FusionWebView web = getWebView();

        Intent target = null;

        if (hybridModel != null) {
            target = hybridModel.getTarget();
        }

        if (target != null) {
            // A target carrying the target_login_activity extra starts login but leaves this
            // activity open; any other target is started and replaces this page.
            if (target.getBooleanExtra("target_login_activity", false)) {
                LoginManager.login(this, false);
            } else {
                startActivity(target);
                finish();
            }
        } else if (isPageFinishable()) {
            finishToOrder();
        } else {

            // History is used only when getBackStepOffset finds a usable entry, so a history made
            // only of error pages finishes the page.
            if (web != null && canGoBackHistory()) {

                web.goBackOrForward(getBackStepOffset());
            } else {
                finish();
            }
        }
        // Runs after every branch that reaches this point, including when only web history moved
        // or login was started.
        if (customerServiceSupport != null) {
            customerServiceSupport.onPageExit();
        }
        return true;
    }

    private boolean canGoBackHistory() {
        return getBackStepOffset() != null;
    }

    /** Steps back to the newest history entry that is not the connection error page, or null. */
    private Integer getBackStepOffset() {
        FusionWebView webView = getWebView();
        if (webView == null || !getWebView().canGoBack()) {
            return null;
        }
        WebBackForwardList backHistory = webView.copyBackForwardList();
        // Walks from the newest entry down to the first whose URL is not the error page and
        // returns that index minus the list size. Example: three entries with the error page
        // newest and a normal page at index 1 give 1 - 3 = -2; with no error pages the newest
        // index is size - 1, giving -1. When that first non-error entry is at index 0, or there is
        // none, the result is null.
        for (int i = backHistory.getSize() - 1; i >= 0; --i) {
            if (!URL_CONNECT_ERROR.equals(backHistory.getItemAtIndex(i).getUrl())) {
                if (i == 0) {
                    return null;
                } else {
                    int step = i - backHistory.getSize();
                    return step < 0 ? step : null;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isExternalUrl() {
        String url = null;
        if (hybridModel != null) {
            url = hybridModel.getUrl();
        }

        // An empty page URL never counts as external.
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        String domain = BusinessApi.getInstance().getWebDomain();
        // An empty web domain makes every non-empty URL external; otherwise a URL is external when
        // it does not start with the domain.
        return StringUtil.isEmpty(domain) || !url.startsWith(domain);
    }

    @Override
    public void finish() {
        // RESULT_OK is set only when enableResult or the reload broadcast asked for it; otherwise
        // the caller sees whatever result was set before.
        if (resultOk) {
            setResult(RESULT_OK);
        }
        super.finish();
        if (finishAction == 1) {
            OnlineStateManager.getInstance().refresh();
        }
    }

    @Override
    public void finishWithResult(Intent intent) {
        if (resultOk) {
            setResult(RESULT_OK, intent);
        }
        // Calls super.finish directly so the refresh below runs only once; the intent is delivered
        // only when resultOk is set.
        super.finish();
        if (finishAction == 1) {
            OnlineStateManager.getInstance().refresh();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.onHostStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces getIntent only for a page whose URL contains "dRecommend";
        // hybridModel is not rebuilt, so the loaded page and its flags stay as they were. Any
        // pending dialog is discarded either way.
        if (hybridModel != null
                && !TextUtils.isEmpty(hybridModel.getUrl())
                && hybridModel.getUrl().contains("dRecommend")) {
            setIntent(intent);
        }
        pendingDialog = null;
    }

    private boolean showPendingDialog() {
        // A dialog is shown only when the page asked with reset 1 and its url fragment occurs in
        // the current web URL; for example the fragment "detail" matches any current URL
        // containing "detail".
        if (pendingDialog == null || !pendingDialog.isReset) {
            return false;
        }

        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(pendingDialog.url)
                || !url.contains(pendingDialog.url)) {
            return false;
        }

        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.show(
                pendingDialog.content,
                true,
                new KfDialog.ButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirming runs the normal back handling, then forgets the dialog;
                        // declining keeps it, so the next back tap asks again.
                        handleBackPress();
                        confirmDialog.dismiss();
                        pendingDialog = null;
                    }

                    @Override
                    public void onNegativeClick() {
                        confirmDialog.dismiss();
                    }
                });
        return true;
    }

    private boolean shouldFinishDirectly() {
        if (dialogShowing) {
            return false;
        }
        // Leaving is allowed with no model, for a go-back page, when offline, or after a load
        // error; otherwise handleBackPress consumes the press without acting.
        return hybridModel == null || hybridModel.hasGoBack() || !NetworkUtil.isNetworkAvailable(this) || loadError;
    }

    protected void initViews(View contentView, Bundle savedInstanceState) {
        // Views are searched from the root view, so the title bar and web view are found even
        // outside the inflated content.
        ViewFinder viewFinder = new ViewFinder(contentView.getRootView());

        if (hybridModel != null && hybridModel.hasTitleBar()) {
            titleBar = viewFinder.findFirstOfType(TitleBar.class);
            titleLeftView = new WebTitleLeftView(this);
            titleRightView = new WebTitleRightView(this);
            // This first updateTitle runs before webView is assigned below, which is why it never
            // installs the history-aware left view.
            updateTitle(getTitleOrDefault(hybridModel.getTitle()));
        }

        floatButton = (KfTextView) contentView.findViewById(R.id.float_button);
        if (floatButton != null) {
            floatButton.setVisibility(View.GONE);
            // The float button is hidden by default and becomes a back button only for pages
            // without a title bar that still want a return button.
            if (!hasTitleBar && showBackButton) {
                floatButton.setOnClickListener(backClickListener);
                floatButton.setVisibility(View.VISIBLE);
            }
        }

        webView = viewFinder.findFirstOfType(DriverWebView.class);
        if (webView != null) {
            // The web view is bound to this container before the URL is loaded, and the load is
            // recorded as a timing event just before it starts.
            webView.bindContainer(this);
            if (hybridModel != null && !TextUtils.isEmpty(hybridModel.getUrl())) {
                fusionTimeRecorder.recordLoadUrl();
                webView.loadUrl(hybridModel.getUrl());
            }
        }
    }

    private static final class DialogInfo {

        private final boolean isReset;
        private final String url;
        private final String okButtonContent;
        private final String cancelButtonContent;
        private final String content;

        public DialogInfo(JSONObject json) {
            // Missing keys fall back to the optInt and optString defaults: reset 0 means not reset
            // and strings become empty.
            isReset = json.optInt("reset", 0) == 1;
            url = json.optString("url");
            okButtonContent = json.optString("okButtonContent");
            cancelButtonContent = json.optString("cancelButtonContent");
            content = json.optString("content");
        }
    }

    protected final <T extends BaseHybridModule> T getModule(
            Class<T> interfaceClass) {
        // Unchecked cast of whatever the web view returns for the class; null when there is no web
        // view.
        return (T) getComponent(interfaceClass);
    }

    private final View.OnClickListener backClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A pending dialog takes the tap; only when none applies does the normal back
                    // handling run.
                    if (showPendingDialog()) {
                        return;
                    }
                    handleBackPress();
                }
            };

    private final View.OnClickListener shareClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the right menu link in a new hybrid page, using the menu label as its
                    // title.
                    if (hybridModel != null) {
                        HybridNavigator.open(
                                HybridActivity.this, hybridModel.getRightMenuLink(),
                                hybridModel.getRightMenu());
                    }
                }
            };

    private final BroadcastReceiver broadcastReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Intents without a context, intent or action are ignored.
                    if (context == null
                            || intent == null
                            || intent.getAction() == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if (ACTION_WEB_VIEW_RELOAD.equals(action)) {
                        Logger.getLogger().log("onReceive ACTION_WEB_VIEW_RELOAD");
                        // Only flags RESULT_OK for when the activity finishes; the page itself is
                        // not reloaded here.
                        resultOk = true;
                    } else if ("action_order_cancel_by_passenger".equals(action)) {
                        // A passenger cancel closes this page only when the model asks to be
                        // closed on order cancel.
                        if (hybridModel != null && hybridModel.isNeedCloseByOrderCancel()) {
                           finish();
                        }
                    }
                }
            };

    private void finishToOrder() {
        // Asks the serving service to start serving this page's order and then closes the page.
        OrderServingService.getInstance().getControlApi().startServing(hybridModel.getOrderId());
        finish();
    }

    private void showReloadDialog() {
        // At most one reload dialog is shown at a time.
        if (dialogShowing) {
            return;
        }
        // Pages with a title bar or a go-back flag get no dialog; the loadError flag set just
        // before already lets back presses leave them.
        if (hybridModel.hasTitleBar() || hybridModel.hasGoBack()) {
            return;
        }

        // dialogShowing becomes true only when the factory returns a dialog; the message and
        // button texts come from string resources.
        dialogShowing =
                (DialogFactory.showDialog(
                                this,
                                getResources().getString(2131755441),
                                null,
                                false,
                                getResources().getString(2131755443),
                                getResources().getString(2131755442),
                                new DialogFactory.DialogButtonListener() {
                                    @Override
                                    public void onConfirm(
                                            String description,
                                            BaseNetResponse response,
                                            String confirmRequestId) {
                                        // Confirm clears the flag and reloads the failed URL
                                        // unless the activity is finishing; cancel clears it and
                                        // closes the page.
                                        dialogShowing = false;
                                        if (webView != null && !StringUtil.isEmpty(errorUrl)) {
                                            HybridActivity activity = HybridActivity.this;
                                            if (activity != null && !activity.isFinishing()) {
                                                webView.loadUrl(errorUrl);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel(
                                            String description,
                                            BaseNetResponse response,
                                            String confirmRequestId) {
                                        dialogShowing = false;
                                        finish();
                                    }
                                })
                        != null);
    }

    public String getTitleOrDefault(String title) {
        // An empty title falls back to the model's title only for pages with a title bar;
        // otherwise the empty or null input is returned unchanged.
        if (StringUtil.isEmpty(title)) {
            if (hybridModel != null && hybridModel.hasTitleBar()) {
                title = hybridModel.getTitle();
            }
        }
        return title;
    }
}
