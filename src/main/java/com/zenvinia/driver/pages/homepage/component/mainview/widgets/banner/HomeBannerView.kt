/*
 * Shows reward items as a horizontally scrolling image banner that pages forward by itself every
 * 3000 ms. BannerAdapter binds each item to a full-size NetImageView. With more than one item it
 * reports Int.MAX_VALUE items and maps each position back by modulo, so forward scrolling never
 * hits an end. The view adds its RecyclerView lazily on first use and starts the self-reposting
 * scroll task on attach. It stops the task on detach and on touch down, restarts it on touch up or
 * cancel, and resyncs the tracked position to the first visible item whenever scrolling settles.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.banner

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.tools.imageloader.ImageLoader
import com.didi.sdk.tools.utils.UiThreadHandler
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.homepage.model.HomeRewardInfo
import com.zenvinia.driver.util.StringUtils

/**
 * Description: 用于展示奖励数据的Banner视图
 */
class HomeBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // 自定义 BannerViewHolder 类，继承自 RecyclerView.ViewHolder，用于展示 Banner 中的图片。
    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder always passes a NetImageView as the item view.
         */
        val image = itemView as NetImageView
    }

    // 自定义 BannerAdapter 类，继承自 RecyclerView.Adapter，用于管理 Banner 中的图片列表。
    class BannerAdapter : RecyclerView.Adapter<BannerViewHolder>() {
        /**
         * Null counts as zero rewards, the same as an empty list.
         */
        private var items: List<HomeRewardInfo.RewardData.RewardItem>? = null

        var imageLoadCallback: ImageLoadCallback? = null
        var itemClickListener: OnItemClickListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            return BannerViewHolder(NetImageView(parent.context).apply {
                // FIT_XY stretches the image to the item bounds and MATCH_PARENT makes each item
                // fill the banner, so one reward shows per page.
                scaleType = ImageView.ScaleType.FIT_XY
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT
                )
            })
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            // The modulo maps the virtual position to a reward; for example, with 3 rewards,
            // position 7 binds item 1. items!! is reached only when getItemCount is non-zero,
            // which needs items to be set.
            val itemData = items!![position % getRewardCount()]
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(itemData)
            }
            if (!StringUtils.isEmpty(itemData.imgUrl)) {
                holder.image.loadImage(itemData.imgUrl, R.drawable.banner_placeholder, 0,
                    false,
                    object : ImageLoader.LoadCallback {
                        // imageLoadCallback fires here when loading fails and below when the URL
                        // is empty; a successful load does not call it.
                        override fun onLoadFailed(): Boolean {
                            imageLoadCallback?.onImageLoaded(itemData)
                            return false
                        }

                        override fun onResourceReady(drawable: Drawable?): Boolean {
                            return false
                        }

                    })
            } else {
                holder.image.setImageResource(R.drawable.banner_placeholder)
                imageLoadCallback?.onImageLoaded(itemData)
            }
        }

        fun getRewardCount(): Int {
            return items?.size ?: 0
        }

        override fun getItemCount(): Int {
            // With exactly one reward the count stays 1, so the banner doesn't loop and the
            // auto-scroll task stops reposting.
            return getRewardCount().let {
                //多于一条时返回最大值,实现循环展示
                if (it > 1) {
                    Integer.MAX_VALUE
                } else {
                    it
                }
            }
        }
    }

    private val layoutManager by lazy {
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }
    private val adapter by lazy {
        BannerAdapter()
    }
    private val recyclerView by lazy {
        // First access builds the RecyclerView with the banner's own attrs and style and adds it
        // as a full-size child; onAttachedToWindow is where it is normally first touched.
        // LinearSnapHelper settles each scroll on a single item.
        RecyclerView(context, attrs, defStyleAttr).apply {
            layoutManager = this@HomeBannerView.layoutManager
            adapter = this@HomeBannerView.adapter
            LinearSnapHelper().attachToRecyclerView(this)
            this@HomeBannerView.addView(
                this, RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }
    //滚动的ViewHolder位置
    private var position = 0
    /**
     * The task reposts itself every AUTO_SCROLL_INTERVAL and stops rescheduling once there is one
     * item or none. position advances one step per tick and follows the visible banner when
     * scrolling settles.
     */
    private val autoScrollTask = Runnable {
        if (adapter.itemCount > 1) {
            // Pre-increment moves the target one item past the last settled or scheduled position
            // before scrolling.
            recyclerView.smoothScrollToPosition(++position)
            startAutoScroll()
        }
    }
    //实际数据的位置
    private var realPosition = 0
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    val rewardCount = adapter.getRewardCount()
                    if (rewardCount > 1) {
                        // Resyncing here makes a manual swipe the base for the next tick; for
                        // example, first visible position 5 with 3 rewards gives realPosition 2.
                        position = layoutManager.findFirstVisibleItemPosition()
                        realPosition = position % rewardCount
                    }
                }
                else -> {}
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Added on every attach and removed on every detach, so repeated attach cycles leave a
        // single listener.
        recyclerView.addOnScrollListener(scrollListener)
        startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        recyclerView.removeOnScrollListener(scrollListener)
        // Removing the pending task ends the repost chain, so the banner doesn't scroll while
        // detached.
        stopAutoScroll()
        super.onDetachedFromWindow()
    }

    private fun startAutoScroll() {
        UiThreadHandler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL)
    }

    private fun stopAutoScroll() {
        UiThreadHandler.removeCallbacks(autoScrollTask)
    }

    /**
     * Both setters write to the adapter, whose handlers read the field only when they fire, so a
     * listener set later also covers items already bound.
     */
    fun setImageLoadCallback(callback: ImageLoadCallback?) {
        adapter.imageLoadCallback = callback
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        adapter.itemClickListener = listener
    }

    interface ImageLoadCallback {
        fun onImageLoaded(itemData: HomeRewardInfo.RewardData.RewardItem)
    }

    interface OnItemClickListener {
        fun onItemClick(itemData: HomeRewardInfo.RewardData.RewardItem)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Holding a finger down cancels the pending tick. Lifting or a cancelled gesture
                // schedules a new one after the interval, and the event still reaches super so
                // manual scrolling works.
                stopAutoScroll()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startAutoScroll()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        //自动滚动的间隔 ms
        private const val AUTO_SCROLL_INTERVAL = 3000L
    }
}
