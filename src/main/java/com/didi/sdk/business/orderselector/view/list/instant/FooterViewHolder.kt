/*
 * Binds the list's footer row. The item's data is a Boolean that decides whether the footer is
 * visible or gone, and taps on its refresh text go to the adapter's listener.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.view.View
import com.didi.sdk.tools.widgets.KfTextView

internal class FooterViewHolder(private val view: View) : ItemViewHolder(view) {

    private val textView = view.findViewById<KfTextView>(R.id.tv_refresh)


    override fun bindData(
        itemData: InstantOrderListAdapter.ListItem,
        position: Int,
        listener: View.OnClickListener
    ) {
        val showLayout = itemData.data as Boolean
        view.visibility = if (showLayout) View.VISIBLE else View.GONE
        textView.setOnClickListener(listener)
    }
}
