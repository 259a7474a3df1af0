/*
 * Shows one popup banner item as a clickable image inside a dialog page. newInstance puts the
 * PopupBannerItem.Data into the arguments under key_data, and onCreate reads it back into mData.
 * The inherited data property exposes mData to the base class's tracking and listener calls.
 * onViewCreated loads displayUrl with Glide and wires the image tap and the close button to the
 * base class's notify helpers.
 */
package com.zenvinia.driver.ad.view.homebanner.internal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenvinia.driver.R
import com.zenvinia.driver.ad.model.PopupBannerItem
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.util.TrackUtil

class ImageFragment : PopupBannerItemFragment() {
    private lateinit var mData: PopupBannerItem.Data

    override val data: PopupBannerItem.Data
        get() {
            return mData
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If key_data is absent or is not a Data, mData stays unset and the first read of data
        // throws, so instances are expected to come from newInstance.
        val result = arguments?.getSerializable("key_data")
        if (result is PopupBannerItem.Data) {
            mData = result
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_banner_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = view.findViewById<ImageView>(R.id.image)
        Glide.with(requireContext())
            .load(data.displayUrl)
            .into(imageView)
        imageView.setOnClickListener {
            TrackUtil.trackClick("", data.logData)
            // With a jump link the page opens and the close notice follows 300 ms later on the
            // image view's queue; without one the listener receives the item itself.
            val link = data.jumpLink
            if (link != null) {
                HybridNavigator.navigate(requireContext(), link)
                imageView.postDelayed({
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

    companion object ImageFragmentFactory {
        fun newInstance(data: PopupBannerItem.Data): ImageFragment {
            val args = Bundle()
            args.putSerializable("key_data", data)
            val fragment = ImageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
