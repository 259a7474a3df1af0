/*
 * Hosts a hybrid page inside a FrameLayout and acts as its own HybridContainer and
 * UpdateUIHandler, so the hybrid clients report page events back to this class. Construction
 * builds a HybridModel from an empty Bundle, sets up the time recorders, web settings and clients,
 * and loads the model's URL. A placeholder image is stacked over the web view. The pageLoadFailed
 * flag, shared by onReceivedError, onReceivedHttpError and onPageFinished, decides which of the
 * two is visible. Title bar, finish, reload, UI-update, file-chooser and customer-service calls do
 * nothing here. Renderer crashes are passed to an optional listener, and destroy ends the instance
 * for good.
 */
package com.didi.sdk.foundation.hybrid.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.container.FusionWebView
import com.didi.onehybrid.container.UpdateUIHandler
import com.didi.onekeyshare.callback.ShareCallback
import com.didi.sdk.business.api.Logger2
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient
import com.didichuxing.omega.sdk.init.OmegaSDK
import com.zenvinia.driver.customer.CustomerServiceSupport
import com.didi.sdk.foundation.hybrid.model.HybridModel
import com.didi.sdk.business.view.BaseRawActivity
import com.zenvinia.driver.share.ShareHelper
import com.zenvinia.driver.share.model.ShareModel
import com.didi.sdk.business.view.titlebar.TitleBar
import com.didi.sdk.foundation.hybrid.view.titlebar.WebTitleLeftView
import com.didi.sdk.foundation.hybrid.view.titlebar.WebTitleRightView
import com.zenvinia.driver.util.DeviceUtil
import org.json.JSONObject

class SimpleFusionWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), UpdateUIHandler, HybridContainer, OnRenderProcessGoneListener {
    /**
     * Created in the field initializer, so the init block can add it as the first child, below the
     * placeholder.
     */
    private val mWebView: FusionWebView = FusionWebView(context)
    private val placeholderView: ImageView
    /**
     * Built from an empty Bundle in init; its url sets both the first load and the fusion time
     * recorder.
     */
    val hybridModel: HybridModel
    override fun setFinishAction(finishAction: Int) {
        this.finishAction = finishAction
    }
    /**
     * Starts from hybridModel.finishAction and is replaced by setFinishAction.
     */
    private var finishAction: Int
    override fun getCustomerServiceSupport(): CustomerServiceSupport {
        // Returns a new no-op stub on each call.
        return CustomerServiceStub()
    }
    override fun hideTitleBar() {}
    override fun finishPage() {}
    override fun showTitleBar() {}
    override fun reloadPage() {}

    /**
     * A finished load switches back to the web view, hiding any placeholder shown by an earlier
     * error, unless this same load reported an error (before or after it started).
     */
    override fun onPageFinished(url: String?) {
        if (!pageLoadFailed) {
            showWebView()
        }
        // For example, an error followed by a finish keeps the placeholder and clears the flag, so
        // the finish of a later clean load shows the web view again.
        pageLoadFailed = false
    }
    private val pageTimeRecorder: PageTimeRecorder
    private val fusionTimeRecorder: FusionTimeRecorder

    override fun getPageTimeRecorder(): PageTimeRecorder {
        return pageTimeRecorder
    }

    override fun getFusionTimeRecorder(): FusionTimeRecorder {
        return fusionTimeRecorder
    }

    override fun getWebView(): FusionWebView {
        return mWebView
    }

    override fun getUpdateUIHandler(): UpdateUIHandler {
        // Returns this view, so UI actions reach updateUI, which ignores them.
        return this
    }

    override fun onPageStarted(url: String?) {
    }

    private var shareModel: ShareModel? = null

    private var pageLoadFailed = false

