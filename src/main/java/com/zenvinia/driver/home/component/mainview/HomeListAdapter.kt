/*
 * Feeds the driver home screen's RecyclerView from a list of HomeListItem entries, each tagged
 * with an integer viewType that picks its view holder. submitList hands a new list to a block
 * posted through ThreadUtils.repostMain, where DiffUtil compares it with the current list, the
 * list is swapped, and the changes are dispatched through a batching callback to this adapter.
 * DiffCallback decides row identity per viewType, and for header and web-card rows it builds a map
 * payload of changed fields. The payload-aware bind hands that map to the holder's bindPayloads
 * instead of doing a full bind.
 */
package com.zenvinia.driver.home.component.mainview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.BatchingListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.tools.utils.ThreadUtils
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.banner.HomeBannerViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.header.HeaderViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.msg.ImageMsgViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.msg.MsgBoxViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.msg.MsgCardViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.platformrules.PlatformRulesViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.reward.HomeRewardCardViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.reward.HomeRewardTitleViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.reward.RewardHeadViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.reward.RewardViewHolder
import com.zenvinia.driver.home.component.mainview.viewholder.reward.RewardWebViewHolder
import com.zenvinia.driver.home.model.HomePageData
import com.zenvinia.driver.home.model.HomeRewardInfo
import com.zenvinia.driver.msg.db.HomeMsg

/**
 * 首页列表
 */
class HomeListAdapter : RecyclerView.Adapter<HomeListAdapter.HomeItemViewHolder>() {
    /**
     * The viewType selects both the holder in onCreateViewHolder and the identity rule in
     * DiffCallback. The data is cast to a type that depends on viewType, so a mismatched pair
     * fails with ClassCastException during diffing.
     */
    interface HomeListItem {
        val viewType: Int
        val data: Any?
    }

    /**
     * Stays null until the first submitList block runs. getItemCount then reports 0, so no bind or
     * getItemViewType call reaches the !! dereferences below.
     */
    private var items: List<HomeListItem>? = null
    /**
     * Built from the first parent's context and reused for every later holder.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Lazy because it needs this. dispatchUpdatesTo uses it as its batching callback, coalescing
     * adjacent same-kind updates before AdapterListUpdateCallback turns them into notifyItem calls
     * on this adapter.
     */
    private val listDiffer: BatchingListUpdateCallback by lazy { BatchingListUpdateCallback(AdapterListUpdateCallback(this)) }

