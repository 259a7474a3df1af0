/*
 * Renders a titled grid of selectable labels backed by a private BaseAdapter. bindHeader fills the
 * title and shows the description only when it is not blank. bindLabels hands the list to the
 * adapter and records the index of the flagged label. A tap clears the cell tagged "selected",
 * selects the tapped cell and passes its label to the OnSelectChangedListener; both steps also
 * write isSelected on the label objects themselves. Each cell's ViewHolder is stored on its view
 * under a tag key, so click handling and recycling can recover it from a plain View.
 */
package com.didi.sdk.business.orderselector.view.reservesettings.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import com.didi.sdk.business.orderselector.model.ReserveEditSettings
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.StringUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NoScrollGridView

class ReserveSettingsGridView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attr, defStyle), AdapterView.OnItemClickListener {

    /**
     * Only needed when the adapter is created in bindLabels.
     */
    private val inflaterLazy: LayoutInflater by lazy { LayoutInflater.from(context) }

    private var adapter: LabelAdapter? = null

    /**
     * -1 means no selection; onItemClick compares against it to ignore repeated taps.
     */
    private var selectedIndex: Int = -1

    private var selectChangedListener: OnSelectChangedListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.e_s_v_reserve_settings_gridview, this, true)
        // Taps on cells of the inner grid are routed to onItemClick below.
        with(findViewById<NoScrollGridView>(R.id.rs_gridview_gridview)) {
            onItemClickListener = this@ReserveSettingsGridView
        }
    }

    fun bindHeader(title: String?, desc: String?) {
        findViewById<KfTextView>(R.id.reserve_settings_title).text = title ?: ""
        // A null or blank description, such as "  ", hides the description view instead of showing
        // empty text.
        val descText = if (desc != null && !StringUtil.isBlank(desc)) desc else null
        if (descText != null) {
            with(findViewById<KfTextView>(R.id.reserve_settings_desc)) {
                text = descText
                visibility = VISIBLE
            }
        } else {
            findViewById<KfTextView>(R.id.reserve_settings_desc).visibility = GONE
        }
    }

    fun bindLabels(labels: List<ReserveEditSettings.ReserveSettingsLabel>?) {
        var adapter: LabelAdapter? = this.adapter
        if (adapter == null) {
            adapter = LabelAdapter(inflaterLazy)
            findViewById<NoScrollGridView>(R.id.rs_gridview_gridview).adapter = adapter
        }
        // setLabels calls notifyDataSetChanged, so the grid redraws with the new list.
        adapter.setLabels(labels)

        // The last label flagged isSelected wins. If none is flagged, nothing is selected and
        // isEnabled keeps its earlier value.
        selectedIndex = -1
        if (null != labels) {
            for (i in labels.indices) {
                if (labels[i].isSelected) {
                    isEnabled = true
                    selectedIndex = i
                }
            }
        } else {
            // Only a null list disables the layout; an empty list leaves isEnabled unchanged.
            isEnabled = false
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // For example, labels [a, b*] give selectedIndex 1, so tapping b again does nothing and
        // the listener is not called.
        if (selectedIndex == position) {
            return
        }
        selectedIndex = position
        // The previous cell is found by the plain "selected" tag set in setSelectedState. If no
        // such cell is attached, from gets null and nothing is cleared, including that label's
        // isSelected flag.
        LabelAdapter.ViewHolder.from(parent.findViewWithTag<View>("selected"))?.setSelectedState(false)
        // selectedIndex is already updated even if this cell has no holder.
        val holder = LabelAdapter.ViewHolder.from(view) ?: return
        holder.setSelectedState(true)
        // data is set in ViewHolder.bind; the listener's Boolean result is ignored.
        selectChangedListener?.onLabelSelected(holder.data!!)
    }

    fun setOnSelectChangedListener(listener: OnSelectChangedListener) {
        selectChangedListener = listener
    }

    // Keyboard cluster navigation stays on this view.
    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View = this

    interface OnSelectChangedListener {
        fun onLabelSelected(label: ReserveEditSettings.ReserveSettingsLabel): Boolean
    }

    private class LabelAdapter(
        private val inflater: LayoutInflater
    ) : BaseAdapter() {

        /**
         * Null until setLabels runs; getCount then returns 0, so getView and getLabel are not
         * called.
         */
        private var labels: List<ReserveEditSettings.ReserveSettingsLabel>? = null

        override fun getItem(position: Int): Any {
            return getLabel(position)
        }

        fun setLabels(labels: List<ReserveEditSettings.ReserveSettingsLabel>?) {
            this.labels = labels
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder = if (convertView == null) {
                ViewHolder(inflater.inflate(R.layout.e_s_v_reserve_settings_gridview_item, parent, false))
            } else {
                // Recycled views were inflated here and carry their holder under tagKey.
                ViewHolder.from(convertView)!!
            }
            // bind reapplies the label's isSelected flag, so a recycled cell shows its new label's
            // state, not the old one.
            holder.bind(labels!![position])
            return holder.itemView
        }

        fun getLabel(position: Int): ReserveEditSettings.ReserveSettingsLabel {
            return this.labels!![position]
        }

        override fun getCount(): Int = labels?.size ?: 0

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Holds one cell's views and label. The keyed tag stores the holder, while the plain tag
         * marks the selected cell.
         */
        class ViewHolder(val itemView: View) {

            private val textView: KfTextView = itemView.findViewById(R.id.rs_gvi_title)

            private val tagView: KfTextView = itemView.findViewById(R.id.rs_gvi_tag)

            var data: ReserveEditSettings.ReserveSettingsLabel? = null
                private set

            init {
                // A keyed tag keeps the holder apart from the plain tag that setSelectedState
                // overwrites.
                itemView.setTag(tagKey, this)
            }

            fun bind(label: ReserveEditSettings.ReserveSettingsLabel) {
                this.data = label
                this.setSelectedState(label.isSelected)
                textView.text = label.text ?: ""
                bindTag(label.tag)
            }

            private fun bindTag(tag: ReserveEditSettings.ReserveSettingsLabel.Tag?) {
                // A null tag or blank tag text hides the badge entirely.
                if (null == tag || StringUtil.isBlank(tag.text)) {
                    tagView.visibility = View.GONE
                } else {
                    tagView.text = tag.text
                    tagView.background = createTagBackground(tag.bgColor)
                    tagView.visibility = View.VISIBLE
                }
            }

            private fun createTagBackground(color: String?): Drawable? {
                // A null color string returns null, leaving the badge without a background.
                // Otherwise the string goes to parseColor, with gray5 as the second argument.
                val colorInt = color?.run {
                    FragmentHelper.parseColor(this, FragmentHelper.getColor(R.color.gray5))
                } ?: return null
                // Two equal gradient colors produce a solid fill.
                val dr = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(colorInt, colorInt))
                val radius = FragmentHelper.getDimension(R.dimen.bff_img_rground_member_radius)
                // The radii are x,y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the top-right and bottom-left corners are rounded.
                dr.cornerRadii = floatArrayOf(0f, 0f, radius, radius, 0f, 0f, radius, radius)
                // The stroke width is in pixels, so it stays 1 px on every screen density.
                dr.setStroke(1, Color.WHITE)
                return dr
            }

            fun setSelectedState(selected: Boolean) {
                // The flag is written into the shared label, so a rebind or recycle shows the same
                // state.
                data?.isSelected = selected
                if (selected) {
                    itemView.setBackgroundResource(R.drawable.reserve_settings_gridview_item_bg_selected)
                    textView.setTextColor(Color.WHITE)
                    // onItemClick searches for this plain tag to find the cell to clear.
                    itemView.tag = "selected"
                } else {
                    itemView.setBackgroundResource(R.drawable.reserve_settings_gridview_item_bg)
                    textView.setTextColor(FragmentHelper.getColor(R.color.gray))
                    itemView.tag = null
                }
            }

            companion object {

                private val tagKey = R.id.item_data_tag

                fun from(view: View?): ViewHolder? {
                    // The safe cast returns null for views without a holder, as well as for a null
                    // view.
                    return view?.getTag(tagKey) as? ViewHolder
                }

            }

        }

    }
}
