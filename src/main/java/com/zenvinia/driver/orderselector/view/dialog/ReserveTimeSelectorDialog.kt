/*
 * Shows a bottom dialog with three linked wheels (day, hour and minute) for picking a reservation
 * time on 5-minute steps. setTimeRange takes a range in seconds and raises it to no earlier than
 * now. buildDays then walks that range one minute at a time and fills a tree of DateValue,
 * HourOption and MinuteOption lists. updatePickers places the wheels on the chosen time, and the
 * wheel listeners keep the picked values in step by refilling the lower wheels. The confirm button
 * closes the dialog and sends the picked values to the listener, so setTimeRange must run before
 * showing or the wheels stay empty.
 */
package com.zenvinia.driver.orderselector.view.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.view.picker.NumberPickerView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.util.DimenUtils
import com.zenvinia.driver.util.TimeUtils
import java.util.Calendar
import kotlin.math.max

/**
 * 支持日期、小时、分钟的预约时间选择对话框
 */
open class ReserveTimeSelectorDialog : DialogFragment(), View.OnClickListener {

    interface OnTimeSelectedListener {
        /**
         * Receives the entries taken from the built lists, not fresh copies.
         */
        fun onTimeSelected(day: DateValue, hour: HourOption, minute: MinuteOption)
    }

    private var listener: OnTimeSelectedListener? = null
    private var dayPicker: NumberPickerView? = null
    private var hourPicker: NumberPickerView? = null
    private var minutePicker: NumberPickerView? = null

    /**
     * All three times are in seconds; every Calendar use multiplies them by 1000.
     */
    private var minTime: Long = 0
    private var maxTime: Long = 0
    private var selectedTime: Long = 0
    /**
     * The selected values are set by updatePickers and on confirm, while the picked values below
     * follow the wheels as the user scrolls.
     */
    private var selectedDay: DateValue? = null
    private var selectedHour: HourOption? = null
    private var selectedMinute: MinuteOption? = null

    private var pickedDay: DateValue? = null
    private var pickedHour: HourOption? = null
    private var pickedMinute: MinuteOption? = null

    /**
     * Holds one MinuteOption per minute value, so the same instance appears in the minute list of
     * every hour that has that minute.
     */
    private val minutePool: SparseArray<MinuteOption> by lazy { SparseArray<MinuteOption>() }
    private val calendar: Calendar by lazy { Calendar.getInstance() }

    private var needsRebuild = true

