/*
 * Binds the home list's banner item to an image carousel, keeps one mutable list of banners that
 * the carousel adapter reads directly, and reports exposure, click and image tracking for each
 * banner. The view holder casts the list item's data, swaps the list contents and tells the
 * adapter to refresh. The adapter loads each image and sends clicks to either a scheme handler or
 * a web page depending on the banner's jump type. A custom indicator draws page dots from two
 * bitmaps taken from view attributes.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.banner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.SchemeManager
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.StringUtil
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.mainview.HomeListAdapter
import com.zenvinia.driver.home.model.HomePageData
import com.zenvinia.driver.home.model.HomeRewardInfo
import com.zenvinia.driver.splash.api.ExposureReporter
import com.zenvinia.driver.util.AnalyticsTracker
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.BaseIndicator

/**
 * Shows the home banner carousel. The banner list comes from a HomePageData.BannerInfo item and is
 * drawn by RewardBannerAdapter.
 */
class HomeBannerViewHolder(itemView: View) : HomeListAdapter.HomeItemViewHolder(itemView) {
    companion object {
        @LayoutRes
        private val layoutId = 2131493319

        /**
         * Held in the companion object, so every holder shares the height worked out by the first
         * one.
         */
        private var bannerHeight = 0

        fun create(layoutInflater: LayoutInflater, parent: ViewGroup?): HomeBannerViewHolder {
            return HomeBannerViewHolder(layoutInflater.inflate(layoutId, parent, false))
        }
    }

    /**
     * The carousel reads its items from rewards, so the adapter below must be built on that same
     * list instance.
     */
    private val bannerView: Banner<HomeRewardInfo.RewardData.Banner2, RewardBannerAdapter> =
        itemView.requireViewById(R.id.av_banner)
    private val rewards = mutableListOf<HomeRewardInfo.RewardData.Banner2>()

    /**
     * The item view's context must be a FragmentActivity, or the cast in the next line throws when
     * the holder is created.
     */
    init {
        bannerView.addBannerLifecycleObserver(itemView.context as FragmentActivity)
        bannerView.setAdapter(RewardBannerAdapter(rewards))
        // Posted so the height is worked out after layout, when the carousel's width is known.
        bannerView.post { updateHeight() }
    }

    /**
     * A wrong view type throws in debug builds and is only logged otherwise, so release builds
     * leave the carousel unchanged.
     */
    override fun bind(itemData: HomeListAdapter.HomeListItem, position: Int) {
        // 11 is the banner item type
        if (itemData.viewType == 11) {
            val data = itemData.data as HomePageData.BannerInfo
            bindBanners(data)
        } else {
            val message =
                "The type(${itemData.viewType}) mismatch, expect type is 11"
            val appInfoService = AppInfoService.getInstance()
            if (appInfoService.isDebug) {
                throw IllegalStateException(message)
            } else {
                Logger2.getInstance().f(message)
            }
        }
    }

    override fun bindPayloads(payloads: Map<String, Any?>) {
        // A payload without a "dt" entry, or with a null one, leaves the carousel as it is.
        val data = payloads["dt"]
            ?: return
        bindBanners(data as HomePageData.BannerInfo)
    }

    private fun bindBanners(banner: HomePageData.BannerInfo) {
        // List equality compares contents, so rebinding identical banners skips the refresh and
        // the repeated exposure tracking. A null banner list never equals rewards, so it falls
        // through and clears the carousel.
        if (rewards == banner.getBannerList()) {
            return
        }
        rewards.clear()
        banner.getBannerList()?.let {
            rewards.addAll(it)
        }
        // Exposure is tracked for every banner in the new list each time the contents change, not
        // when each page comes into view.
        rewards.forEach {
            AnalyticsTracker.trackMarketingResourceSwitch("home", it.logData)
            ExposureReporter.trackUrls(it.impTracks)
        }
        // The adapter holds the same list, so this refresh is enough to show the new contents.
        bannerView.adapter.notifyDataSetChanged()
    }

    private fun updateHeight() {
        if (bannerHeight <= 0) {
            // The height is 0.232 of the width, rounded. For example, a width of 1080 gives 250.56
            // + 0.5, which truncates to 251.
            bannerHeight = (bannerView.width * 0.232 + 0.5f).toInt()
        }
        bannerView.layoutParams.height = bannerHeight
        bannerView.requestLayout()
    }

