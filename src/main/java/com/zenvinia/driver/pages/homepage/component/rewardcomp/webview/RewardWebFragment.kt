/*
 * Shows a reward web page in a hybrid WebView and switches between the WebView and an error image
 * according to how each load ends. The constructor turns off the host's title bar and back
 * navigation through the fragment arguments. Both error callbacks call showErrorView, which also
 * sets loadFailed. onPageFinished then restores the WebView only when no error came first, and it
 * clears the flag for the next load. Failed favicon requests from subframes are logged and
 * otherwise ignored.
 */
package com.zenvinia.driver.pages.homepage.component.rewardcomp.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.appcompat.widget.AppCompatImageView

import com.didi.sdk.foundation.logger.Logger
import com.zenvinia.driver.R
import com.zenvinia.driver.hybrid.view.HybridFragment

class RewardWebFragment : HybridFragment() {

    private var title: String = ""
    /**
     * Set by showErrorView, then read and cleared by onPageFinished, so an error in one load
     * survives until that load's finish callback.
     */
    private var loadFailed = false
    private val fragmentArguments = Bundle()

    companion object {}

    init {
        // The flags go into the arguments at construction, so they are present before any
        // lifecycle callback runs.
        fragmentArguments.putBoolean("webview_has_title_bar", false)
        fragmentArguments.putBoolean("webview_has_go_back", false)
        arguments = fragmentArguments
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_rewardcomp_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when webView is null.
        webView?.apply {
            setNeedShowProgressBar(false)
        }

    }

    // 页面加载完毕后回调。
    override fun onPageFinished(url: String?) {
        super.onPageFinished(url)
        // A finished load restores the WebView and hides the error image, unless the same load
        // already showed the error view.
        if (!loadFailed) startOrderFlow()
        // Clearing here lets a later successful load show the WebView again, for example after a
        // reload that follows a failed load.
        loadFailed = false
    }

    // 表示页面加载时的错误
    override fun onReceivedError(failingUrl: String?, errorCode: Int, description: String?) {
        super.onReceivedError(failingUrl, errorCode, description)
        showErrorView()
    }

    // 通知应用程序的HTTP错误
    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // A failed favicon request from a subframe only logs at info level and returns without
        // touching the views. Main-frame failures and any other path fall through to the error
        // view.
        if (!request.isForMainFrame && request.url.path!!
                .contains("/favicon.ico")
        ) {
            Logger.instance()
                .info(
                    "RewardWebFragment",
                    "favicon.ico 请求错误" + errorResponse.statusCode + errorResponse.reasonPhrase
                )
            return
        }
        Logger.instance().error(
            "RewardWebFragment",
            "" + errorResponse.statusCode + errorResponse.reasonPhrase
        )
        showErrorView()
    }

    /**
     * Shows the WebView and hides ivWebError, each only when it is not already in that state;
     * requireView throws if the fragment has no view at call time.
     */
    private fun startOrderFlow() {
        // 展示webView
        if (webView?.visibility != View.VISIBLE) {
            webView?.visibility = View.VISIBLE
        }

        // gone错误页
        if (requireView().findViewById<AppCompatImageView>(R.id
                .ivWebError).visibility != View.GONE) {
            requireView().findViewById<AppCompatImageView>(R.id
                .ivWebError).visibility = View.GONE

        }

    }


    private fun showErrorView() {
        // The flag is set before the views change, so the onPageFinished that follows leaves the
        // error image visible.
        loadFailed = true
        // 隐藏webView
        if (webView?.visibility != View.GONE) {
            webView?.visibility = View.GONE
        }

        // 展示错误页
        if (requireView().findViewById<AppCompatImageView>(R.id
                .ivWebError).visibility != View.VISIBLE) {
            requireView().findViewById<AppCompatImageView>(R.id
                .ivWebError).visibility = View.VISIBLE

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
