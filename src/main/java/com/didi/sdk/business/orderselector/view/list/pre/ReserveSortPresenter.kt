/*
 * Drives the sort button and the sort dialog of the reserve order list from a SortTypeState.
 * updateSortState reads two flags on that state: isListDirty rebuilds the dialog with the current
 * sort types, and isSelectChanged updates the button label and the dialog's selection. Each flag
 * is cleared once it has been handled, so calling again with the same state does not repeat the
 * work. A choice made in the dialog comes back through onSelect, which tracks it, stores it on the
 * fragment and passes it to the view model. A double click on the nav bar scrolls the list back to
 * the top.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.SortTypeState
import com.didi.sdk.business.orderselector.model.OrderSelectorSortType
import com.didi.sdk.business.orderselector.view.dialog.OrderSortTypeDialog
import com.didi.sdk.business.orderselector.view.list.widgets.DoubleClickRelativeLayout
import com.didi.sdk.tools.widgets.KfTextView

/**
 * Manage sort operations of list page.
 *
 * [recyclerViewProvider] List to scroll to top on a double click.
 */
internal class ReserveSortPresenter(
    view: View, private val fragment: ReserveOrderListFragment?,
    private val viewModel: ReserveOrderListViewModel?,
    private val recyclerViewProvider: () -> RecyclerView?,
    private val layoutManagerProvider: () -> LinearLayoutManager?
) : View.OnClickListener, OrderSortTypeDialog.SelectListener, DoubleClickRelativeLayout.DoubleClickListener {

    private val sortButton = view.findViewById<KfTextView>(R.id.sort_button).apply {
        visibility = View.GONE
        setOnClickListener(this@ReserveSortPresenter)
    }

    /**
     * Dialog to show sort items.
     */
    private var sortDialog: OrderSortTypeDialog? = null

    /**
     * Update button displays according to sort info.
     * Returns the sort types when there are any, otherwise [Unit].
     */
    fun updateSortState(sortInfo: SortTypeState?): Any {
        // A null state, null sort types or an empty list all fall to the run branch, which hides
        // the button and returns Unit. Otherwise the button is shown and the sort type list is
        // returned.
        return sortInfo?.sortTypes?.takeIf { it.isNotEmpty() }?.let {
            if (sortInfo.isListDirty) {
                sortInfo.isListDirty = false
                // The old dialog is dismissed before it is replaced, so only one dialog is kept.
                sortDialog?.dismiss()

                OrderSortTypeDialog(this).also { d ->
                    d.setItems(sortInfo.sortTypes!!)
                    // When no sort type is selected, position 0 is preselected.
                    d.setSelectedPositions(intArrayOf(sortInfo.selectedSortType?.index ?: 0))
                    sortDialog = d
                }
            }

            // This runs after a possible rebuild, so the label and selection are applied to
            // whichever dialog is now current.
            if (sortInfo.isSelectChanged) {
                sortInfo.isSelectChanged = false
                sortInfo.selectedSortType?.let { t ->
                    sortButton.text = t.name
                    sortDialog?.setSelectedPositions(intArrayOf(t.index))
                    sortDialog?.setPosition(t.index)
                }
            }

            updateSortButtonVisibility(true)

            it
        } ?: run {
            updateSortButtonVisibility(false)
        }
    }

    override fun onClick(v: View?) {
        fragment?.let {
            // If no dialog has been built yet, nothing is shown, but the click is still tracked.
            sortDialog?.show(it.parentFragmentManager, "reserveOrderRankDialog")

            OrderSelectorTracking.tracker.trackSortListClick(
                viewModel?.sessionId,
                1,
                viewModel?.isRequesting() ?: false
            )
        }
    }

    /**
     * Handle double click on nav bar.
     * @see DoubleClickRelativeLayout.DoubleClickListener
     */
    override fun onDoubleClick(v: View?): Boolean {
        recyclerViewProvider()?.scrollToPosition(0)
        // Returns true to report the double click as handled.
        return true
    }

    override fun onSelect(position: OrderSelectorSortType, index: Int) {
        selectSortType(position, index)
    }

    fun selectSortType(item: OrderSelectorSortType, index: Int) {
        OrderSelectorTracking.tracker.trackSortItemClick(
            viewModel?.sessionId,
            item.name,
            1,
            viewModel?.isRequesting() ?: false
        )

        fragment?.sortType = item

        viewModel?.onItemSelected(item, index)
    }

    private fun updateSortButtonVisibility(visible: Boolean) {
        setViewVisible(visible, sortButton)
    }

    fun dismissSortDialog() {
        sortDialog?.let {
            it.dismiss()
            // After dismissal, both the listener and the reference are cleared. The button shows
            // nothing again until updateSortState builds a new dialog, which happens only when
            // isListDirty is set.
            it.listener = null
            sortDialog = null
        }
    }
}
