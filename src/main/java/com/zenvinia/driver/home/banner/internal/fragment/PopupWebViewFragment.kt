/*
 * Shows a popup banner item as a web page inside a hybrid web view. The content frame is sized
 * from the screen width and the item's ratio. The page load is posted after view creation. The
 * loading image is swapped for the web view when the page finishes, and a page error closes the
 * popup through notifyItemClick. A transparent placeholder takes taps, which open jumpLink or
 * report an item click, and the close button reports a close. Impression URLs fire on each resume.
 */
package com.zenvinia.driver.home.banner.internal.fragment

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.R
import com.zenvinia.driver.home.banner.model.PopupBannerItem
import com.zenvinia.driver.splash.api.ExposureReporter
import com.zenvinia.driver.util.AnalyticsTracker

open class PopupWebViewFragment : PopupBannerItemFragment() {

    /**
     * This is assigned in onCreate only from a "key_data" argument of type PopupBannerItem.Data.
     * It is private, so subclasses reach it through cancelOrder().
     */
    private lateinit var mData: PopupBannerItem.Data

    /**
     * The layout fields are assigned in onViewCreated before the delayed load is posted. That way
     * onPageFinished can always reach them.
     */
    private lateinit var layoutWebView: FrameLayout

    private lateinit var ivLoading: ImageView

    companion object {
        fun newInstance(data: PopupBannerItem.Data): PopupWebViewFragment {
            val args = Bundle()
            args.putSerializable("key_data", data)
            args.putBoolean("webview_has_title_bar", false)
            args.putBoolean("webview_has_go_back", false)
            args.putString("webview_url", data.displayUrl)

            val fragment = PopupWebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("key_data") as? PopupBannerItem.Data)?.let { mData = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_banner_content_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutWebView = view.requireViewById(R.id.layout_web_view)
        ivLoading = view.requireViewById(R.id.iv_loading)

        // Uses the full system display width. Example: 1080 px gives w = 864, and a ratio of 1.25
        // gives h = 1080.
        val w = (Resources.getSystem().displayMetrics.widthPixels * 0.8f).toInt()
        val h = (w * mData.ratio).toInt()
        val size = view.requireViewById<FrameLayout>(R.id.popup_banner_layout_content)
        size.layoutParams.width = w
        size.layoutParams.height = h
        size.requestLayout()

        getWebView()?.let { webView ->
            // 不展示进度条
            webView.setNeedShowProgressBar(false)
            // 设置透明背景
            webView.setBackgroundColor(Color.TRANSPARENT)
            // Zeroing the background drawable's alpha also hides any background left on the view
            // besides the colour set above.
            webView.background?.let { bg -> bg.alpha = 0 }
            //延迟加载页面
            webView.postDelayed({
                webView.loadUrl(mData.displayUrl)
            }, 500)
        }

        view.requireViewById<View>(R.id.view_placeholder).setOnClickListener {
            // 点击埋点
            AnalyticsTracker.trackMarketingResourceClick("", mData.logData)
            // Unlike ImageFragment, the click tracks fire whether or not a jump link exists.
            ExposureReporter.trackUrls(mData.clickTracks)
            if (mData.jumpLink != null) {
                HybridNavigator.open(requireContext(), mData.jumpLink)

                // The dismissal runs 300 ms after the hybrid page is opened.
                getWebView().postDelayed({ notifyDismissed() }, 300)
            }else{
                //无跳转，直接点击关闭弹窗
                notifyItemClick()
            }
        }

        view.requireViewById<AppCompatImageView>(R.id.popup_banner_content_close).setOnClickListener {
            notifyCloseClicked()
            ExposureReporter.trackUrls(mData.closeTracks)
        }
    }

    override fun onPageFinished(url: String?) {
        super.onPageFinished(url)
        layoutWebView.visibility = View.VISIBLE
        ivLoading.visibility = View.GONE
    }

    /**
     * Any page error ends this item the same way as a tap without a link.
     */
    override fun onPageError(url: String?, errorCode: Int, description: String?) {
        super.onPageError(url, errorCode, description)
        notifyItemClick()
    }

    override fun cancelOrder(): PopupBannerItem.Data {
        return mData
    }

    override fun onResume() {
        super.onResume()
        // The base class's onResume has already reported the display event. This call adds the
        // impression URLs on every resume.
        ExposureReporter.trackUrls(mData.impTracks)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
