/*
 * Binds one tag to a text row, choosing background and text colour from its selected flag, and
 * forwards clicks to an optional listener.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.R
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.TagSet

internal class RouteTagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tagView: TextView = itemView.findViewById(R.id.tag)
    private var listener: OnValueChangeListener? = null

    fun bind(tag: TagSet?) {
        // A null tag or a null isSelect counts as unselected.
        val backRes = if (tag?.isSelect ?: false) {
            R.drawable.s_bg_apply_filter
        } else {
            R.drawable.s_bg_filter_tag
        }
        tagView.setBackgroundResource(backRes)
        val textColor = if (tag?.isSelect ?: false) {
            ContextCompat.getColor(tagView.context, R.color.k_dcolor_primary)
        } else {
            ContextCompat.getColor(tagView.context, R.color.k_dcolor_text_secondary_color)
        }
        tagView.setTextColor(textColor)

        tagView.text = tag?.name

        // The listener receives the tag's type rather than its name, along with the selected state
        // captured at bind time; the listener itself is read at click time, so it may be set after
        // bind.
        itemView.setOnClickListener {
            listener?.onValueChanged(tag?.type, tag?.isSelect)
        }
    }

    fun setListener(listener: OnValueChangeListener?) {
        this.listener = listener
    }

}
