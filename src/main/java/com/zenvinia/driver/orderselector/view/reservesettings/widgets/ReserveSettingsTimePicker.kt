/*
 * Shows a reservation time setting made of a title, an optional description, the chosen time text
 * and a grid of range labels, all filled from a TimeConfig passed to setConfig. Tapping the time
 * text opens a time selector dialog limited to the config's search window. A time picked there, or
 * a label picked in the grid, is written back into that same TimeConfig as a point plus a start
 * and an end. The config object is shared state that is changed in place, so setConfig must run
 * with a non-null config before either callback fires. Each time change is passed to the
 * registered OnSelectedTimeChangedListener.
 */
package com.zenvinia.driver.orderselector.view.reservesettings.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.didi.sdk.business.api.LogHelper
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.OrderSelectorHelper
import com.zenvinia.driver.orderselector.model.ReserveEditSettings
import com.zenvinia.driver.orderselector.view.dialog.DateValue
import com.zenvinia.driver.orderselector.view.dialog.HourOption
import com.zenvinia.driver.orderselector.view.dialog.MinuteOption
import com.zenvinia.driver.orderselector.view.dialog.ReserveTimeSelectorDialog
import com.zenvinia.driver.rating.base.util.StringChecker
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.TimeUtils
import com.zenvinia.driver.util.TrackUtil

/**
 * Listens to clicks on its own time text, to the dialog's selection and to the label grid, so all
 * three routes update the same TimeConfig.
 */
class ReserveSettingsTimePicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener,
    ReserveTimeSelectorDialog.OnTimeSelectedListener,
    ReserveSettingsGridView.OnSelectChangedListener {

    companion object {
    }

    private var timeConfig: ReserveEditSettings.TimeConfig? = null

    /**
     * canSelect and orderId are only forwarded to the tracking calls.
     */
    private var canSelect: Boolean = false
    private var orderId: String? = null
    private var timeChangedListener: OnSelectedTimeChangedListener? = null
    /**
     * Created on the first click that passes the range check, then reused; it is dismissed when
     * the view detaches.
     */
    private var timeDialog: ReserveTimeSelectorDialog? = null

    /**
     * Inflating with attachToRoot true puts the layout's children under this view, so the
     * findViewById calls below and later resolve against it.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.component_driver_reserve_settings_time, this, true)
        findViewById<KfTextView>(R.id.tv_reserve_settings_select_time).setOnClickListener(this)
        findViewById<ReserveSettingsGridView>(R.id.grid_reserve_settings_labels).setOnSelectChangedListener(this)
    }

    /**
     * Returns the config when one is given and Unit otherwise. A null config hides the whole view
     * and clears timeConfig, but canSelect and orderId keep their old values.
     */
    fun setConfig(canSelect: Boolean, orderId: String?, config: ReserveEditSettings.TimeConfig?): Any {
        return if (config != null) {
            this.canSelect = canSelect
            this.orderId = orderId
            this.timeConfig = config
            visibility = View.VISIBLE

            // Each apply step returns its receiver through apply, so the steps chain; applyTime
            // notifies the listener during this chain.
            config.applyTitle()
                .applyDesc()
                .applyTime()
                .applyLabels()
            // The label grid shows only once a time is chosen; for example, a stored point of 0
            // keeps it GONE until onTimeSelected reveals it.
            findViewById<ReserveSettingsGridView>(R.id.grid_reserve_settings_labels).visibility =
                if ((timeConfig?.selectedTimePointInSeconds ?: 0L) <= 0L) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            config
        } else {
            this.timeConfig = null
            visibility = View.GONE
            Unit
        }
    }

    private fun ReserveEditSettings.TimeConfig.applyTitle() = apply {
        findViewById<KfTextView>(R.id.tv_reserve_settings_time_title).text = title ?: ""
    }

    private fun ReserveEditSettings.TimeConfig.applyDesc() = apply {
        // The description is shown only when it is non-null and StringChecker does not call it
        // empty; otherwise its view is hidden.
        desc?.takeIf { StringChecker.isEmpty(desc).not() }?.let {
            findViewById<TextView>(R.id.tv_reserve_settings_time_desc).apply {
                text = it
                visibility = View.VISIBLE
            }
        } ?: run { findViewById<TextView>(R.id.tv_reserve_settings_time_desc).visibility = View.GONE }
    }

    private fun ReserveEditSettings.TimeConfig.applyTime() = apply {
        // The time text is only rewritten for a positive point; otherwise it keeps the text from
        // the layout or an earlier call.
        selectedTimePointInSeconds.takeIf {
            it > 0
        }?.let {
            showTime(it)
        }
        // The listener is called even when the stored point is 0 or negative.
        timeChangedListener?.onTimeChanged(selectedTimePointInSeconds)
    }

    private fun ReserveEditSettings.TimeConfig.applyLabels() = apply {
        findViewById<ReserveSettingsGridView>(R.id.grid_reserve_settings_labels).apply {
            bindTitleAndDesc(rangeTitle, rangeDesc)
            bindLabels(labels)
        }
    }

    override fun onDetachedFromWindow() {
        timeDialog?.dismiss()
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View) {
        if (ClickUtil.isFastDoubleClick()) {
            return
        }

        TrackUtil.trackTimeSelectorClick(canSelect, orderId)
        timeConfig?.apply {
            // Goes on only when 1 <= start < end; for example, a start of 0, or a start equal to
            // the end, returns without opening the dialog.
            if (searchStartTimeInSeconds !in 1 until searchEndTimeInSeconds) {
                return
            }

            if (timeDialog == null) {
                timeDialog = ReserveFilterTimeSelectorDialog()
                timeDialog?.setListener(this@ReserveSettingsTimePicker)
            }

            timeDialog?.setTimeRange(
                searchStartTimeInSeconds,
                searchEndTimeInSeconds,
                selectedTimePointInSeconds.takeIf { time -> time > 0 } ?: (TimeUtils.currentSeconds() + 1800)
            )
            // The cast fails when the context is not a FragmentActivity; that failure and any
            // failure in show are only logged.
            try {
                val fragmentActivity = context as FragmentActivity
                timeDialog?.show(fragmentActivity.supportFragmentManager, "reserveTimeDialog")
            } catch (e: Exception) {
                LogHelper.getInstance()
                    .log("ReserveSettingsTimePick -> ", "Failed to show ReserveFilterTimeSelectorDialog")
            }
        }
    }

    override fun onTimeSelected(ymd: DateValue, hour: HourOption, minute: MinuteOption) {
        val selectTime: Long = OrderSelectorHelper.getTimeInSeconds(ymd, hour, minute)
        showTime(selectTime)
        // Reveals the hidden grid on a time selection, but only when the config has a non-null,
        // non-empty label list.
        if (findViewById<ReserveSettingsGridView>(R.id.grid_reserve_settings_labels)
                .visibility != View.VISIBLE &&
            timeConfig?.takeIf {
                it.labels != null && it.labels.isNotEmpty()
            } != null
        ) {
            findViewById<ReserveSettingsGridView>(R.id.grid_reserve_settings_labels).visibility = View.VISIBLE
        }
        // Keeps the previously selected range label and centres it on the new time; this needs a
        // non-null timeConfig.
        timeConfig!!.apply {
            applyLabel(selectTime, selectedRangeLabel)
        }
        // The listener hears the new time only after the config fields are updated.
        timeChangedListener?.onTimeChanged(selectTime)
    }

    override fun onLabelSelected(label: ReserveEditSettings.ReserveSettingsLabel): Boolean {
        TrackUtil.trackRangeLabelClick(canSelect, orderId, label.value)
        // Centres the chosen label on the stored time point and also needs a non-null timeConfig.
        timeConfig!!.apply {
            applyLabel(selectedTimePointInSeconds, label)
        }
        return true
    }

    /**
     * Writes the point, the start, the end and the label together, so the four selection fields
     * always come from one computation.
     */
    private fun ReserveEditSettings.TimeConfig.applyLabel(
        timePointInSeconds: Long, range: ReserveEditSettings.ReserveSettingsLabel?
    ) {
        computeLabelRange(timePointInSeconds, range).apply {
            selectedTimePointInSeconds = timePointInSeconds
            selectedTimeStartInSeconds = get(0)
            selectedTimeEndInSeconds = get(1)
            selectedRangeLabel = range
        }
    }

    private fun computeLabelRange(
        timePointInSeconds: Long, range: ReserveEditSettings.ReserveSettingsLabel?
    ): Array<Long> {
        // The label value counts as minutes on each side of the point. For example, point 36000
        // with value 30 gives start 34200 and end 37800, and a null label gives start and end both
        // equal to the point.
        val start = range?.let {
            timePointInSeconds - it.value * 60
        } ?: timePointInSeconds
        val end = range?.let {
            timePointInSeconds + it.value * 60
        } ?: timePointInSeconds
        return arrayOf(start, end)
    }

    /**
     * The text comes from OrderSelectorHelper applying the string resource template to the time.
     */
    private fun showTime(selectTime: Long) {
        val str: String =
            OrderSelectorHelper.formatTime(R.string.driver_rsb_selected_item_tips_text, selectTime)
        findViewById<KfTextView>(R.id.tv_reserve_settings_select_time).text = str
    }

    fun setOnSelectedTimeChangedListener(listener: OnSelectedTimeChangedListener?) {
        timeChangedListener = listener
    }

    /**
     * seconds can be 0 or negative when it comes from setConfig with no time chosen.
     */
    interface OnSelectedTimeChangedListener {
        fun onTimeChanged(seconds: Long)
    }
}
