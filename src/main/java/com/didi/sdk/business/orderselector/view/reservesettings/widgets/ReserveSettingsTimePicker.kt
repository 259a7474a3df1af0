/*
 * Shows a reservation time setting as a vertical widget: a title, an optional description, a time
 * button that opens a picker dialog, and a grid of range labels. bindTimeConfig stores the
 * caller's TimeConfig and renders it; the click, time-selected and label-selected handlers all
 * read that same object. updateSelection writes the chosen time point, its start and end bounds
 * and the label back into it, so the caller sees the result in the object it passed in.
 * bindTimeConfig must run with a non-null config before any time or label is picked. The listener
 * should be set before binding if it needs the initial value.
 */
package com.didi.sdk.business.orderselector.view.reservesettings.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveEditSettings
import com.didi.sdk.business.orderselector.view.dialog.Hour
import com.didi.sdk.business.orderselector.view.dialog.Minute
import com.didi.sdk.business.orderselector.view.dialog.YearMonthDay
import com.didi.sdk.business.orderselector.view.dialog.ReserveTimeSelectorDialog
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.SpannableUtils
import com.didi.sdk.tools.widgets.KfTextView

class ReserveSettingsTimePicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnClickListener, ReserveTimeSelectorDialog.OnTimeSelectedListener, ReserveSettingsGridView.OnSelectChangedListener {

