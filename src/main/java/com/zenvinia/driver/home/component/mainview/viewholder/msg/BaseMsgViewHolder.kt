/*
 * Shared base for the home list's message rows. The final bind accepts view types 3, 5 and 6,
 * casts the item data to HomeMsg, hands it to the subclass's bindMsg and then reports it to
 * AnalyticsTracker. Subclasses route clicks through onContentClick or onButtonClick, which
 * dispatch the message action through MsgHelper and log the click.
 */
package com.zenvinia.driver.home.component.mainview.viewholder.msg

import android.view.View
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.home.component.mainview.HomeListAdapter
import com.zenvinia.driver.msg.MsgHelper
import com.zenvinia.driver.msg.db.HomeMsg
import com.zenvinia.driver.util.AnalyticsTracker

abstract class BaseMsgViewHolder(itemView : View) : HomeListAdapter.HomeItemViewHolder(itemView) {

    final override fun bind(itemData: HomeListAdapter.HomeListItem, position: Int) {
        when(itemData.viewType) {
            3,
            5,
            6 -> {
                // The cast is not checked, so data under these view types that is not a HomeMsg
                // throws ClassCastException in every build.
                val msg = itemData.data as HomeMsg
                bindMsg(msg)
                AnalyticsTracker.trackMsgItemSwitch("home", msg.mStatisticsContent)
            }
            else -> {
                if (AppInfoService.getInstance().isDebug) {
                    throw IllegalStateException("The type(${itemData.viewType}) mismatch, expect type is 3 or 6 or 5")
                }
            }
        }
    }

    abstract fun bindMsg(msg: HomeMsg)

    protected open fun bindTag(tagBean: HomeMsg.TagBean?, tagView: KfTextView) : HomeMsg.TagBean? {
        // Returns null when the same tag was bound last time, else the new tag; e.g. binding tag A
        // twice gives A then null, and binding B next gives B.
        val tag = if (tagBean == tagView.tag) {
            null
        } else {
            tagBean
        }
        // Stored on the view so that the next call can compare against it.
        tagView.tag = tagBean
        if (!StringUtil.isEmpty(tagBean?.mText)) {
            tagView.visibility = View.VISIBLE

            tagView.text = tagBean?.mText
        } else {
            tagView.visibility = View.GONE
        }
        return tag
    }

    protected open fun onContentClick(msg: HomeMsg) {
        MsgHelper.dispatchMsgAction(itemView.context, msg, 1)
        AnalyticsTracker.trackMsgItemClick("home", msg.mStatisticsContent)
    }

    protected open fun onButtonClick(msg: HomeMsg) {
        MsgHelper.dispatchMsgAction(itemView.context, msg, 3)
        AnalyticsTracker.trackMsgItemClick("home", msg.mStatisticsContent)
    }
}