    /**
     * Days are added in time order because buildDays walks the range forward.
     */
    private val days = mutableListOf<DateValue>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.layout_reserve_time_selector_dialog, container, false)

        view.findViewById<View>(R.id.close_icon)?.setOnClickListener(this)

        setTitle(view.findViewById(R.id.titleView))

        view.findViewById<KfTextView>(R.id.confirm_btn)?.run {
            bindButton(this)
            setOnClickListener(this@ReserveTimeSelectorDialog)
        }

        dayPicker = view.findViewById<NumberPickerView>(R.id.day_picker)?.apply {
            // The hour wheel must be refreshed before the minute wheel, since refreshMinutePicker
            // reads the pickedHour that refreshHourPicker has just reset.
            setOnValueChangedListener { _, _, i -> // 重新设置小时和分钟
                pickedDay = days.getOrNull(i)
                refreshHourPicker()
                refreshMinutePicker()
            }
        }

        hourPicker = view.findViewById<NumberPickerView>(R.id.hour_picker)?.apply {
            setOnValueChangedListener { _, _, i -> // 重新设置分钟
                pickedHour = pickedDay?.hours?.get(i)
                refreshMinutePicker()
            }
        }

        minutePicker = view.findViewById<NumberPickerView>(R.id.minute_picker)?.apply {
            setOnValueChangedListener { _, _, i ->
                runCatching {
                    pickedMinute = pickedHour?.minutes?.get(i)
                }
            }
        }

        return view
    }

    private fun refreshHourPicker() {
        val day = pickedDay ?: return

        // Keeps the same hour if the new day's list has it; otherwise it falls back to index 0.
        // For example, moving from a day holding 14 to one starting at 15 picks 15.
        var hourIndex = day.hours.indexOf(pickedHour)
        if (hourIndex < 0) hourIndex = 0
        pickedHour = day.hours[hourIndex]

        // If the view is not created yet, the !! failure is caught, so only the picked value
        // changes.
        runCatching {
            hourPicker!!.updateDisplayedValues(day.hours.map { it.label }.toTypedArray())
            hourPicker!!.value = hourIndex
        }
    }

    /**
     * Works like refreshHourPicker, one level down: it keeps the picked minute if the new hour has
     * it, otherwise it takes the first minute.
     */
    private fun refreshMinutePicker() {
        val hour = pickedHour ?: return
        var minuteIndex = hour.minutes.indexOf(pickedMinute)
        if (minuteIndex < 0) minuteIndex = 0
        pickedMinute = hour.minutes[minuteIndex]

        runCatching {
            minutePicker!!.updateDisplayedValues(hour.minutes.map { it.label }.toTypedArray())
            minutePicker!!.value = minuteIndex
        }
    }

    /**
     * Subclasses can override this to show another title.
     */
    open fun setTitle(titleView: KfTextView) {
        titleView.text = DimenUtil.get(R.string.pkd_reservation_time_title)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val dialog = Dialog(requireContext(), R.style.NavBottomDialogStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_reserve_time_selector_dialog)
        // Back presses and outside touches are both blocked, so only the close icon or the confirm
        // button dismisses the dialog.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)

        dialog.window?.run {
            // Uses a transparent window, so only the inflated layout draws a background.
            setBackgroundDrawable(ColorDrawable(0))
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = DimenUtils.getScreenWidth()
                windowAnimations = R.style.RoundedDialogAnim
            }
        }

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updatePickers()
    }

    /**
     * 设置时间选择回调
     */
    fun setListener(listener: OnTimeSelectedListener?): ReserveTimeSelectorDialog {
        this.listener = listener
        return this
    }

    /**
     * 设置时间范围
     *
     * @param min 最小时间
     * @param max 最大时间
     * @param time 选中的时间
     */
    fun setTimeRange(min: Long, max: Long, time: Long) {
        // An identical range returns early, so the wheels keep the user's current positions.
        if (minTime == min && maxTime == max && selectedTime == time) {
            return
        }
        needsRebuild = true

        minTime = min
        // Clamps the values. For example, with min=1000, max=900 and time=800, both max and time
        // become 1000.
        maxTime = max.coerceAtLeast(min)
        selectedTime = time.coerceAtLeast(minTime)
        buildDays()

        if (isAdded && !isRemoving && !isHidden) {
            updatePickers()
        }
    }

    private fun buildDays() {
        // The value is treated as seconds, because it is multiplied by 1000 below.
        val nowMills = TimeUtils.getCurrentSeconds()
        minTime = minTime.coerceAtLeast(nowMills)
        maxTime = maxTime.coerceAtLeast(minTime)
        selectedTime = selectedTime.coerceAtLeast(minTime)

        // The days are cleared because their hour lists live inside the DateValues; minutePool is
        // kept across rebuilds.
        calendar.clear()
        days.clear()

        calendar.timeInMillis = nowMills * 1000

        // These three dates are computed from now only to pick the today, tomorrow and day-after
        // labels.
        val todayValue = DateValue(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        calendar.add(Calendar.DATE, 1)
        val tomorrowValue = DateValue(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        calendar.add(Calendar.DATE, 1)
        val dayAfterTomorrowValue = DateValue(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])

        calendar.timeInMillis = minTime * 1000
        var timeMills = calendar.timeInMillis
        val maxTimeInMills = maxTime * 1000

        // The walk includes maxTime and does one step per minute. For example, 10:03 to 10:17
        // keeps 10:05, 10:10 and 10:15.
        while (timeMills <= maxTimeInMills) {
            val minute = calendar[Calendar.MINUTE]
            // 只处理5分钟刻度
            if (minute % 5 != 0) {
                calendar.add(Calendar.MINUTE, 1)
                timeMills = calendar.timeInMillis
                continue
            }
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
            // 日期
            val dateIndex = days.indexOf(DateValue.lookupKey.update(year, month, dayOfMonth))
            val dateOption: DateValue
            if (dateIndex == -1) {
                dateOption = DateValue(year, month, dayOfMonth)
                days.add(dateOption)
            } else {
                dateOption = days[dateIndex]
            }
            // 为日期添加显示文字
            when (dateOption) {
                todayValue -> dateOption.label = DimenUtil.get(R.string.pkd_reservation_today_title)
                tomorrowValue -> dateOption.label = DimenUtil.get(R.string.pkd_reservation_tomorrow_title)
                dayAfterTomorrowValue -> dateOption.label = DimenUtil.get(R.string.pkd_reservation_day_after_tomorrow_title)
            }

            // 小时
            val hour = calendar[Calendar.HOUR_OF_DAY]
            val hourIndex = dateOption.hours.indexOf(HourOption.lookupKey.update(hour))
            val hourOption: HourOption
            if (hourIndex == -1) {
                hourOption = HourOption(hour)
                dateOption.hours.add(hourOption)
            } else {
                hourOption = dateOption.hours[hourIndex]
            }
            // 分钟
            if (!hourOption.minutes.contains(MinuteOption.lookupKey.update(minute))) {
                hourOption.minutes.add(getMinuteOption(minute))
            }

            calendar.add(Calendar.MINUTE, 1)
            timeMills = calendar.timeInMillis
        }

        // Clears every pick, so updatePickers chooses only from the newly built tree.
        pickedDay = null
        selectedDay = null
        pickedHour = null
        selectedHour = null
        pickedMinute = null
        selectedMinute = null
    }

    private fun getMinuteOption(minute: Int) = minutePool.get(minute) ?: MinuteOption(minute).also { minutePool.append(minute, it) }

    private fun updatePickers() {
        // Rounds the selected time up to the next 5-minute mark. For example, 10:07 becomes 10:10,
        // and 10:58 becomes 11:00, which moves to the next hour.
        calendar.timeInMillis = selectedTime * 1000
        while (calendar[Calendar.MINUTE] % 5 != 0) {
            calendar.add(Calendar.MINUTE, 1)
        }
        var dateIndex = days.indexOf(DateValue.lookupKey.update(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]))
        // At each level, falls back to the first entry when the rounded time is not found.
        pickedDay = if (dateIndex != -1) days[dateIndex] else days.firstOrNull()
        selectedDay = pickedDay

        var hourIndex = selectedDay?.hours?.indexOf(HourOption.lookupKey.update(calendar[Calendar.HOUR_OF_DAY])) ?: -1
        pickedHour = if (hourIndex != -1) selectedDay?.hours?.get(hourIndex) else selectedDay?.hours?.firstOrNull()
        selectedHour = pickedHour

        var minuteIndex = selectedHour?.minutes?.indexOf(MinuteOption.lookupKey.update(calendar[Calendar.MINUTE])) ?: -1
        pickedMinute = if (minuteIndex != -1) selectedHour?.minutes?.get(minuteIndex) else selectedHour?.minutes?.firstOrNull()
        selectedMinute = pickedMinute

        // If any level is empty, the wheels are left untouched.
        if (selectedDay == null || selectedHour == null || selectedMinute == null) {
            return
        }

        dayPicker?.setDisplayedValues(days.map { it.label }.toTypedArray(), getDayIndex(), false)
        hourPicker?.setDisplayedValues(selectedDay!!.hours.map { it.label }.toTypedArray(), getHourIndex(), false)
        minutePicker?.setDisplayedValues(selectedHour!!.minutes.map { it.label }.toTypedArray(), getMinuteIndex(), false)
    }

    /**
     * The three index helpers turn a missing entry (-1) into 0.
     */
    private fun getDayIndex(): Int {
        val index = days.indexOf(selectedDay)
        return max(index, 0)
    }

    private fun getHourIndex(): Int {
        val index = selectedDay!!.hours.indexOf(selectedHour)
        return max(index, 0)
    }

    private fun getMinuteIndex(): Int {
        val index = selectedHour!!.minutes.indexOf(selectedMinute)
        return max(index, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_icon -> dismiss()

            R.id.confirm_btn -> {
                // The dialog is dismissed first, so it closes even when nothing is sent.
                dismiss()
                if (pickedDay == null || selectedDay == null || selectedMinute == null) {
                    return
                }
                listener?.let {
                    // Copies the picked values into the selected ones before the callback.
                    selectedDay = pickedDay!!
                    selectedHour = pickedHour!!
                    selectedMinute = pickedMinute!!
                    it.onTimeSelected(pickedDay!!, pickedHour!!, pickedMinute!!)
                }
            }
        }
    }

    override fun dismiss() {
        // Dismisses only while the dialog is attached and visible; any exception from
        // super.dismiss is caught.
        if (isAdded && !isHidden) {
            runCatching {
                super.dismiss()
            }
        }
    }

    /**
     * Hook for subclasses; it runs during onCreateView, before the click listener is set.
     */
    open fun bindButton(btn: KfTextView) {
        // 子类可重写以定制确认按钮
    }
}
