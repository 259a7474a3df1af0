/*
 * Shows a popup banner item as a single image loaded with Glide. The item data is read from the
 * arguments in onCreate and supplied to the base class through cancelOrder(). A failed load, or a
 * blank displayUrl, is reported as a marketing-resource failure. Tapping the image either opens
 * jumpLink, fires click tracks and dismisses after a short delay, or, with no link, reports an
 * item click. The close button reports a close, and every resume fires impression URLs on top of
 * the base class's display tracking.
 */
package com.zenvinia.driver.home.banner.internal.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.tools.utils.helper
import com.zenvinia.driver.R
import com.zenvinia.driver.home.banner.model.PopupBannerItem
import com.zenvinia.driver.splash.api.ExposureReporter
import com.zenvinia.driver.util.AnalyticsTracker

class ImageFragment : PopupBannerItemFragment() {

    /**
     * This is assigned only in onCreate when the "key_data" argument is a PopupBannerItem.Data.
     * Otherwise any later read throws because the property is uninitialized.
     */
    private lateinit var mData: PopupBannerItem.Data

    companion object {
        fun newInstance(data: PopupBannerItem.Data): com.zenvinia.driver.home.banner.internal.fragment.ImageFragment {
            val args = Bundle()
            args.putSerializable("key_data", data)
            val fragment = ImageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Hands the item data to the base class for its callbacks and analytics.
     */
    override fun cancelOrder(): PopupBannerItem.Data {
        return mData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable("key_data") as? PopupBannerItem.Data)?.let { mData = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_banner_content_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = view.requireViewById<ImageView>(R.id.popup_banner_content_item_image)
        if (!helper.isBlankText(mData.displayUrl)) {
            // Glide is only started for a non-blank URL. The blank case is tracked as a failure in
            // the else branch.
            Glide.with(view.context).asDrawable().load(mData.displayUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // 加载失败埋点
                        AnalyticsTracker.trackMarketingResourceFailSwitch(
                            "d_home_popup",
                            1,
                            mData.logData
                        )
                        // Returning false lets Glide continue its normal failure handling on the
                        // target after the failure is tracked.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide set the loaded drawable on the image view
                        // itself.
                        return false
                    }
                }).into(imageView)
        } else {
            // 没有displayUrl，按加载失败埋点
            AnalyticsTracker.trackMarketingResourceFailSwitch(
                "d_home_popup",
                1,
                mData.logData
            )
        }

        imageView.setOnClickListener {
            // 点击埋点
            AnalyticsTracker.trackMarketingResourceClick("", mData.logData)
            // The click tracks are fired only on this branch. A click without a link only reports
            // the analytics click and notifies the listener.
            if (mData.jumpLink != null) {
                WebNavigator.getInstance().openUrl(it.context, mData.jumpLink!!)
                //跳转后再dismiss popup
                ExposureReporter.trackUrls(mData.clickTracks)
                // The dismissal is posted on the image view, so it runs 300 ms after the
                // navigation call, on the main thread.
                imageView.postDelayed({
                    notifyDismissed()
                }, 300)
            }else{
                //无跳转，直接点击关闭弹窗
                notifyItemClick()
            }
        }
        // notifyCloseClicked reports the close analytics and calls onItemClick. The close tracking
        // URLs are fired afterwards.
        view.requireViewById<ImageView>(R.id.popup_banner_content_close).setOnClickListener {
            notifyCloseClicked()
            ExposureReporter.trackUrls(mData.closeTracks)
        }

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from an opened link, so the impression
        // URLs can fire more than once per fragment.
        ExposureReporter.trackUrls(mData.impTracks)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
