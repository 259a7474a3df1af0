/*
 * Shows a bottom dialog with three linked wheels (day, hour, minute) for picking a reservation
 * time inside a range given in epoch seconds. updateTimeRange clamps the range and calls
 * rebuildDays, which walks the range minute by minute and groups every 5-minute mark into day,
 * hour and minute lists. refreshPickers rounds selectedTime up to a 5-minute mark, finds the
 * matching entries and loads the wheels, so it must run after rebuildDays. Wheel changes update
 * the pending values and refill the wheels below them. Submit copies the pending values into the
 * selected ones and reports them to the listener.
 */
package com.didi.sdk.business.orderselector.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.DimenUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.view.picker.NumberPickerView
import java.util.Calendar
import java.util.HashMap

/**
 * Open so that subclasses can replace the title, style the submit button through bindButton, or
 * extend clearViewCache.
 */
open class ReserveTimeSelectorDialog : DialogFragment(), View.OnClickListener {

    interface OnTimeSelectedListener {
        fun onTimeSelected(day: YearMonthDay, hour: Hour, minute: Minute)
    }

    /**
     * Keyed by minute value (0, 5, …, 55), so every hour that contains a given minute shares one
     * Minute instance.
     */
    private val minutePool by lazy { SparseArray<Minute>() }
    /**
     * One Calendar shared by rebuildDays and refreshPickers; each one sets timeInMillis before
     * reading fields, and fields are read in the device's default time zone.
     */
    private val calendar by lazy { Calendar.getInstance() }

    private var needsRefresh = true
    private var selectionListener: OnTimeSelectedListener? = null
    /**
     * 可预约时间段的开始时间戳
     */
    private var startTime = 0L
    /**
     * 可预约时间段的结束时间戳
     */
    private var endTime = 0L
    /**
     * 当前选中时间戳
     */
    private var selectedTime = 0L

    private val days = mutableListOf<YearMonthDay>()
    private var selectedDay: YearMonthDay? = null
    private var selectedHour: Hour? = null
    private var selectedMinute: Minute? = null

    /**
     * Pending values follow the wheels as they turn; the selected values are set only by
     * refreshPickers and by submit.
     */
    private var pendingDay: YearMonthDay? = null
    private var pendingHour: Hour? = null
    private var pendingMinute: Minute? = null

    private var dayPicker: NumberPickerView? = null
    private var hourPicker: NumberPickerView? = null
    private var minutePicker: NumberPickerView? = null

