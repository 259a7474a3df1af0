/*
 * Displays tool entries as rows of a RecyclerView list: onCreateViewHolder inflates the tool item
 * layout, and each ToolViewHolder looks up its icon, title and tips views in initView and fills
 * them in bindData. The view fields start null and bindData force-unwraps them, so initView must
 * have run first. Binding loads the icon, sets the title, shows or hides a gradient tips badge,
 * and stores the item as the row's tag before attaching the shared click listener.
 */
package com.zenvinia.driver.home.component.personalcenter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.sdk.foundation.tools.getAsDimension
import com.didi.sdk.foundation.tools.parseColor
import com.didi.sdk.tools.utils.KfStringUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.recyclerview.BaseRecyclerAdapter
import com.didi.sdk.tools.widgets.recyclerview.BaseRecyclerViewHolder
import com.zenvinia.driver.R
import com.zenvinia.driver.home.component.personalcenter.model.DInfoNewInfo

class PersonalCenterToolAdapter : BaseRecyclerAdapter<DInfoNewInfo.ToolItem, PersonalCenterToolAdapter.ToolViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ToolViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.person_center_tool_item, parent, false)
        return ToolViewHolder(view)
    }

    class ToolViewHolder(itemView: View) :
        BaseRecyclerViewHolder<DInfoNewInfo.ToolItem>(itemView) {
        private var iconView: NetImageView? = null
        private var titleView: KfTextView? = null
        private var tipsView: KfTextView? = null

        override fun initView(itemView: View) {
            super.initView(itemView)
            iconView = itemView.findViewById(R.id.tool_icon_view)
            titleView = itemView.findViewById(R.id.title_view)
            tipsView = itemView.findViewById(R.id.tips_view)
        }

        override fun bindData(itemData: DInfoNewInfo.ToolItem, position: Int) {
            setItemClickable(true)
            iconView!!.loadImage(
                itemData.mToolIconUrl,
                R.drawable.com_default_icon_failure
            )
            titleView!!.text = itemData.mToolName

            bindTips(itemData)

            // The tag carries the bound item, so the shared click listener can tell which tool was
            // tapped from the clicked view alone.
            mItemView.tag = itemData
            mItemView.setOnClickListener(mItemClickListener)
        }

        private fun bindTips(item: DInfoNewInfo.ToolItem) {
            // The item is kept only when its truncated tips text is not blank; null or blank text
            // leads to the hidden branch below.
            val showTips = item.takeIf { !KfStringUtils.isBlankText(it.truncatedTipsText) }

            showTips?.let { tip ->
                tipsView!!.visibility = View.VISIBLE
                tipsView!!.text = tip.truncatedTipsText
                tipsView!!.setTextColor(item.tipsTextColor.parseColor(Color.BLACK))
                // The badge is a left-to-right linear gradient from the start colour to the end
                // colour, with 5dp rounded corners and a 1px stroke.
                val bg = GradientDrawable().apply {
                    colors = intArrayOf(
                        tip.tipsBgStartColor.parseColor(),
                        tip.tipsBgEndColor.parseColor()
                    )
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    gradientType = GradientDrawable.LINEAR_GRADIENT
                    cornerRadius = R.dimen.common_dimen_5dp.getAsDimension().toFloat()
                    setStroke(
                        R.dimen.common_dimen_1px.getAsDimension(),
                        tip.tipsBgStrokeColor.parseColor()
                    )
                }
                tipsView!!.background = bg
            } ?: run {
                // Holders are reused, so the badge must be hidden here, or a row without tips
                // would still show the previous item's badge.
                tipsView!!.visibility = View.GONE
            }
        }
    }
}
