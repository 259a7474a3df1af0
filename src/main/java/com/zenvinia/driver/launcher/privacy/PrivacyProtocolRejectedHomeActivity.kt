/*
 * Page shown after the privacy protocol is rejected. It loads a fixed web page in a WebView under
 * a transparent title bar with white back text, and adds a status-bar spacer when the status bar
 * can be made translucent. A navigation to the app-scheme show_privacy URL, or Back with no
 * WebView history left, starts LauncherActivity and finishes this page. Any other link loads
 * normally in the WebView.
 */
package com.zenvinia.driver.launcher.privacy

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.didi.sdk.business.api.PageJumpService
import com.didi.sdk.business.view.titlebar.TitleBar
import com.didi.sdk.tools.utils.StatusBarUtil
import com.zenvinia.driver.R
import com.zenvinia.driver.launcher.LauncherActivity

class PrivacyProtocolRejectedHomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent so the status-bar spacer can be inserted before setContentView.
        val root = layoutInflater.inflate(
            R.layout.common_act_rejected_protocol_home,
            null, false
        ) as LinearLayout
        applyStatusBarPadding(root)
        setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        findViewById<TitleBar>(R.id.title_bar).run {
            setTitleName(R.string.rejected_protocol_page_title)
            // The title bar's first child is made transparent. Inside the left container, the
            // first grandchild is colored white only if it is a TextView. The safe casts make a
            // different title bar layout skip this step instead of crashing.
            getChildAt(0).setBackgroundResource(R.color.transparent)
            (findViewById<ViewGroup>(R.id.title_bar_left_container).getChildAt(0) as? ViewGroup)
                ?.getChildAt(0)?.let {
                    (it as? TextView)?.setTextColor(Color.WHITE)
                }
        }

        val webView = findViewById<WebView>(R.id.wv_content)
        webView.settings.run {
            javaScriptEnabled = true
            setSupportZoom(true)
            setBuiltInZoomControls(true)
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
        }

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                if (url == PRIVACY_PAGE_URL) {
                    goToLauncher()
                    return true
                }
                // False lets the WebView load every other URL itself.
                return false
            }
        }

        webView.loadUrl("https://page.company.example/kf-driver-biz/kf-tourists-page/index.html")
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.wv_content)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            goToLauncher()
        }
    }

    /**
     * finish() removes this page, so Back from the launcher does not return to it.
     */
    private fun goToLauncher() {
        startActivity(
            Intent(
                this@PrivacyProtocolRejectedHomeActivity,
                LauncherActivity::class.java
            )
        )
        finish()
    }

    /**
     * When StatusBarUtil reports no support, no spacer is added and the window is not made
     * translucent.
     */
    private fun applyStatusBarPadding(root: LinearLayout) {
        if (StatusBarUtil.isSupported()) {
            StatusBarUtil.setTranslucent(this@PrivacyProtocolRejectedHomeActivity, true)
            // Placeholder view sized to the status bar height
            val statusBar = View(this@PrivacyProtocolRejectedHomeActivity).apply {
                setBackgroundResource(R.color.transparent)
            }
            // Index 0 places the spacer above all inflated content. Its WRAP_CONTENT height is
            // then set by fitStatusBarHeight.
            root.addView(statusBar, 0, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            StatusBarUtil.fitStatusBarHeight(statusBar)
        }
    }

    companion object {

        /**
         * Built once when the companion object is initialized, using whatever scheme
         * PageJumpService returns at that time.
         */
        private val PRIVACY_PAGE_URL = "${PageJumpService.getInstance().getScheme()}://show_privacy"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context, PrivacyProtocolRejectedHomeActivity::class.java
                )
            )
        }
    }
}