    /**
     * The one config shared by every handler; null means the widget is hidden. It is the caller's
     * object and is changed in place.
     */
    private var timeConfig: ReserveEditSettings.TimeConfig? = null
    /**
     * Only passed on to tracking calls, like reserved.
     */
    private var pageSource: String? = null
    private var reserved: Boolean = false
    /**
     * Created on the first tap and reused after that; dismissed when the view leaves the window.
     */
    private var timeDialog: ReserveTimeSelectorDialog? = null
    private var timeChangedListener: OnSelectedTimeChangedListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.oc_view_order_selector_reserve_settings_time_picker, this, true)

        this.findViewById<KfTextView>(R.id.timeView).setOnClickListener(this)
        this.findViewById<ReserveSettingsGridView>(R.id.gridView).apply {
            setOnSelectChangedListener(this@ReserveSettingsTimePicker)
        }
    }

    /**
     * Returns the config when it is non-null, and Unit otherwise.
     */
    fun bindTimeConfig(isReserved: Boolean, source: String?, dataSource: ReserveEditSettings.TimeConfig?): Any {
        if (dataSource != null) {
            reserved = isReserved
            pageSource = source
            timeConfig = dataSource
            visibility = View.VISIBLE

            // The let ignores the value from bindConfig and binds the grid from the same config,
            // so the header and labels are set after the title and time.
            bindConfig(dataSource)
                .let { bindGrid(dataSource) }

            val gridView = findViewById<ReserveSettingsGridView>(R.id.gridView)
            val configChanged = timeConfig
            // The grid shows only once a positive time point exists. For example,
            // selectedTimePointInSeconds 0 hides it until the user picks a time.
            gridView.visibility = if ((configChanged?.selectedTimePointInSeconds ?: 0L) > 0L) View.VISIBLE else View.GONE
            return dataSource
        } else {
            timeConfig = null
            visibility = View.GONE
            return Unit
        }
    }

    private fun bindConfig(dataSource: ReserveEditSettings.TimeConfig): ReserveEditSettings.TimeConfig {
        val titleView = this.findViewById<KfTextView>(R.id.titleView)
        titleView.text = dataSource.title ?: ""

        val descView = this.findViewById<KfTextView>(R.id.descView)
        // The description shows only when it is non-null and SpannableUtils does not treat it as
        // blank; otherwise it is hidden.
        dataSource.desc?.takeUnless { SpannableUtils.isBlankText(it) }?.let {
            descView.text = it
            descView.visibility = View.VISIBLE
        }?: run {
            descView.visibility = View.GONE
        }

        var selectedTime: Long? = null
        // A zero or negative value leaves the button's current text unchanged.
        if(dataSource.selectedTimePointInSeconds > 0){
            selectedTime = dataSource.selectedTimePointInSeconds
        }
        selectedTime?.let { showTime(it) }

        // The listener gets the raw value, including zero or negative values.
        timeChangedListener?.onSelectedTimeChanged(dataSource.selectedTimePointInSeconds)
        return dataSource
    }

    private fun bindGrid(dataSource: ReserveEditSettings.TimeConfig?): ReserveEditSettings.TimeConfig? {
        dataSource?.let {
            val gridView = findViewById<ReserveSettingsGridView>(R.id.gridView)
            gridView.bindHeader(dataSource.rangeTitle, dataSource.rangeDesc)
            gridView.bindLabels(dataSource.labels)
        }
        return dataSource
    }


    override fun onDetachedFromWindow() {
        timeDialog?.dismissAllowingStateLoss()
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View) {
        // Tracking runs before the range checks, so every tap that is not throttled is tracked,
        // even when no dialog opens.
        if (ClickThrottle.isRapidTap()) return
        OrderSelectorTracking.trackTimeViewClick(reserved, pageSource)
        val searchEndTimeInSeconds = timeConfig?.searchEndTimeInSeconds ?: return
        val searchStartTimeInSeconds = timeConfig?.searchStartTimeInSeconds ?: return
        // The window must start at 1 or later and end strictly after its start. For example, start
        // 5000 and end 5000 opens nothing.
        if (searchStartTimeInSeconds < 1 || searchEndTimeInSeconds <= searchStartTimeInSeconds) {
            return
        }
        val timeConfig = timeConfig ?: return

        // The listener is attached only when the dialog is first created.
        val dlg = timeDialog ?: ReserveFilterTimeSelectorDialog().also {
            timeDialog = it
            it.setSelectionListener(this)
        }

        var selected: Long = 0
        if(timeConfig.selectedTimePointInSeconds > 0){
            selected = timeConfig.selectedTimePointInSeconds
        }else{
            // Default to half an hour from now
            selected = OrderSelectorCallbacks.currentTimeSeconds() + 1800
        }
        // The range and the starting selection are pushed on every tap, so a reused dialog
        // reflects the current config.
        dlg.updateTimeRange(
            searchStartTimeInSeconds,
            searchEndTimeInSeconds,
            selected)
        try {
            // The cast requires the host context to be a FragmentActivity; any exception from the
            // cast or from showing is logged and swallowed.
            dlg.show((context as FragmentActivity).supportFragmentManager, "reserveTimeDialog")
        } catch (t: Exception) {
            Logger2.getInstance()
                .error(LOG_TAG, "Failed to show ReserveFilterTimeSelectorDialog")
        }

    }

    override fun onTimeSelected(selectedYMD: YearMonthDay, selectedHour: Hour, selectedMinute: Minute) {

        // Turns the picked date parts into Unix seconds for display and bounds.
        val selectedTime = OrderSelectorCallbacks.toUnixSeconds(selectedYMD, selectedHour, selectedMinute)
        showTime(selectedTime)

        val gridView = findViewById<ReserveSettingsGridView>(R.id.gridView)
        // The first pick reveals the grid only if the config has labels.
        if (gridView.visibility != View.VISIBLE) {
            timeConfig?.run {
                if (!labels.isNullOrEmpty()) {
                    gridView.visibility = View.VISIBLE
                }
            }
        }

        // Keeps the label already chosen and recomputes its bounds around the new time.
        updateSelection(selectedTime, timeConfig!!.selectedRangeLabel)
        timeChangedListener?.onSelectedTimeChanged(selectedTime)

    }

    /**
     * A label tap keeps the current time point and only recomputes the bounds, so the time
     * listener is not called. It always returns true.
     */
    override fun onLabelSelected(label: ReserveEditSettings.ReserveSettingsLabel): Boolean {
        OrderSelectorTracking.trackRangeLabelClick(reserved, pageSource, label.value)
        updateSelection(timeConfig!!.selectedTimePointInSeconds, label)
        return true
    }

    /**
     * Writes the point, both bounds and the label together so they stay consistent.
     */
    private fun updateSelection(selectedTime: Long, selectedLabel: ReserveEditSettings.ReserveSettingsLabel?) {

        val (startTime, endTime) = computeBounds(selectedTime, selectedLabel)

        timeConfig!!.run {
            selectedTimePointInSeconds = selectedTime
            selectedTimeStartInSeconds = startTime
            selectedTimeEndInSeconds = endTime
            selectedRangeLabel = selectedLabel
        }
    }

    // The label value is a range in minutes around the selected time
    private fun computeBounds(
        selectedTime: Long,
        selectedLabel: ReserveEditSettings.ReserveSettingsLabel?
    ): Array<Long> {
        // The value here is the half-width in seconds. For example, time 36000 with label value 30
        // gives 1800, so the bounds are 34200 and 37800. A null label or value makes both bounds
        // equal the time.
        val minutes = selectedLabel?.value?.times(60)
        return arrayOf(
            if (minutes != null) selectedTime - minutes else selectedTime,
            if (minutes != null) selectedTime + minutes else selectedTime
        )
    }

    private fun showTime(timeInSeconds: Long) {
        val btnSelectTime = findViewById<KfTextView>(R.id.timeView)
        // The text comes from OrderSelectorCallbacks.describeReserveDay using the selected-time
        // string resource.
        btnSelectTime.text = OrderSelectorCallbacks.describeReserveDay(R.string.oc_msg_reserve_settings_selected_time, timeInSeconds)
    }

    fun setOnSelectedTimeChangedListener(l: OnSelectedTimeChangedListener?) {
        timeChangedListener = l
    }

    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View? {
        // Keyboard cluster navigation from here always resolves to this view.
        return this
    }

    companion object {
        private const val LOG_TAG = "ReserveSettingsTimePick -> "
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface OnSelectedTimeChangedListener {
        fun onSelectedTimeChanged(timeInSeconds: Long)
    }
}
