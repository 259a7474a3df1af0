/*
 * Configures a FusionWebView for hybrid pages and gives those pages a JavaScript bridge for
 * sharing and saving images. The constructor adjusts the user agent, mixed-content mode, debugging
 * and text zoom. bindContainer must run before pages use the bridge: it routes the chrome and page
 * clients to a HybridContainer and registers JsBridge. Each bridge call hops to the main thread,
 * where the current page URL is checked, then moves to a background executor to parse the JSON and
 * run a module. A module's results go back to the page as a "javascript:name(param);" string
 * evaluated on the UI thread.
 */
package com.didi.sdk.foundation.hybrid.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.container.FusionWebView
import com.didi.onehybrid.bridge.JsCallback
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.util.HandlerUtil
import com.didichuxing.omega.sdk.analysis.OmegaWebViewClient
import com.didichuxing.omega.sdk.init.OmegaSDK
import com.zenvinia.driver.app.DriverApplication
import com.didi.sdk.foundation.hybrid.module.ImageModule
import com.zenvinia.driver.hybrid.module.ShareModule
import com.zenvinia.driver.util.BackgroundExecutor
import com.zenvinia.driver.util.DeviceUtil
import org.json.JSONArray
import org.json.JSONObject

class DriverWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FusionWebView(context, attrs) {
    init {
        // Appends the device suffix to the existing user agent rather than replacing it.
        settings.userAgentString = (settings.userAgentString + DeviceUtil.getUserAgentSuffix(context))
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // In compatibility mode, HTTPS pages can load some HTTP subresources; the setting
            // exists only from API 21.
            settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Debug builds only; this static switch applies to every WebView in the process.
        if (DriverApplication.getInstance().isDebug() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Pins text scale at 100 percent so the system font size does not rescale page text.
        settings.textZoom = 100
        OmegaSDK.addJsOmegaSDK(this)
    }



    /** The fragment form of bindContainer (HybridFragment hosts its page itself). */
    fun setHybridFragment(fragment: HybridFragment) = bindContainer(fragment)

    /**
     * Both clients report page events to the given container, and an OmegaWebViewClient is set as
     * the page client's delegate. Pages reach the bridge as a global object named
     * "kfDriverAndroidJSBridge", which WebView exposes only after the next page load.
     */
    fun bindContainer(hybridContainer: HybridContainer) {
        this.setWebChromeClient(HybridWebChromeClient(hybridContainer))
        val client = HybridWebViewClient(hybridContainer)
        client.setDelegate(OmegaWebViewClient())
        this.setWebViewClient(client)
        this.addJavascriptInterface(JsBridge(hybridContainer), "kfDriverAndroidJSBridge")
    }

    class JsBridge(private val hybridContainer: HybridContainer) {

        /**
         * The four share entry points differ only in name and all lead to shareWeChat.
         */
        @JvmOverloads
        @JavascriptInterface
        fun share_weixin_appmsg(json: String?, callback: String? = null) {
            shareWeChat(json, callback)
        }

        @JvmOverloads
        @JavascriptInterface
        fun shareWeixinAppmsg(json: String?, callback: String? = null) {
            shareWeChat(json, callback)
        }

        @JvmOverloads
        @JavascriptInterface
        fun callWXShare(json: String?, callback: String? = null) {
            shareWeChat(json, callback)
        }

        @JvmOverloads
        @JavascriptInterface
        fun weixin_appmsg(json: String?, callback: String? = null) {
            shareWeChat(json, callback)
        }

        /**
         * The URL check runs on the main thread because WebView's url must be read there. JSON
         * parsing and the module call then run off the main thread. A null json returns silently,
         * and malformed JSON throws an exception that is logged; in both cases the page's callback
         * is never called.
         */
        private fun shareWeChat(json: String?, callbackName: String?) {
            HandlerUtil.post(Runnable {
                if (isCancelled()) {
                    Logger2.getInstance().info("JsCallHandler - shareWeChat cancelled.")
                    return@Runnable
                }
                BackgroundExecutor.getInstance().execute(Runnable {
                    try {
                        if (json == null) return@Runnable
                        val moduleJson = JSONObject(json)
                        val module = ShareModule(hybridContainer)
                        module.shareToWechat(moduleJson, createJsCallback(callbackName))
                    } catch (e: Exception) {
                        Logger2.getInstance().info("JsCallHandler - shareWeChat failed. " + e.localizedMessage)
                    }
                })
            })
        }

        
        @JvmOverloads
        @JavascriptInterface
        fun saveImage(json: String?, callbackName: String? = null) {
            // Follows the same pattern as shareWeChat: URL check on the main thread, then
            // background work, with null or bad JSON leading to no callback.
            HandlerUtil.post(Runnable {
                if (isCancelled()) {
                    Logger2.getInstance().info("JsCallHandler - saveImage cancelled.")
                    return@Runnable
                }
                BackgroundExecutor.getInstance().execute(Runnable {
                    try {
                        if (json == null) return@Runnable
                        val moduleJson = JSONObject(json)
                        val module = ImageModule(hybridContainer)
                        module.saveImage(moduleJson, createJsCallback(callbackName))
                    } catch (e: Exception) {
                        Logger2.getInstance().info("JsCallHandler - saveImage failed. " + e.localizedMessage)
                    }
                })
            })
        }

        // Outside debug builds, calls are refused unless the business agent accepts the current page URL.
        private fun isCancelled(): Boolean {
            val application = DriverApplication.getInstance()
            if (!application.isDebug()) {
                val hybridEngine = FusionEngine.getBusinessAgent()
                // The URL is read when the posted runnable runs. If the page has navigated since
                // the JavaScript call, the new URL is checked instead.
                val currentUrl = this.hybridContainer.webView.url
                if (!hybridEngine.isWhiteListUrl(application, currentUrl)) {
                    return true
                }
            }
            return false
        }

        /**
         * With no callback name, modules receive null. Otherwise the arguments are packed before
         * the page function is called: invoke("ok") passes "ok", while invoke("ok", 1) becomes
         * ["ok",1] and invoke() becomes [].
         */
        private fun createJsCallback(callbackName: String?): JsCallback? {
            if (callbackName == null) return null
            return object : JsCallback {
                override fun invoke(vararg params: Any?) {
                    val singleParam: Any? = params?.let {
                        if (it.size == 1) it[0] else JSONArray(it.toList())
                    }
                    invokeJs(callbackName, singleParam)
                }
            }
        }

        private fun invokeJs(callbackName: String, param: Any?) {
            // Each value is inserted through toString() without quotes. A JSONObject therefore
            // becomes a JSON literal, a string "ok" becomes cb(ok), and null becomes cb().
            val paramStr: String = param?.toString() ?: ""
            val javascript = String.format("javascript:%s(%s);", callbackName, paramStr)

            // If the caller is already on the main thread, the script runs directly; otherwise it
            // is posted through the container's activity.
            if (java.lang.Thread.currentThread() === android.os.Looper.getMainLooper().getThread()) {
                evaluateJsOnView(javascript)
            } else {
                hybridContainer.activity.runOnUiThread {
                    evaluateJsOnView(javascript)
                }
            }
        }

        private fun evaluateJsOnView(javascript: String?) {
            // evaluateJavascript exists from API 19. There, the "javascript:" prefix parses as a
            // JavaScript statement label, so the same string works on both paths.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                hybridContainer.webView.evaluateJavascript(javascript, null)
            } else {
                hybridContainer.webView.loadUrl(javascript)
            }
        }
    }
}
