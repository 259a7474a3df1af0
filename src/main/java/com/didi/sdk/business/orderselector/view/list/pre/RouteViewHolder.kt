/*
 * Fills one route item: its width, title, start and destination text, status button and tag, and a
 * click handler. The adapter supplies the width and sets clickListener while the item is attached.
 * A null route shows empty texts, and a click passes null on.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.orderselector.model.Route
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.foundation.tools.FragmentHelper.applyGradient
import com.didi.sdk.foundation.tools.FragmentHelper.bindText
import com.didi.sdk.tools.widgets.KfTextView

internal class RouteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val timeText: KfTextView = itemView.findViewById(R.id.route_time)
    private val startPoiText: KfTextView = itemView.findViewById(R.id.route_start_poi)
    private val endPoiText: KfTextView = itemView.findViewById(R.id.route_end_poi)
    private val tagText: KfTextView = itemView.findViewById(R.id.route_tag)
    private val actionText: KfTextView = itemView.findViewById(R.id.route_btn)

    /**
     * Assigned by RouteListAdapter on attach and cleared on detach.
     */
    var clickListener: OnRouteSelectListener? = null

    /**
     * Reuses the view's layout params, or creates match-parent by wrap-content ones, overrides the
     * width, then reassigns them so the new width is laid out.
     */
    fun bind(route: Route?, width: Int) {

        (itemView.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            this.width = width
            itemView.layoutParams = this
        }

        timeText.text = route?.title ?: ""
        AddressViewHelper.setAddressText(startPoiText, route?.fromAddress ?: "",
                FragmentHelper.getString(R.string.c_sug_text_start_address_red))

        // The destination is inserted into a format string, and the result is highlighted with the
        // colour string passed here.
        endPoiText.text = FragmentHelper.highlight(String.format(FragmentHelper.getString(R.string.c_scene_selector_right_route_end_point_destination_format),
                route?.toAddress ?: ""), "#000000")

        actionText.bindText(route?.statusInfo?.btnText)

        // The block styles the tag: its text colour comes from the status info, falling back to a
        // colour resource. Its background is a new gradient drawable with the status background
        // colour and cornerRadius.
        tagText.bindText(route?.statusInfo?.text) { view ->
            view.setTextColor(FragmentHelper.parseColor(route?.statusInfo?.text_color, R.color.scene_selector_color_666666))
            view.background = GradientDrawable().run {
                applyGradient(route?.statusInfo?.backgroundColor, radius = cornerRadius)
            }
        }

        // The listener is read at click time, so a click on a detached holder is ignored.
        itemView.setOnClickListener {
            clickListener?.onRouteSelected(route)
        }

    }

    companion object {
        /**
         * Resolved once, when the companion object is first initialised.
         */
        private val cornerRadius = FragmentHelper.getDimen(R.dimen.rsc_general_dp_6)
    }
}