    /**
     * 弹窗中的各个button&views的缓存
     */
    private var viewCache: HashMap<Any?, Any?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.airtaxi_reserve_dialog_time_selector, container, false)
        contentView.findViewById<View>(R.id.dialog_close)?.setOnClickListener(this)
        setTitle(contentView.findViewById(R.id.titleView))
        contentView.findViewById<KfTextView>(R.id.submit_tv)?.let {
            bindButton(it)
            it.setOnClickListener(this)
        }
        dayPicker = contentView.findViewById<NumberPickerView>(R.id.day_picker)?.apply {
            setOnValueChangedListener(object : NumberPickerView.OnValueChangedListener {
                override fun onValueChanged(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                    // getOrNull turns an out-of-range index into null, and then updateHourPicker
                    // does nothing.
                    pendingDay = days.getOrNull(newVal)
                    updateHourPicker()
                    updateMinutePicker()
                }
            })
        }
        hourPicker = contentView.findViewById<NumberPickerView>(R.id.hour_picker)?.apply {
            setOnValueChangedListener(object : NumberPickerView.OnValueChangedListener {
                override fun onValueChanged(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                    pendingHour = pendingDay?.hours?.get(newVal)
                    updateMinutePicker()
                }
            })
        }
        minutePicker = contentView.findViewById<NumberPickerView>(R.id.minute_picker)?.apply {
            setOnValueChangedListener(object : NumberPickerView.OnValueChangedListener {
                override fun onValueChanged(picker: NumberPickerView?, oldVal: Int, newVal: Int) {
                    // Any exception from the lookup is swallowed, so pendingMinute keeps its
                    // previous value.
                    runCatching {
                        pendingMinute = pendingHour?.minutes?.get(newVal)
                    }
                }
            })
        }
        return contentView
    }

    private fun updateHourPicker() {
        pendingDay?.let {
            // Keeps the earlier hour when the new day also has it, otherwise uses the first hour;
            // e.g. with pendingHour 14 and hours [9..23], the index is 5 and 14 stays selected.
            val index = it.hours.indexOf(pendingHour).takeIf { index -> index >= 0 } ?: 0
            pendingHour = it.hours[index]
            runCatching {
                hourPicker?.apply {
                    setDisplayedValues(it.hours.map { it.getDisplayName() }.toTypedArray())
                    setValue(index)
                }
            }
        }
    }

    private fun updateMinutePicker() {
        pendingHour?.let {
            // Same rule as for hours: the minute is kept if the new hour offers it, otherwise the
            // first minute is used.
            val index = it.minutes.indexOf(pendingMinute).takeIf { index -> index >= 0 } ?: 0
            pendingMinute = it.minutes[index]
            runCatching {
                minutePicker?.apply {
                    setDisplayedValues(it.minutes.map { it.getDisplayName() }.toTypedArray())
                    setValue(index)
                }
            }
        }
    }

    open fun setTitle(titleTv: KfTextView) {
        titleTv.text = FragmentHelper.getString(R.string.kf_reserve_time_dialog_title_os)
    }

    /**
     * Builds its own dialog: not cancelable, not closed by an outside touch, pinned to the bottom
     * at full screen width, with a transparent window background.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val dialog = Dialog(requireContext(), R.style.airtaxi_Dialog_NoTitle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.airtaxi_reserve_dialog_time_selector)
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)

        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val windAttrs = attributes.apply {
                gravity = Gravity.BOTTOM
                width = DimenUtil.getScreenWidth()
                windowAnimations = R.style.BottomSheetDialogAnimation
            }
            attributes = windAttrs
        }
        return dialog
    }

    /**
     * Fills the wheels from data that updateTimeRange may have built before the view existed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshPickers()
    }

    /**
     * Returns the dialog so calls can be chained.
     */
    fun setSelectionListener(listener: OnTimeSelectedListener?) = this.apply {
        this.selectionListener = listener
    }

    /**
     * 更新时间段
     * @param startTime 可预约时间段的开始时间戳
     * @param endTime 可预约时间段的结束时间戳
     * @param selectedTime 当前选中时间戳
     */
    fun updateTimeRange(startTime: Long, endTime: Long, selectedTime: Long) {
        // The comparison uses the stored, already clamped values, so a call with endTime <
        // startTime never matches and always rebuilds.
        if (this.startTime == startTime && this.endTime == endTime && this.selectedTime == selectedTime) {
            return
        }

        needsRefresh = true

        this.startTime = startTime
        // Keeps the range non-empty and the selection inside it before rebuildDays clamps them
        // again against the current time.
        this.endTime = endTime.coerceAtLeast(startTime)
        this.selectedTime = selectedTime.coerceAtLeast(this.startTime)

        // 重新构建数据
        rebuildDays()

        // While the fragment is not showing, only the data is rebuilt; onViewCreated loads the
        // wheels later.
        if (isAdded && !isRemoving && !isHidden) {
            refreshPickers()
        }
    }

    private fun rebuildDays() {
        // Times are in seconds, so each is multiplied by 1000 before it is given to Calendar.
        val now = OrderSelectorCallbacks.currentTimeSeconds()

        // Drops the part of the range that is already past; if endTime is also past, the loop
        // below adds no days.
        startTime = startTime.coerceAtLeast(now)
        endTime = endTime.coerceAtLeast(startTime)
        selectedTime = selectedTime.coerceAtLeast(startTime)

        calendar.clear()
        days.clear()

        calendar.timeInMillis = now * 1000L
        // Today, tomorrow and the day after are measured from now, not from startTime, and are
        // used only to label those days.
        val d0 = YearMonthDay(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH],
        )

        calendar.add(Calendar.DATE, 1)
        val d1 = YearMonthDay(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH],
        )

        calendar.add(Calendar.DATE, 1)
        val d2 = YearMonthDay(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH],
        )

        calendar.timeInMillis = startTime * 1000L
        // Inclusive of endTime and one step per minute; only minutes on a 5-minute mark are kept.
        // For example, 10:03 to 10:21 gives hour 10 the minutes [5, 10, 15, 20]. Because time only
        // moves forward, days, hours and minutes are appended in chronological order.
        while (calendar.timeInMillis <= endTime * 1000L) {
            val minute = calendar[Calendar.MINUTE]
            if (minute % 5 == 0) {
                val year = calendar[Calendar.YEAR]
                val month = calendar[Calendar.MONTH]
                val day = calendar[Calendar.DAY_OF_MONTH]

                var yearMonthDay: YearMonthDay
                // The shared default instance serves as the search key, so a new YearMonthDay is
                // created only for a day not yet listed.
                var index = days.indexOf(YearMonthDay.getDefault().setDate(year, month, day))
                if (index == -1) {
                    yearMonthDay = YearMonthDay(year, month, day)
                    days.add(yearMonthDay)
                } else {
                    yearMonthDay = days[index]
                }

                // Days after the day after tomorrow keep their own default name.
                when (yearMonthDay) {
                    d0 -> yearMonthDay.name = FragmentHelper.getString(R.string.kf_today_os)
                    d1 -> yearMonthDay.name = FragmentHelper.getString(R.string.kf_tomorrow_os)
                    d2 -> yearMonthDay.name = FragmentHelper.getString(R.string.kf_day_after_tomorrow_os)
                }

                val hour = calendar[Calendar.HOUR_OF_DAY]
                var hourData: Hour
                index = yearMonthDay.hours.indexOf(Hour.getDefault().setValue(hour))
                if (index == -1) {
                    hourData = Hour(hour)
                    yearMonthDay.hours.add(hourData)
                } else {
                    hourData = yearMonthDay.hours[index]
                }

                // Guards against adding a minute twice to the same hour.
                if (!hourData.minutes.contains(Minute.getDefault().setValue(minute))) {
                    hourData.minutes.add(obtainMinute(minute))
                }
            }
            calendar.add(Calendar.MINUTE, 1)
        }

        // Clears all choices, so refreshPickers has to pick new ones from the rebuilt lists.
        pendingDay = null
        selectedDay = null
        pendingHour = null
        selectedHour = null
        pendingMinute = null
        selectedMinute = null
    }

    private fun obtainMinute(value: Int): Minute {
        var minute = minutePool[value]
        if (minute == null) {
            minute = Minute(value)
            minutePool.append(value, minute)
        }
        return minute
    }

    /**
     * Rounds selectedTime up to the next 5-minute mark (10:07 becomes 10:10) and then looks up
     * that day, hour and minute. At each level it falls back to the first entry if there is no
     * match.
     */
    private fun refreshPickers() {
        calendar.timeInMillis = selectedTime * 1000L
        while (calendar[Calendar.MINUTE] % 5 != 0) {
            calendar.add(Calendar.MINUTE, 1)
        }

        val dayKey = YearMonthDay.getDefault().setDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        pendingDay = days.find { it == dayKey }
            ?: days.firstOrNull()
        selectedDay = pendingDay

        val hourKey = Hour.getDefault().setValue(calendar[Calendar.HOUR_OF_DAY])
        pendingHour = selectedDay?.hours?.find { it == hourKey }
            ?: selectedDay?.hours?.firstOrNull()
        selectedHour = pendingHour

        val minuteKey = Minute.getDefault().setValue(calendar[Calendar.MINUTE])
        pendingMinute = selectedHour?.minutes?.find { it == minuteKey }
            ?: selectedHour?.minutes?.firstOrNull()
        selectedMinute = pendingMinute

        // With no data, for example a range wholly in the past, the wheels keep whatever they
        // showed before.
        if (selectedDay == null || selectedHour == null || selectedMinute == null) {
            return
        }
        dayPicker?.apply {
            setDisplayedValuesWithIndex(days.map { it.getDisplayName() }.toTypedArray(), getDayIndex(), false)
        }
        hourPicker?.apply {
            setDisplayedValuesWithIndex(selectedDay!!.hours.map { it.getDisplayName() }.toTypedArray(), getHourIndex(), false)
        }
        minutePicker?.apply {
            setDisplayedValuesWithIndex(selectedHour!!.minutes.map { it.getDisplayName() }.toTypedArray(), getMinuteIndex(), false)
        }
    }

    /**
     * The index helpers map a missing item (-1) to 0, the first row.
     */
    private fun getDayIndex(): Int {
        return days.indexOf(selectedDay).takeIf { it >= 0 } ?: 0
    }

    private fun getHourIndex(): Int {
        return selectedDay!!.hours.indexOf(selectedHour).takeIf { it >= 0 } ?: 0
    }

    private fun getMinuteIndex(): Int {
        return selectedHour!!.minutes.indexOf(selectedMinute).takeIf { it >= 0 } ?: 0
    }

    override fun onClick(v: View?) {
        // Clicks from a null view are ignored.
        val id: Int = v?.id ?: return
        when (id) {
            R.id.dialog_close -> dismiss()
            R.id.submit_tv -> {
                // The dialog closes before the null checks, so submit always closes it even when
                // nothing is reported.
                dismiss()
                if (pendingDay == null || selectedDay == null || selectedMinute == null) {
                    return
                }
                selectionListener?.let {
                    // The submitted values also become the selected ones for later refreshes.
                    it.onTimeSelected(pendingDay!!.apply { selectedDay = this }, pendingHour!!.apply { selectedHour = this }, pendingMinute!!.apply { selectedMinute = this })
                }
            }
        }
    }

    override fun dismiss() {
        // Closes only when the fragment is attached and visible; any exception from the framework
        // dismiss is swallowed.
        if (isAdded && !isHidden) {
            runCatching { super.dismiss() }
        }
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Hook that gets the submit button before its click listener is attached.
     */
    open fun bindButton(btn: KfTextView) {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the view cache together with the view.
        clearViewCache()
    }
}