    class RewardBannerAdapter(data: List<HomeRewardInfo.RewardData.Banner2>)
        : BannerImageAdapter<HomeRewardInfo.RewardData.Banner2>(data) {

        override fun onBindView(
            holder: BannerImageHolder,
            data: HomeRewardInfo.RewardData.Banner2,
            position: Int,
            size: Int
        ) {
            // FIT_XY stretches the image to fill the slot whatever its aspect ratio.
            holder.imageView.scaleType = ImageView.ScaleType.FIT_XY
            ImageLoader.load(
                holder.imageView.context,
                holder.imageView,
                data.imgUrl,
                2131230828,
                callback = BannerImageLoadCallback(data)
            )

            // Holders are reused, so the listener is cleared here. Otherwise a banner with no
            // target would keep a previous banner's click action.
            if (StringUtil.isBlankText(data.jumpUrlType) || StringUtil.isBlankText(data.jumpUrl)) {
                holder.imageView.setOnClickListener(null)
                return
            }

            holder.imageView.setOnClickListener {
                // Rapid repeated taps are dropped, so one tap gives one tracked click and one
                // navigation.
                if (!ClickThrottle.isRapidTap()) {
                    onItemClick(
                        it.context, data, data.jumpUrlType, data.jumpUrl
                    )
                }
            }
        }

        /**
         * Clicks are tracked before routing. A jump type other than "applets" or "h5" is tracked
         * but leads nowhere.
         */
        fun onItemClick(
            context: Context,
            banner: HomeRewardInfo.RewardData.Banner2,
            jumpUrlType: String,
            jumpUrl: String,
        ) {
            // report click
            AnalyticsTracker.trackMarketingResourceClick("home", banner.logData)
            ExposureReporter.trackUrls(banner.clickTracks)
            when (jumpUrlType) {
                "applets" -> {
                    val uri = Uri.parse(jumpUrl)
                    SchemeManager.getInstance().handle(uri)
                }
                "h5" -> {
                    WebNavigator.getInstance().navigate(context, jumpUrl)
                }
            }
        }

        class BannerImageLoadCallback(private val banner: HomeRewardInfo.RewardData.Banner2)
            : ImageLoader.Callback {

            override fun onResourceReady(drawable: Drawable?): Boolean {
                return false
            }

            /**
             * The hasReportError flag is stored on the banner object, so each banner reports at
             * most once, however many times its image is shown.
             */
            override fun onImageShown(): Boolean {
                if (!banner.hasReportError) {
                    banner.hasReportError = true
                    AnalyticsTracker.trackMarketingResourceFailSwitch("d_home_banner", 1, banner.logData)
                }
                return false
            }
        }
    }

    class DrawableIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : BaseIndicator(context, attrs, defStyleAttr) {
        private lateinit var normalShapeBitmap: Bitmap
        private lateinit var selectedShapeBitmap: Bitmap

        init {
            val params = context.obtainStyledAttributes(
                attrs,
                R.styleable.DrawableIndicator
            )
            // Attribute indexes 0 and 1 must be bitmap drawables. Any other drawable type makes
            // the cast throw while the view is inflated.
            normalShapeBitmap = (params.getDrawable(0) as BitmapDrawable).bitmap
            selectedShapeBitmap = (params.getDrawable(1) as BitmapDrawable).bitmap
            params.recycle()
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            val size: Int = config.indicatorSize
            // With zero or one page no dots are drawn, and the size measured by the superclass is
            // kept.
            if (size <= 1) return
            // For example, 3 pages with normal dots 10 wide, a selected dot 20 wide and a spacing
            // of 5 give 10*2 + 20 + 2*5 = 50.
            val width: Int = normalShapeBitmap.width * (size - 1) + selectedShapeBitmap.width + (size - 1) * config.indicatorSpace
            val height: Int = Math.max(normalShapeBitmap.height, selectedShapeBitmap.height)
            setMeasuredDimension(width, height)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val size: Int = config.indicatorSize

            if (size <= 1) return
            // Unselected dots are shifted down by half the height difference so they centre on the
            // selected one. For example, heights of 12 and 8 give an offset of 2.
            val padding =
                ((selectedShapeBitmap.height - normalShapeBitmap.height) / 2f)
            var left = 0f

            for (i in 0 until size) {
                val bitmap =
                    if (config.currentPosition == i) selectedShapeBitmap else normalShapeBitmap
                canvas.drawBitmap(
                    bitmap,
                    left,
                    if (config.currentPosition == i) 0f else padding,
                    mPaint
                )
                // Each dot advances the x position by its own bitmap width plus the spacing, which
                // matches the width computed in onMeasure.
                left += (if (config.currentPosition == i) selectedShapeBitmap.width else normalShapeBitmap.width) + config.indicatorSpace
            }
        }
    }
}
