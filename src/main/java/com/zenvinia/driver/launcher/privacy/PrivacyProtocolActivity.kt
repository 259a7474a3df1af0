/*
 * Shows a privacy protocol page in a WebView. start() puts the URL and title into the Intent, and
 * onCreate reads them back under the same keys. A missing or empty title falls back to a string
 * resource, and an empty URL leaves the view blank. Each link the page navigates to is first
 * offered to PrivacyProtocolManager.webHandler, and it loads in the same view only when the
 * handler declines it. Back walks the WebView history before closing the activity.
 */
package com.zenvinia.driver.launcher.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.didi.sdk.business.view.titlebar.TitleBar
import com.didi.sdk.tools.utils.StringUtil
import com.zenvinia.driver.R
import com.zenvinia.driver.other.privacy.PrivacyProtocolManager

class PrivacyProtocolActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_act_privacy)

        val titleBar = findViewById<TitleBar>(R.id.title_bar_privacy)
        // takeUnless turns an empty extra into null, so "" and a missing extra both take the
        // resource title.
        val pageTitle = intent.getStringExtra(KEY_TITLE).takeUnless { it.isNullOrEmpty() }
            ?: getString(R.string.privacy_page_title)
        titleBar.setTitleWithLeftAction(pageTitle) {
            onBackPressed()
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
                if (!PrivacyProtocolManager.webHandler.handleUrlString(this@PrivacyProtocolActivity, url)) {
                    view.loadUrl(url)
                }
                // Always true, so the WebView never follows a link by itself; the link loads only
                // through the explicit loadUrl above.
                return true
            }
        }

        val url = intent.getStringExtra(KEY_URL)
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url!!)
        }
    }

    /**
     * Back first pops WebView history, and only at the first page does it close the activity.
     */
    override fun onBackPressed() {
        val webView: WebView = findViewById(R.id.wv_content)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        fun start(context: Context, url: String, pageTitle: String) {
            context.startActivity(
                Intent(
                    context, PrivacyProtocolActivity::class.java
                ).putExtra(KEY_URL, url)
                    .putExtra(KEY_TITLE, pageTitle)
            )
        }
    }
}

/**
 * Extra keys shared by start() and onCreate; renaming one on either side breaks the title or URL
 * hand-off.
 */
private const val KEY_URL = "url"
private const val KEY_TITLE = "pageTitle"
