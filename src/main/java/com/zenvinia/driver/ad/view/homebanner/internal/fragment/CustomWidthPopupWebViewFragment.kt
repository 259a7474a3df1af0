/*
 * Shows a popup web page banner with no title bar and no back navigation, sized to the screen
 * width minus a fixed margin and shaped by the banner's aspect ratio. The Factory packs the banner
 * data and web view flags into the arguments bundle, and onViewCreated then reshapes the close
 * icon, hides the placeholder and resizes the web view container.
 */
package com.zenvinia.driver.ad.view.homebanner.internal.fragment

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.zenvinia.driver.R
import com.zenvinia.driver.ad.model.PopupBannerItem
import com.zenvinia.driver.orderselector.view.DimenUtil

/**
 * +----------------------+
 * |           x          |
 * |                      |
 * |  +----webview----+   |
 * |  |               |   |
 * +------------------+---+
 */
class CustomWidthPopupWebViewFragment : PopupWebViewFragment() {

    companion object Factory {
        fun newInstance(data: PopupBannerItem.Data): CustomWidthPopupWebViewFragment {
            val args = Bundle().apply {
                putSerializable("key_data", data)
                putBoolean("webview_has_title_bar", false)
                putBoolean("webview_has_go_back", false)
                putString("webview_url", data.url)
            }
            return CustomWidthPopupWebViewFragment().also {
                it.arguments = args
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The parent's setup runs first, so the layout changes below are applied on top of the
        // view it has built.
        super.onViewCreated(view, savedInstanceState)

        // The close icon gets square LinearLayout params of size f300 with only a top margin of
        // f885, replacing whatever params it had before.
        requireView().findViewById<AppCompatImageView>(R.id.pbd_iv_dia_close).layoutParams =
            LinearLayout.LayoutParams(DimenUtil.dimen(R.dimen.f300), DimenUtil.dimen(R.dimen.f300)).also { layoutParams ->
                layoutParams.setMargins(0, DimenUtil.dimen(R.dimen.f885), 0, 0)
            }
        requireView().findViewById<View>(R.id.view_placeholder).visibility = View.GONE

        // The width comes from the system display metrics, not from the fragment's container.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        requireView().findViewById<FrameLayout>(R.id.pbd_fl_webview_container).also {
            val newWidth = screenWidth - DimenUtil.dimen(R.dimen.f652)
            it.layoutParams.width = newWidth
            // Height is width times aspectRatio, truncated, so aspectRatio acts as height over
            // width; for example, a 1080 px screen with a 180 px margin gives a width of 900, and
            // a ratio of 1.2 then gives a height of 1080.
            it.layoutParams.height = (newWidth * bannerData.aspectRatio).toInt()
            // The existing params object is changed in place, so a layout request is needed for
            // the new size to take effect.
            it.requestLayout()
        }
    }

}
