/*
 * Shows SortOption tags, tracks the tapped tag in selectedPosition and mirrors it into each
 * option's isSelect flag. A click changes the flags, reports through OnItemSelectedListener and
 * rebinds every row, so each row's styling comes from isSelect at bind time. FilterItemHolder
 * draws one tag and stores its position in the text view's tag, which the click handler reads
 * back.
 */
package com.didi.sdk.business.orderselector.view.list.selector.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.orderselector.model.SelectorOrderListResponse.SortOption
import com.didi.sdk.foundation.tools.dimenPx

/**
 * Horizontal tag list with at most one selected SortOption. The adapter keeps its own copy of the
 * list passed in here, which updateData clears and refills.
 */
class FilterAdapter(data: MutableList<SortOption>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    private val data = data.toMutableList()

    /**
     * Index of the last option flagged isSelect, or -1 (the value of RecyclerView.NO_POSITION) if
     * none is; for flags [false, true, true] it starts at 2.
     */
    private var selectedPosition = data.indexOfLast { it.isSelect }
    private var listener: OnItemSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(holder as FilterItemHolder, position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Recomputes selectedPosition the same way as at construction: the loop ends on the last
     * flagged index, or NO_POSITION if nothing is flagged.
     */
    fun updateData(data: List<SortOption>) {
        this.data.clear()
        this.data.addAll(data)
        selectedPosition = RecyclerView.NO_POSITION
        this.data.forEachIndexed { index, tag ->
            if (tag.isSelect) {
                selectedPosition = index
            }
        }
        notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    private fun createItemHolder(parent: ViewGroup, viewType: Int): FilterItemHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.order_selector_filter_tag_item, parent, false)
        return FilterItemHolder(view)
    }

    private fun bindItemHolder(holder: FilterItemHolder, position: Int) {
        holder.bind(data[position], position)

        // Margins go back to the layout defaults first because holders are recycled; otherwise a
        // holder once bound at position 0 would keep that start margin at other positions. With
        // three items, position 0 gets the first dimension as start margin, 1 gets the second as
        // end margin, and 2 gets the first as end margin; a single item only gets the start
        // margin.
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.marginStart = holder.defaultMarginStart
        layoutParams.marginEnd = holder.defaultMarginEnd
        if (position == 0) {
            layoutParams.marginStart = dimenPx(2131165325)
        } else if (position == data.size - 1) {
            layoutParams.marginEnd = dimenPx(2131165325)
        } else {
            layoutParams.marginEnd = dimenPx(2131165207)
        }
        holder.itemView.layoutParams = layoutParams

        // The listener sits on the text view, so the position is read from that view's tag written
        // in bind.
        holder.setOnItemClickListener { view ->
            val position = view.tag as Int

            // Clears the old option's flag before either branch runs.
            if (selectedPosition != RecyclerView.NO_POSITION) {
                data[selectedPosition].isSelect = false
            }

            // Clicking the already selected tag clears the selection
            if (position != selectedPosition) {
                selectedPosition = position
                data[selectedPosition].isSelect = true
                listener?.onItemSelected(data[selectedPosition], true)
            } else {
                listener?.onItemSelected(data[selectedPosition], false)
                selectedPosition = RecyclerView.NO_POSITION
            }

            notifyDataSetChanged()
        }
    }

    class FilterItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView = itemView.findViewById<TextView>(R.id.order_selector_filter_tag_item_text)
        /**
         * Read once from the inflated params, which exist because createItemHolder inflates with
         * the parent; bindItemHolder restores these values.
         */
        val defaultMarginStart = (itemView.layoutParams as ViewGroup.MarginLayoutParams).marginStart
        val defaultMarginEnd = (itemView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd

        fun bind(tag: SortOption, position: Int) {
            textView.text = tag.name
            textView.isSelected = tag.isSelect
            textView.typeface = Typeface.defaultFromStyle(if (tag.isSelect) Typeface.BOLD else Typeface.NORMAL)
            textView.setTextColor(
                ContextCompat.getColor(itemView.context, if (tag.isSelect) R.color.order_selector_more_label_color else R.color.order_selector_filter_tag_text_color_default)
            )
            textView.tag = position
        }

        fun setOnItemClickListener(listener: View.OnClickListener) {
            textView.setOnClickListener(listener)
        }
    }

    /**
     * selected is true for a newly chosen tag and false when the chosen tag is tapped again; a tag
     * that loses selection because another was chosen gets no call.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(tag: SortOption, selected: Boolean)
    }
}
