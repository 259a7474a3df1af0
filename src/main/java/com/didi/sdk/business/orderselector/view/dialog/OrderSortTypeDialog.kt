/*
 * Shows a single-column sort-type picker built on FreePicker, with a close icon in the title and
 * one confirm button. setItems gives the picker a fixed list, and setPosition selects a row, or
 * saves it until the view exists. Confirming dismisses the dialog and reports the chosen type and
 * index to listener.
 */
package com.didi.sdk.business.orderselector.view.dialog

import android.os.Bundle
import android.view.View
import com.didi.sdk.business.orderselector.model.OrderSelectorSortType
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.view.picker.DividerParam
import com.didi.sdk.view.picker.FreePicker
import com.didi.sdk.view.picker.PickerDataProvider

class OrderSortTypeDialog(
    var listener: SelectListener? = null
) : FreePicker<OrderSelectorSortType>(), View.OnClickListener {

    /**
     * Holds a position that was requested while the dialog was not visible; it is applied once in
     * onViewCreated and then cleared.
     */
    private var pendingPosition: Int? = null

    interface SelectListener {
        fun onSelect(sortType: OrderSelectorSortType, position: Int): Any?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.apply {
            setCanceledOnTouchOutside(false)
        }
        pendingPosition?.run {
            // Posted so the selection runs after the base class has set up its picker views.
            view.post {
                setPosition(this)
                pendingPosition = null
            }
        }
    }

    /**
     * The title and action views are built at construction, before the dialog is shown; the close
     * icon and the confirm button both route to onClick.
     */
    init {
        FragmentHelper.inflate(R.layout.order_select_time_picker_title_view, null, false).apply {
            findViewById<View>(R.id.order_select_time_picker_close_view)?.setOnClickListener(this@OrderSortTypeDialog)

            findViewById<KfTextView>(R.id.titleView).text = FragmentHelper.getString(R.string.order_selector_time_sort_title)
            setTitleView(this)
        }

        FragmentHelper.inflate(R.layout.oc_order_selector_timepicker_action_view, null, false).apply {
            // The cancel button is hidden, so the only way to exit other than closing is to
            // confirm.
            findViewById<View>(R.id.cancelBtn).visibility = View.GONE
            findViewById<KfTextView>(R.id.action_right).apply {
                text = resources?.getString(R.string.oc_order_selector_time_sort_knowled_button)
                setOnClickListener(this@OrderSortTypeDialog)
            }
            setActionView(this)
        }

        isCancelable = true
        setDivider(
            DividerParam().apply {
                dDividerHeight = 2131230867
                dDividerColor = FragmentHelper.getColor(R.color.color_EEEEEE)
            }
        )
    }

    fun setItems(data: List<OrderSelectorSortType>) {
        super.setDataProviders(object : PickerDataProvider<OrderSelectorSortType> {
            // selectItem is ignored, so every call returns the same list.
            override fun getData(selectItem: List<OrderSelectorSortType>?): List<OrderSelectorSortType> {
                return data
            }
        })
    }

    fun setPosition(position: Int) {
        // When called before show or during removal, the position is stored instead, for example
        // setPosition(2) right after construction.
        if (!this.isVisible || this.isRemoving) {
            this.pendingPosition = position
            return
        }
        this.pickerViews?.run {
            // Each picker column is set to the same position.
            forEach {
                it.setSelectedPosition(position)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing only dismisses, so no selection is reported.
            R.id.order_select_time_picker_close_view -> dismiss()
            R.id.action_right -> {
                dismiss()
                // Confirming dismisses first and then asks the base class to report the current
                // selection.
                notifySelected()
            }
            else -> {}
        }
    }

    override fun onItemsSelected(list: List<OrderSelectorSortType>?, positions: IntArray?) {
        listener?.run {
            // Only the first item and the first position are used; the !! operators throw if
            // either is null.
            onSelect(list!![0], positions!![0])
        }
    }

    override fun dismiss() {
        // Dismisses only while the fragment is attached and not hidden.
        if (isAdded && !isHidden) {
            try {
                super.dismiss()
            } catch (e: Throwable) {
                // failures while dismissing are ignored
            }
        }
    }
}