    fun submitList(newItems: List<HomeListItem>) {
        // The diff is worked out against whatever list is current when this block runs. The swap
        // and dispatch follow in the same block, so no later block sees a stale list.
        ThreadUtils.repostMain {
            // Runs synchronously inside the block, with move detection on. For example, old
            // [header, msg A] against new [header, msg B] yields a removal of A and an insertion
            // of B, while the header is checked by contents.
            val diffResult = DiffUtil.calculateDiff(
                DiffCallback(items, newItems), true
            )
            run {
                // Must precede dispatch, because the notify calls can trigger binds and
                // getItemViewType that index items by new positions.
                items = newItems
                diffResult.dispatchUpdatesTo(listDiffer)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeItemViewHolder {
        inflater = inflater ?: LayoutInflater.from(parent.context)
        val inflater = inflater!!
        // These numbers must match the ones in DiffCallback. Any value without a branch, such as
        // 1, 2, 4 or anything above 13, throws, so a new row type needs a branch here and an
        // identity rule there.
        return when (viewType) {
            0 -> {
                HeaderViewHolder.create(inflater, parent)
            }
            3 -> {
                MsgCardViewHolder.create(inflater, parent)
            }
            5 -> {
                ImageMsgViewHolder.create(inflater, parent)
            }
            6 -> {
                MsgBoxViewHolder.create(inflater, parent)
            }
            7 -> {
                RewardHeadViewHolder.create(inflater, parent)
            }
            8 -> {
                HomeRewardTitleViewHolder.Companion.create(inflater, parent)
            }
            9 -> {
                HomeRewardCardViewHolder.Companion.create(inflater, parent)
            }
            10 -> {
                RewardWebViewHolder.create(inflater, parent)
            }
            11 -> {
                HomeBannerViewHolder.create(inflater, parent)
            }
            12 -> {
                PlatformRulesViewHolder.create(inflater, parent)
            }
            13 -> {
                RewardViewHolder.create(inflater, parent)
            }
            else -> {
                throw IllegalStateException("Unknown viewType: $viewType in HomeListAdapter")
            }
        }
    }

    override fun onBindViewHolder(holder: HomeItemViewHolder, position: Int) {
        // The position indexes the list swapped in by the latest submitList block.
        holder.bind(items!![position], position)
    }

    /**
     * An empty payload list, which is what a null getChangePayload produces, means a full bind.
     * Otherwise only the first entry is read, and the cast assumes it is the map built by
     * getChangePayload.
     */
    override fun onBindViewHolder(holder: HomeItemViewHolder, position: Int, payloads: List<Any>) {
        when {
            payloads.isEmpty() -> {
                onBindViewHolder(holder, position)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                holder.bindPayloads(payloads[0] as MutableMap<String, Any?>)
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return items!![position].viewType
    }

    /**
     * By default the payload map is ignored, so a holder that does not override this keeps its
     * current view on a payload-only change.
     */
    abstract class HomeItemViewHolder(itemView: View) : BaseViewHolder<HomeListItem>(itemView) {
        open fun bindPayloads(payloads: Map<String, Any?>) {
            // do nothing
        }
    }

    private class DiffCallback(
        private val oldList: List<HomeListItem>?,
        private val newList: List<HomeListItem>?
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        /**
         * Rows of different viewTypes never match. Header, banner and platform-rules rows match
         * any row of the same type. Messages match by mMsgId, and unknown types never match, so
         * they show up as remove plus insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList!![oldItemPosition]
            val cur = newList!![newItemPosition]
            if (old.viewType != cur.viewType) {
                return false
            }
            when (old.viewType) {
                0 -> {
                    return true
                }
                3, 5, 6 -> {
                    return (old.data as HomeMsg).mMsgId == (cur.data as HomeMsg).mMsgId
                }
                7 -> {
                    return (old.data as HomeRewardInfo.RewardData.Head).title == (cur.data as HomeRewardInfo.RewardData.Head).title
                }
                8 -> {
                    return (old.data as HomeRewardInfo.RewardData.CardGroup).title == (cur.data as HomeRewardInfo.RewardData.CardGroup).title
                }
                9 -> {
                    val a = (old.data as HomeRewardInfo.RewardData.CardGroup.ActivityItem)
                    val b = (cur.data as HomeRewardInfo.RewardData.CardGroup.ActivityItem)
                    // Title and type text are part of identity here, so a retitled activity card
                    // is reported as a removal plus an insertion rather than a change.
                    return a.activityId == b.activityId
                            && a.displayId == b.displayId
                            && a.activityType == b.activityType
                            && a.activityDisplayType == b.activityDisplayType
                            && a.typeText == b.typeText
                            && a.title == b.title
                }
                10 -> {
                    val a = (old.data as HomeRewardInfo.RewardData.WebCard)
                    val b = (cur.data as HomeRewardInfo.RewardData.WebCard)
                    return a.contentUrl == b.contentUrl
                }
                11, 12 -> {
                    return true
                }
                13 -> {
                    val data1 = old.data as HomeRewardInfo.RewardData.NewDriverCommunity.CommunityCard
                    val data2 = cur.data as HomeRewardInfo.RewardData.NewDriverCommunity.CommunityCard
                    return data1.title == data2.title &&
                            data1.tag == data2.tag
                }
                else -> {
                    return false
                }
            }
        }

        /**
         * Only called for pairs that areItemsTheSame accepted, so both sides share a viewType and
         * the casts below line up.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList!![oldItemPosition]
            val cur = newList!![newItemPosition]
            if (old.viewType == 10) {
                val oldSeq = (old.data as HomeRewardInfo.RewardData.WebCard).sequenceNo
                val curSeq = (cur.data as HomeRewardInfo.RewardData.WebCard).sequenceNo
                // Web cards compare only sequenceNo. The same contentUrl with sequenceNo 3 against
                // 4 counts as changed, and the change gets a payload.
                return oldSeq == curSeq
            } else {
                // This compares the HomeListItem objects themselves, so the result depends on that
                // implementation's equals.
                return old == cur
            }
        }

        /**
         * Reached only for rows that are the same item but have changed contents. Types other than
         * 0 and 10 return null, which leads to a full rebind.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            val old = oldList!![oldItemPosition]
            val cur = newList!![newItemPosition]
            when (old.viewType) {
                0 -> {
                    val oldHeader = (old.data as HomePageData.HeaderInfo)
                    val newHeader = (cur.data as HomePageData.HeaderInfo)
                    val payloads = mutableMapOf<String, Any?>()
                    // Each header part is compared on its own. If only the hot map differs, the
                    // map is {"hm" to the new hot map info}. If none of these four parts differ,
                    // an empty map is still returned and passed to bindPayloads.
                    if (oldHeader.getDataPanelInfo() != newHeader.getDataPanelInfo()) {
                        payloads["dp"] = newHeader.getDataPanelInfo()
                    }
                    if (oldHeader.getDataPanelMoreInfo() != newHeader.getDataPanelMoreInfo()) {
                        payloads["dpm"] = newHeader.getDataPanelMoreInfo()
                    }
                    if (oldHeader.getHotMapInfo() != newHeader.getHotMapInfo()) {
                        payloads["hm"] = newHeader.getHotMapInfo()
                    }
                    if (oldHeader.getIntroduceRewardInfo() != newHeader.getIntroduceRewardInfo()) {
                        payloads["r"] = newHeader.getIntroduceRewardInfo()
                    }
                    return payloads
                }
                10 -> {
                    val payloads = mutableMapOf<String, Any?>()
                    val oldInfo = (old.data as HomeRewardInfo.RewardData.WebCard)
                    val newInfo = (cur.data as HomeRewardInfo.RewardData.WebCard)
                    // The ratio is added only when it changed.
                    if (oldInfo.cardRatio != newInfo.cardRatio) {
                        payloads["r"] = newInfo.cardRatio
                    }
                    // The URL is sent on every change, even though identity already requires the
                    // old and new URLs to be equal.
                    payloads["u"] = newInfo.contentUrl
                    return payloads
                }
            }
            return null
        }
    }
}
