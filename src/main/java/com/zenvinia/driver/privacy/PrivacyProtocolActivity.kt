/*
 * Shows a privacy-protocol page in a WebView under a title bar whose left action closes the
 * screen. Callers launch it through the companion: start passes the built-in address, and
 * startWithUrl passes any address as the "url" extra. onCreate reads that extra back and falls
 * back to the built-in address when it is absent.
 */
package com.zenvinia.driver.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.zenvinia.driver.R
import com.zenvinia.driver.ui.titlebar.TitleBar

class PrivacyProtocolActivity : AppCompatActivity() {
    companion object Launcher {
        private const val driverPrivacyUrl = "https://static.driver-app.example/static/kfpub/bacb081639dcd862e4c1aec097216b3e/index.html?dchn="

        fun start(context: Context) {
            startWithUrl(context, driverPrivacyUrl)
        }

        fun startWithUrl(context: Context, url: String) {
            // The "url" extra key here must match the key read in onCreate, or every launch would
            // show the default page.
            context.startActivity(Intent(context, PrivacyProtocolActivity::class.java)
                    .putExtra("url", url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_driver_privacy_protocol)
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitleWithLeftAction(getString(R.string.common_driver_privacy_protocol_text),
                View.OnClickListener { finish() })
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        // A wide viewport plus overview mode makes the page first fit the screen width, while
        // SINGLE_COLUMN and the zoom settings let the reader enlarge text.
        webView.settings.useWideViewPort = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.settings.loadWithOverviewMode = true
        // Keep every navigation inside this WebView.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true tells the WebView that the app has handled the navigation, and
                // the explicit loadUrl then opens the link in this same view.
                webView.loadUrl(url)
                return true
            }
        }
        // An Intent built without the "url" extra yields null here, so the built-in address loads.
        webView.loadUrl(this.intent.getStringExtra("url") ?: driverPrivacyUrl)

    }
}
