/*
 * Shows one popup banner item as a web page inside a sized frame, with a loading image shown until
 * the page finishes. newInstance stores the Data under key_data, which onCreate reads into mData,
 * along with webview_* entries that this file does not read. onViewCreated sizes the frame, makes
 * the web view transparent, schedules the load of displayUrl and wires the content tap and the
 * close button. The page callbacks then swap the loading image for the content, or pass an error
 * on to the listener.
 */
package com.zenvinia.driver.ad.view.homebanner.internal.fragment

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.ad.model.PopupBannerItem
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.util.TrackUtil

class PopupWebViewFragment : PopupBannerItemFragment() {
    private lateinit var mData: PopupBannerItem.Data
    private lateinit var layoutWebView: FrameLayout
    private lateinit var ivLoading: ImageView

    override val data: PopupBannerItem.Data
        get() {
            return mData
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val result = arguments?.getSerializable("key_data")
        if (result is PopupBannerItem.Data) {
            mData = result
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_banner_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getWebView()?.setNeedShowProgressBar(false)
        layoutWebView = view.findViewById(R.id.layout_web_view)
        ivLoading = view.findViewById(R.id.iv_loading)
        val layoutRoot = view.findViewById<FrameLayout>(R.id.layout_root)
        // The frame is 80% of the full screen width and ratio times that width high; for a 1080 px
        // wide screen and a ratio of 1.25 this gives 864 by 1080 px.
        val ratio = data.ratio
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val width = (screenWidth * 0.8f).toInt()
        layoutRoot.layoutParams.width = width
        layoutRoot.layoutParams.height = (width * ratio).toInt()
        layoutRoot.requestLayout()
        getWebView().setBackgroundColor(0)
        getWebView().background?.alpha = 0
        // loadUrl runs 500 ms later on the web view's queue, after the resize has been requested.
        getWebView().postDelayed({
            getWebView().loadUrl(data.displayUrl)
        }, 500L)
        view.findViewById<View>(R.id.layout_web_view_content).setOnClickListener {
            TrackUtil.trackClick("", data.logData)
            val link = data.jumpLink
            if (link != null) {
                HybridNavigator.navigate(requireContext(), link)
                getWebView().postDelayed({
                    notifyClosed()
                }, 300L)
            } else {
                notifyItemClicked()
            }
        }
        view.findViewById<ImageView>(R.id.close).setOnClickListener {
            initUnreadMsgView()
        }
    }

    override fun onPageFinished(url: String?) {
        super.onPageFinished(url)
        // Both views are found in onViewCreated, so this callback must not arrive before that
        // method has run.
        layoutWebView.visibility = View.VISIBLE
        ivLoading.visibility = View.GONE
    }

    override fun onReceivedError(failingUrl: String?, errorCode: Int, description: String?) {
        super.onReceivedError(failingUrl, errorCode, description)
        // A load error goes to the listener through the same item-click callback that the content
        // tap uses when there is no jump link.
        notifyItemClicked()
    }

    companion object PopupWebViewFragmentFactory {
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
}
