/*
 * Replaces the popup sizing done by PopupWebViewFragment. The content frame becomes the screen
 * width minus a fixed margin, with the height following the item's ratio. The close button gets a
 * fixed square size and a top margin. The placeholder view is hidden, so it takes no space and
 * receives no clicks. All other loading, click and tracking behaviour is inherited from the
 * parent.
 */
package com.zenvinia.driver.home.banner.internal.fragment

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.didi.sdk.foundation.tools.FragmentHelper
import com.zenvinia.driver.R
import com.zenvinia.driver.home.banner.model.PopupBannerItem

/**
 * 宽度为屏宽减去固定边距的popup
 */
class CustomWidthPopupWebViewFragment : PopupWebViewFragment() {

    companion object {
        /**
         * Uses the same argument keys as PopupWebViewFragment.newInstance, so the parent's
         * onCreate reads the data from "key_data" and the web view gets its URL from these
         * arguments.
         */
        fun newInstance(data: PopupBannerItem.Data): CustomWidthPopupWebViewFragment {
            val args = Bundle()
            args.putSerializable("key_data", data)
            args.putBoolean("webview_has_title_bar", false)
            args.putBoolean("webview_has_go_back", false)
            args.putString("webview_url", data.displayUrl)

            val fragment = CustomWidthPopupWebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The parent runs first and sets the frame to 80% of the screen width. The sizes assigned
        // below then overwrite that, so this call must stay ahead of them.
        super.onViewCreated(view, savedInstanceState)

        val lp =
            LinearLayout.LayoutParams(
                FragmentHelper.getDimensionPixelSize(R.dimen.hflt_dimen_162),
                FragmentHelper.getDimensionPixelSize(R.dimen.hflt_dimen_162)
            )
        lp.topMargin = FragmentHelper.getDimensionPixelSize(R.dimen.hflt_dimen_10)
        requireView().findViewById<AppCompatImageView>(R.id.popup_banner_content_close).layoutParams = lp

        requireView().findViewById<View>(R.id.view_placeholder).visibility = View.GONE

        // Example: on a 1080 px wide screen, with a margin resolving to 52 px and a ratio of 0.5,
        // w = 1028 and h = 514. The ratio comes through cancelOrder() because the parent's data
        // field is private.
        val w = Resources.getSystem().displayMetrics.widthPixels - FragmentHelper.getDimensionPixelSize(R.dimen.hflt_dimen_26)
        val h = (w * cancelOrder().ratio).toInt()
        val size = requireView().findViewById<FrameLayout>(R.id.popup_banner_layout_content)
        size.layoutParams.width = w
        size.layoutParams.height = h
        size.requestLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
