/*
 * Tears down web views. It pauses any playing audio and video through JavaScript, clears focus,
 * detaches the view from its parent, removes its child views and destroys it. For a FusionWebView
 * it also calls release afterwards.
 */
package com.didi.sdk.foundation.hybrid.util

import android.view.ViewGroup
import android.webkit.WebView
import com.didi.onehybrid.container.FusionWebView

class WebViewCleaner {

    companion object {

        /**
         * 销毁FusionWebView
         *
         * @return if true, cleaner is ok.
         */
        @JvmStatic
        fun destroyFusionWebView(fusionWebView: FusionWebView?): Boolean {
            // A null view returns false and does nothing.
            fusionWebView ?: return false
            // 销毁webview
            destroyWebView(fusionWebView)
            fusionWebView.release()
            return true
        }

        /**
         * 销毁Webview
         */
        fun destroyWebView(webView: WebView?): Boolean {
            // Returns false for null, otherwise true. destroy runs last because every call before
            // it needs a live WebView.
            webView ?: return false
            // 停止音频或视频播放
            webView.loadUrl("javascript:(function(){" +
                    "Array.prototype.slice.call(document.getElementsByTagName('audio'))" +
                    ".concat(Array.prototype.slice.call(document.getElementsByTagName('video'))).forEach(function(av){" +
                    "try{av.pause();}catch(e){console.log(e.stack);}});})();")

            // 清除焦点
            webView.clearFocus()
            //从父容器删除
            (webView.parent as? ViewGroup)?.removeView(webView)
            // 移除所有子View
            webView.removeAllViews()
            // 销毁WebView
            webView.destroy()
            return true
        }

    }

}
