/*
 * Renders a titled block with optional detail text and a single-choice grid of labels, used here
 * for the passing-degree options. bindTitleAndDesc and bindLabels fill the header and the grid,
 * and the private LabelAdapter builds item views that store their ViewHolder under a keyed tag. A
 * tap clears the item carrying the plain "selected" tag, marks the tapped one and hands its label
 * to the select listener. Selection is written straight into the label objects' isSelected, so the
 * list passed to bindLabels changes as the user picks.
 */
package com.zenvinia.driver.orderselector.view.reservesettings.widgets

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
import android.widget.TextView
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NoScrollGridView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.model.ReserveEditSettings
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.rating.base.util.StringChecker
import com.zenvinia.driver.util.NavigationUtils

/**
 *Description：预约单设置 网格标签
 */
class ReserveSettingsGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), AdapterView.OnItemClickListener {

    private val inflaterLazy by lazy { LayoutInflater.from(context) }

    /**
     * Grid position of the selected label, or -1 for none. onItemClick uses it to ignore taps on
     * the current choice.
     */
    private var selectedIndex: Int = -1

    private var labelAdapter: LabelAdapter ?= null


    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.com_reserve_settings_grid_view, this, true)
        findViewById<NoScrollGridView>(R.id.grid_labels).apply {
            onItemClickListener = this@ReserveSettingsGridView
        }
    }

    fun bindTitleAndDesc(title: String?, desc: String?) {
        findViewById<KfTextView>(R.id.grid_title).text = title ?: ""

        // The detail text is shown only for a non-null desc that StringChecker does not treat as
        // empty; every other case falls through to hiding it.
        desc?.let {
            val detailText = if (StringChecker.isEmpty(it)) null else it
            detailText?.let {
                findViewById<TextView>(R.id.grid_detail).text = it
                findViewById<TextView>(R.id.grid_detail).visibility = View.VISIBLE
                return
            }
        }
        findViewById<TextView>(R.id.grid_detail).visibility = View.GONE
    }

    /**
     * The adapter keeps the caller's list itself, so later isSelected changes land in the caller's
     * label objects.
     */
    fun bindLabels(labels: List<ReserveEditSettings.ReserveSettingsLabel>?) {
        (labelAdapter ?: LabelAdapter(inflaterLazy)
            .also { findViewById<NoScrollGridView>(R.id.grid_labels).adapter = it }
                ).setLabels(labels)

        // The scan keeps the last selected label, so flags [false, true, true] give selectedIndex
        // 2. A non-null list with no selection leaves isEnabled as it was, and a null list
        // disables the view.
        selectedIndex = -1
        if(labels!=null){
            labels.forEachIndexed { index, label ->
                if (label.isSelected) {
                    isEnabled = true
                    selectedIndex = index
                }
            }
        }else{
            isEnabled = false
        }
    }


    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Tapping the current choice again does nothing and sends no callback.
        if (selectedIndex == position) return
        selectedIndex = position
        // findViewWithTag returns null when no item is marked; fromView then returns null and the
        // clear step is skipped. The listener's Boolean result is not used.
        LabelAdapter.ViewHolder.fromView(parent.findViewWithTag("selected"))?.setSelectedState(false)
        LabelAdapter.ViewHolder.fromView(view) ?.apply {
            setSelectedState(true)
            selectListener ?.apply {
                onLabelSelected(label!!)
            }
        }
    }


    /**
     * 监听选中
     */
    private var selectListener: OnSelectChangedListener? = null

    /**
     * 列表项被选中时回调接口
     */
    interface OnSelectChangedListener {
        /**
         * 当列表项被选中时回调
         * @param label 被选中的列表项数据
         * @return 是否处理了选中事件
         */
        fun onLabelSelected(label: ReserveEditSettings.ReserveSettingsLabel): Boolean
    }

    /**
     * 设置选中监听
     */
    fun setOnSelectChangedListener(listener: OnSelectChangedListener) {
        selectListener = listener
    }

    /**
     * Adapter over a nullable label list. A null list counts as zero items, so getLabel is only
     * reached for positions below that count.
     */
    private class LabelAdapter(
        private val inflater: LayoutInflater
    ) : BaseAdapter() {

        private var labels:List<ReserveEditSettings.ReserveSettingsLabel> ? = null
        fun setLabels(label: List<ReserveEditSettings.ReserveSettingsLabel>?) {
            labels = label
            notifyDataSetChanged()//通知aapter刷新
        }

        override fun getItem(position: Int): Any = getLabel(position)

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = labels?.size ?: 0//列表为空时返回0

        fun getLabel(position: Int): ReserveEditSettings.ReserveSettingsLabel = labels!![position]

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            // A recycled view already carries its holder under the keyed tag set in the ViewHolder
            // init, so it is rebound instead of inflated again.
            val vh = convertView?.let {
                ViewHolder.fromView(it)!!
            } ?: ViewHolder(
                inflater.inflate(R.layout.com_reserve_setting_grid_item, parent, false)
            )

            getLabel(position).let {
                vh.bind(it)
            }
            return vh.itemView
        }

        class ViewHolder(val itemView: View) {
            companion object {
                /**
                 * A null view or an untagged one yields null through the safe cast. The keyed slot
                 * is separate from the plain tag that serves as the selection marker.
                 */
                fun fromView(view: View?): ViewHolder? {
                    val tagKey: Int = R.id.auto_grab_labels_viewholder
                    return view?.getTag(tagKey) as? ViewHolder
                }
            }

            var label: ReserveEditSettings.ReserveSettingsLabel? = null
                private set
            private val titleView: KfTextView = itemView.findViewById(R.id.grid_item_label)
            private val tagView: KfTextView = itemView.findViewById(R.id.grid_item_tag)

            init {
                itemView.setTag(R.id.auto_grab_labels_viewholder, this)
            }

            fun bind(data: ReserveEditSettings.ReserveSettingsLabel) {
                label = data

                // label is set first, so setSelectedState writes back into the label being bound.
                setSelectedState(data.isSelected)
                titleView.text = data.text ?: ""
                bindTag(data.tag)
            }

            private fun bindTag(tag: ReserveEditSettings.ReserveSettingsLabel.Tag?) {
                // The badge appears only when the tag exists and StringChecker does not treat its
                // text as empty.
                val tag2 = tag?.takeUnless { StringChecker.isEmpty(it.text) }

                tag2?.apply {
                    tagView.text = tag2.text
                    tagView.background = createTagBackground(tag2.color)
                    tagView.visibility = View.VISIBLE
                    return
                }

                tagView.visibility = View.GONE
            }

            private fun createTagBackground(color: String?): Drawable? {
                // A null colour gives a null background; otherwise DimenUtil.parseColor gets the
                // string plus the base green colour.
                val cValue = color
                    ?.let {
                        DimenUtil.parseColor(it,
                            NavigationUtils.getColor(
                                R.color.common_base_green
                            ))
                    }

                return cValue?.let {
                    GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(it, it)
                    )
                        .also {
                            val radius = DimenUtil.getDimension(R.dimen.common_space_05)
                            // The radii pairs run top-left, top-right, bottom-right, bottom-left,
                            // so only the top-right and bottom-left corners are rounded.
                            it.cornerRadii = floatArrayOf(
                                0f, 0f, radius, radius,
                                0f, 0f, radius, radius
                            )
                            it.setStroke(1, Color.WHITE)
                        }
                }
            }

            /**
             * Besides the look, this writes isSelected into the label and sets or clears the plain
             * "selected" tag that onItemClick searches for.
             */
            fun setSelectedState(isSelected: Boolean) {
                label?.isSelected = isSelected
                if(isSelected){
                    itemView.setBackgroundResource(R.drawable.com_shape_rectangle_green_corner)
                    titleView.setTextColor(Color.WHITE)
                    itemView.setTag("selected")
                }else{
                    itemView.setBackgroundResource(R.drawable.com_shape_rectangle_white_corner)
                    titleView.setTextColor(NavigationUtils.getColor(
                        R.color.common_base_text_primary))
                    itemView.setTag(null)

                }
            }
        }
    }
}
