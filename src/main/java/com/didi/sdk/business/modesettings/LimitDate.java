/*
 * Turns a server-given range of selectable days into the year, month and day lists a date picker
 * shows, plus a lookup from each day label back to its millisecond timestamp. The constructor
 * reads the range in seconds from chooseDateInfo.canChooseDate, sets the title for the START or
 * END side and fills the lists through buildDates. switchState flips the side and rebuilds the
 * lists around the other side's control time, capped at controlNum days. The getters hand out the
 * field lists themselves, so a later switchState clears and refills lists that callers already
 * hold.
 */
package com.didi.sdk.business.modesettings;

import com.didi.sdk.view.picker.PickerItem;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.modesettings.model.FiterOrder;
import java.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LimitDate {

    public enum State {
        START,
        END
    }

    private String title;
    private long minTime;
    private long maxTime;
    private State state;
    private FiterOrder.TrafficControlItemData itemData;
    /**
     * The starting -1 leaves the first build without a day cap; switchState replaces it with
     * chooseDateInfo.controlNum, and from then on every rebuild stops after that many days.
     */
    private int controlNum = -1;

    private ArrayList<PickerItem> years = new ArrayList<>();
    /**
     * Keyed by year text; each list holds that year's month items in first-seen order.
     */
    private HashMap<String, ArrayList<PickerItem>> monthsByYear = new HashMap<>();
    /**
     * Keyed by year text followed by month text, both with their suffix characters; day items are
     * appended in loop order with no duplicate check.
     */
    private HashMap<String, ArrayList<PickerItem>> daysByYearMonth = new HashMap<>();
    /**
     * Keyed by the label from formatDay, which has no year; one build covers at most 100
     * consecutive days, so labels within a build stay distinct.
     */
    private HashMap<String, Long> timestampByDate = new HashMap<>();

    /**
     * With null data or a missing chooseDateInfo or canChooseDate, it returns with every field at
     * its default, so state and itemData stay null. With fewer than two range values, state and
     * itemData are set but the title stays null and the lists stay empty.
     */
    public LimitDate(FiterOrder.TrafficControlItemData d, State s) {
        if (d == null || d.chooseDateInfo == null ||
            d.chooseDateInfo.canChooseDate == null) {
            return;
        }
        itemData = d;
        state = s;
        long[] canChooseDate = itemData.chooseDateInfo.canChooseDate;
        if (canChooseDate.length < 2) {
            return;
        }

        initTitle();

        // The range arrives in seconds; for example, 10 becomes 10000 ms.
        minTime = canChooseDate[0] * 1000L;
        maxTime = canChooseDate[1] * 1000L;
        buildDates(minTime, maxTime);
    }

    private void initTitle() {
        switch (state) {
            case START:
                title = AppContextProvider.getInstance().getContext().getString(R.string.ttd_title_limit_date_start);
                break;
            case END:
                title = AppContextProvider.getInstance().getContext().getString(R.string.ttd_title_limit_date_end);
                break;
        }
    }

    /**
     * Steps day by day from start, adding 86,400,000 ms each time, for at most 100 days, and files
     * each day under its year and month. It stops on the day whose label matches end's label, or
     * after controlNum days once controlNum is positive. Start's time of day carries into every
     * step, so all stored timestamps share it.
     */
    private void buildDates(long start, long end) {
        // Clearing first keeps entries from an earlier range out of the rebuilt lists.
        clearData();
        String maxDate = formatDay(end);
        for (int i = 0; i < 100; i ++) {
            long time = start + i * 24 * 3600 * 1000L;
            String date = formatDay(time);
            timestampByDate.put(date, time);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            PickerItem year = new PickerItem(calendar.get(Calendar.YEAR) + "年");
            PickerItem month = new PickerItem((calendar.get(Calendar.MONTH) + 1) + "月");
            PickerItem day = new PickerItem(calendar.get(Calendar.DAY_OF_MONTH) + "日");
            if (!years.contains(year)) {
                years.add(year);
            }

            if (monthsByYear.containsKey(year.getText())) {
                ArrayList<PickerItem> months = monthsByYear.get(year.getText());
                if (!months.contains(month)) {
                    months.add(month);
                }
            }else {
                ArrayList<PickerItem> months = new ArrayList<>();
                months.add(month);
                monthsByYear.put(year.getText(), months);
            }

            String yearMonth = year.getText() + month.getText();
            if (daysByYearMonth.containsKey(yearMonth)) {
                daysByYearMonth.get(yearMonth).add(day);
            }else {
                ArrayList<PickerItem> days = new ArrayList<>();
                days.add(day);
                daysByYearMonth.put(yearMonth, days);
            }

            // Checked after the day is stored, so the end day itself is included.
            if (date.equals(maxDate)) {
                break;
            }
            // With controlNum 5 the loop breaks after i = 4, giving five days.
            if (controlNum > 0 && i + 1 >= controlNum) {
                break;
            }
        }
    }

    /**
     * Needs the constructor to have stored itemData with chooseDateInfo, controlStime and
     * controlEtime all non-null; the controlNum read here stays in effect for every later build.
     */
    public void switchState() {
        state = State.START == state ? State.END : State.START;
        initTitle();

        long start = 0;
        long end = 0;
        controlNum = itemData.chooseDateInfo.controlNum;
        switch (state) {
            case START:
                // When picking a start day, the window ends at the chosen end time and reaches
                // controlNum - 1 days back. For example, controlNum 5 gives end minus 4 ×
                // 86,400,000 ms, raised to minTime if it falls below.
                end = itemData.controlEtime.value * 1000L;
                start = end - (controlNum - 1) * 86400000L;
                if (start < minTime) {
                    start = minTime;
                }
                break;
            case END:
                // When picking an end day, the window runs forward from the chosen start time and
                // is lowered to maxTime if it goes past.
                start = itemData.controlStime.value * 1000L;
                end = start + (controlNum - 1) * 86400000L;
                if (end > maxTime) {
                    end = maxTime;
                }
                break;
        }
        buildDates(start, end);
    }

    private void clearData() {
        years.clear();
        monthsByYear.clear();
        daysByYearMonth.clear();
        timestampByDate.clear();
    }

    public ArrayList<PickerItem> getYears() {
        return years;
    }

    public ArrayList<PickerItem> getMonths(String year) {
        return monthsByYear.get(year);
    }

    public ArrayList<PickerItem> getDays(String yearMonth) {
        return daysByYearMonth.get(yearMonth);
    }

    /**
     * A label missing from the map yields null, and unboxing that null throws
     * NullPointerException.
     */
    public long getTimestamp(String date) {
        return timestampByDate.get(date);
    }

    public String getTitle() {
        return title;
    }

    public State getState() {
        return state;
    }

    public FiterOrder.TrafficControlItemData getItemData() {
        return itemData;
    }

    /**
     * Builds a new formatter on each call; the label holds month and day only, in the default time
     * zone.
     */
    private static String formatDay(long millis) {
        return new SimpleDateFormat("M月d日", java.util.Locale.CHINA).format(new java.util.Date(millis));
    }
}
