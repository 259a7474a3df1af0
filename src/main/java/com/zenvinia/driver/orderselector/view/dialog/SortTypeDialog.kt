/*
 * A bottom picker for choosing an order sort type, built on FreePicker with a custom header, a
 * confirm-only footer and app-coloured text. setData supplies the data as a single column. A
 * position requested before the view exists is stored and applied after onViewCreated. The header
 * OK button only closes the picker, while the footer confirm button closes it and then calls
 * confirmSelection. Chosen values reach the optional SelectedListener through onItemSelected.
 */
package com.zenvinia.driver.orderselector.view.dialog

import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import com.didi.sdk.view.picker.FreePicker
import com.didi.sdk.view.picker.PickerDataProvider
import com.didi.sdk.view.picker.PickerStyle
import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication
import com.zenvinia.driver.orderselector.model.OrderSelectorResponse.SortType
import com.zenvinia.driver.pages.base.RawActivity

class SortTypeDialog(private val selectedListener: SelectedListener? = null) : FreePicker<SortType>(), OnClickListener {

    private var pendingPosition: Int? = null

    init {
        //header
        run {
            val headerConfig = View.inflate(RawActivity.getCurrentActivity(), R.layout.layout_sort_type_picker_header, null)
            headerConfig.findViewById<View>(R.id.ok_button)?.setOnClickListener(this)
            headerConfig.findViewById<TextView>(R.id.titleView).text =
                    headerConfig.resources?.getString(R.string.sort_type_dialog_title)
            setHeaderView(headerConfig)
        }
        //footer
        run {
            val footerConfig = View.inflate(RawActivity.getCurrentActivity(), R.layout.layout_reason_cancel_footer, null)
            // The shared footer's cancel button is hidden, which leaves confirm as the only footer
            // action.
            footerConfig.findViewById<View>(R.id.cancelBtn).visibility = View.GONE
            val btnConfirm = footerConfig.findViewById<TextView>(R.id.btn_confirm)
            btnConfirm.text = btnConfirm.resources?.getString(R.string.done)
            btnConfirm.setOnClickListener(this)
            setFooterView(footerConfig)
        }

        // Back still cancels the picker, but onViewCreated turns off cancelling by a touch outside
        // it.
        setCancelable(true)

        val attrConfig = PickerStyle()
        attrConfig.selectedBackgroundRes = R.drawable.bg_item_select
        val application = DriverApplication.getInstance()
        val reasonCancelDialogTextColor = application.resources.getColor(R.color.app_font_color_1)
        attrConfig.textColor = reasonCancelDialogTextColor
        setPickerStyle(attrConfig)
    }

    fun setData(data: List<SortType>) {
        setDataProviders(arrayOf(object : PickerDataProvider<SortType> {
            // The argument is ignored, and the same captured list is returned on every call.
            override fun provideData(list: List<SortType>?): List<SortType> {
                return data
            }
        }))
    }

    fun setSelectedPosition(pos: Int) {
        // While the picker is shown, the index goes to every picker column; otherwise it is stored
        // for onViewCreated.
        if (isVisible && !isRemoving) {
            pickerViews?.forEach {
                it.setSelectedIndex(pos)
            }
        } else {
            // Applied once the view has been created
            pendingPosition = pos
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        val pos = pendingPosition
        if (pos != null) {
            // Posted to the view's message queue, so it runs after onViewCreated has returned.
            view.post {
                setSelectedPosition(pos)
                pendingPosition = null
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ok_button -> dismiss()
            R.id.btn_confirm -> {
                dismiss()
                confirmSelection()
            }
        }
    }

    override fun onItemSelected(items: MutableList<SortType>?, index: IntArray?) {
        // Only the first column's item and index are reported, and a null list or array throws.
        selectedListener?.onSortTypeSelected(items!![0], index!![0])
    }

    interface SelectedListener {
        fun onSortTypeSelected(sortType: SortType, position: Int)
    }
}
