/*
 * Shows a picker dialog for choosing how orders are sorted. The init block builds a header with a
 * close button and title, a footer whose single text acts as the confirm action, and the picker
 * style. setItems supplies one fixed column of sort types. An index requested with selectIndex
 * before the dialog is visible is stored and applied after the view is created. notifySelected
 * passes the first column's chosen item and index to the listener.
 */
package com.zenvinia.driver.orderselector.view.dialog

import android.os.Bundle
import android.view.View
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.view.picker.FreePicker
import com.didi.sdk.view.picker.PickerDataProvider
import com.didi.sdk.view.picker.PickerStyle
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.orderselector.model.OrderSelectorSortType
import com.zenvinia.driver.orderselector.view.getStringRes
import com.zenvinia.driver.orderselector.view.inflateView

class OrderSortTypeDialog(private var listener: OnSortSelectedListener? = null) :
    FreePicker<OrderSelectorSortType>(), View.OnClickListener {

    companion object

    fun setListener(listener: OnSortSelectedListener?) {
        this.listener = listener
    }

    init {
        // Add header view to the dialog
        val headerView = R.layout.orderselector_broad_order_sort_type_dialog.inflateView()
        headerView.findViewById<View>(R.id.btn_close)?.setOnClickListener(this)
        headerView.findViewById<KfTextView>(R.id.titleView)
            .setText(getStringRes(R.string.orderselector_dialog_sort_title))

        setHeaderView(headerView)

        // Add footer view to the dialog
        val footerView = R.layout.abc_picker_footer.inflateView()
        // The cancel button is hidden, so tv_bottom is the only footer action and closing is left
        // to the header's close button.
        footerView.findViewById<View>(R.id.cancelBtn).visibility = View.GONE
        footerView.findViewById<KfTextView>(R.id.tv_bottom).run {
            text = resources?.getString(R.string.orderselector_dialog_sort_bottom)
            setOnClickListener(this@OrderSortTypeDialog)
        }

        setFooterView(footerView)

        // Back presses can still cancel the dialog, while onViewCreated separately turns off
        // cancelling by touching outside.
        setCancelable(true)

        val config = PickerStyle().apply {
            drawableRes = R.drawable.btn_to_top
            color = DriverApplication.getInstance().resources.getColor(R.color.color_FF5401)
        }
        setPickerStyle(config)
    }

    fun setItems(data: List<OrderSelectorSortType>) {
        setDataProviders(arrayOf(FixedListProvider(data)))
    }

    private var pendingPosition: Int? = null

    /**
     * While the dialog is hidden or being removed, the index is only stored in pendingPosition;
     * otherwise it is applied to every picker column.
     */
    fun selectIndex(index: Int) {
        if (!isVisible || isRemoving) {
            pendingPosition = index
            return
        }

        pickerViews?.forEach {
            it.a(index)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // The stored index is posted to the view's message queue, so it is applied after
        // onViewCreated and the base setup return.
        pendingPosition?.let { selectIndex ->
            view.post(SelectionApplyRunnable(selectIndex, this, view))
        }
    }

    private class SelectionApplyRunnable(
        private val index: Int,
        private val dialog: OrderSortTypeDialog,
        private val view: View,
    ) : Runnable {

        override fun run() {
            dialog.selectIndex(index)
            // The pending index is cleared only after the selection has been applied, so a replay
            // happens once.
            dialog.pendingPosition = null
        }
    }

    class FixedListProvider(private val items: List<OrderSelectorSortType>) :
        PickerDataProvider<OrderSelectorSortType> {
        override fun provideItems(list: List<OrderSelectorSortType>?): List<OrderSelectorSortType> {
            return items
        }
    }

    interface OnSortSelectedListener {
        fun onSortSelected(item: OrderSelectorSortType, position: Int): Any?
    }

    override fun notifySelected(list: MutableList<OrderSelectorSortType>?, indexes: IntArray?) {
        // Only element 0 of the list and of the indexes is read, which matches the single provider
        // that setItems installs.
        listener?.onSortSelected(list!![0], indexes!![0])
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_close -> {
                dismiss()
            }
            R.id.tv_bottom -> {
                // The dialog is dismissed first, and then confirmSelection runs on the picker.
                dismiss()
                confirmSelection()
            }
        }
    }

    override fun dismiss() {
        // Calls made when the fragment is not added or is hidden are ignored, and any exception
        // from the base dismiss is swallowed by runCatching.
        if (!isAdded || isHidden) {
            return
        }
        runCatching {
            super.dismiss()
        }
    }
}