    /**
     * Unlike HTTP errors, this path does not check which frame failed; any reported error swaps in
     * the placeholder.
     */
    override fun onReceivedError(failingUrl: String?, errorCode: Int, description: String?) {
        pageLoadFailed = true
        showPlaceholder()
    }

    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        // Returning false lets the WebView load every URL itself.
        return false
    }

    override fun setShareModule(shareModule: ShareModel?) {
        shareModel = shareModule
    }

    /**
     * Uses the passed model, not the one stored by setShareModule. The model must be non-null, and
     * the top activity must be a FragmentActivity or the cast throws.
     */
    override fun share(shareModel: ShareModel?, shareListener: ShareCallback.ShareListener?) {
        val topActivity = BaseRawActivity.getTopActivity() as FragmentActivity
        ShareHelper.share(topActivity, shareModel!!, shareListener)
    }

    override fun getActivity(): Activity {
        return mWebView.activity
    }

    override fun updatePageConfig(config: JSONObject?) {
    }

    override fun updateUI(action: String?, vararg value: Any?) {
    }

    override fun setOnBackPressListener(listener: HybridContainer.OnBackPressListener?) {
    }

    override fun launchChooser(intent: Intent?) {
    }

    fun getTitleBarRightView(): WebTitleRightView? {
        return null
    }

    fun getTitleBarLeftView(): WebTitleLeftView? {
        return null
    }

    fun getTitleBar(): TitleBar? {
        return null
    }

    override fun onProgressChanged(progress: Int) {
    }

    override fun onReceivedTitle(title: String?) {
    }

    private var renderProcessGoneListener: OnRenderProcessGoneListener? = null

    /** Told when the page's renderer goes away (the card then drops this view). */
    fun setOnRenderProcessGoneListener(listener: OnRenderProcessGoneListener?) {
        renderProcessGoneListener = listener
    }

    /**
     * With no listener this returns false, and Android then ends the app process after a renderer
     * crash.
     */
    override fun onRenderProcessGone(view: WebView, detail: android.webkit.RenderProcessGoneDetail, didCrash: Boolean): Boolean =
        renderProcessGoneListener?.onRenderProcessGone(view, detail, didCrash) ?: false

    /** Ends the page: the web view stops and is destroyed; this view is not used again. */
    fun destroy() {
        // WebView.destroy is called only after the view is removed from the layout, as WebView
        // requires. Nothing may call into mWebView afterwards.
        mWebView.stopLoading()
        mWebView.release()
        removeView(mWebView)
        mWebView.destroy()
    }

    fun loadUrl(url: String?) {
        // Only http and https URLs load; null, file and other schemes are ignored without notice.
        if (URLUtil.isNetworkUrl(url)) {
            this.mWebView.loadUrl(url)
        }
    }

    init {
        // The web view and placeholder both fill the frame. The placeholder is added second, so it
        // draws on top when visible.
        this.addView(mWebView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        placeholderView = ImageView(context)
        placeholderView.visibility = View.GONE
        this.addView(placeholderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        hybridModel = HybridModel.Builder( Bundle()).build()
        finishAction = hybridModel.finishAction
        pageTimeRecorder = PageTimeRecorder()
        // Records the URL together with its offline state as reported by the business agent.
        fusionTimeRecorder = FusionTimeRecorder(hybridModel.url, FusionEngine.getBusinessAgent().getOfflineState(context, hybridModel.url))
        mWebView.setNeedShowProgressBar(false)
        val settings = mWebView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && settings != null) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        if (settings != null) {
            settings.userAgentString = (settings.userAgentString + DeviceUtil.getUserAgentSuffix(context))
        }
        OmegaSDK.addJsOmegaSDK(mWebView)
        // Passing this view to both clients sends their page events to the overrides in this
        // class.
        val client = HybridWebViewClient(this)
        client.setDelegate(OmegaWebViewClient())
        mWebView.setWebViewClient(client)
        mWebView.setWebChromeClient(HybridWebChromeClient(this))
        // Goes through the network-URL filter above, so a model with no http or https URL loads
        // nothing.
        loadUrl(hybridModel.url)
    }

    override fun onDetachedFromWindow() {
        val webView = getWebView()
        // Pause any audio and video elements of the page before detaching.
        webView.loadUrl("javascript:(function(){Array.prototype.slice.call(document.getElementsByTagName('audio')).concat(Array.prototype.slice.call(document.getElementsByTagName('video'))).forEach(function(av){try{av.pause();}catch(e){console.log(e.stack);}});})();")
        // Media is paused but the web view is not destroyed, and reattaching does not resume
        // playback.
        webView.clearFocus()
        webView.removeAllViews()
        super.onDetachedFromWindow()
    }

    override fun getFileChooser(): WebFileChooser {
        // Builds a new chooser on each call.
        return WebFileChooser(getWebView(), this)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, webResourceResponse: WebResourceResponse?) {
        // Favicon failures of sub-requests are ignored. Example: a missing sub-resource image is
        // logged but leaves the page shown, while a main-frame 500 shows the placeholder. A null
        // request counts as the main frame.
        val isIconRequest = request != null && !request.isForMainFrame() && request.url.path!!.contains("/favicon.ico")
        if (isIconRequest) {
            return
        }
        // The status and reason are joined without a separator, as in "404Not Found".
        Logger2.getInstance().error("SimpleWebView ", "" + webResourceResponse?.statusCode + webResourceResponse?.reasonPhrase)
        if (request == null || request.isForMainFrame()) {
            pageLoadFailed = true
            showPlaceholder()
        }
    }

    override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?) {

    }

    /**
     * A no-op customer-service object, paired with a no-op callback.
     */
    private class CustomerServiceStub : CustomerServiceSupport(CustomerServiceListenerStub(), null) {
        override fun openOrderService(params: JSONObject?) {}
        override fun onServiceStart() {}
        override fun onServiceFinish() {}
        override fun onServiceError() {}
        override fun onServiceCancel() {}
        override fun openCustomerService(params: JSONObject?) {}
    }

    private class CustomerServiceListenerStub : CustomerServiceSupport.CustomerServiceCallback {
        override fun onOrderInfo(info: JSONObject?) {}
        override fun onResult(code: String?) {}
        override fun onCustomerInfo(info: JSONObject?) {}
    }

    /**
     * Exactly one of the web view and the placeholder is visible after either helper runs.
     */
    private fun showWebView() {
        getWebView().visibility = View.VISIBLE
        placeholderView.visibility = View.GONE
    }

    private fun showPlaceholder() {
        getWebView().visibility = View.GONE
        placeholderView.visibility = View.VISIBLE
    }

}
