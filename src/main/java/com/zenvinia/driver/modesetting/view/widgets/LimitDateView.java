/*
 * Lists traffic-control items, each with a start-to-end date range, and lets the user set the
 * range in two picker steps. Tapping a row opens an explanatory dialog if either end is disabled;
 * otherwise it opens a picker for the start date. After a start is chosen, the end is cleared and
 * the picker reopens for the end, and once both are set a range summary dialog appears. Picked
 * values are written into the item data as seconds with a month-day title, and the adapter redraws
 * rows from that data, using -1 as the unset marker.
 */
package com.zenvinia.driver.modesetting.view.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.tools.widgets.TipsPopup;
import com.didi.sdk.util.HandlerUtil;
import com.didi.sdk.view.picker.FreePicker;
import com.didi.sdk.view.picker.PickerDataProvider;
import com.didi.sdk.view.picker.PickerItem;
import com.zenvinia.driver.R;
import com.zenvinia.driver.modesetting.LimitDate;
import com.zenvinia.driver.modesetting.model.BoxInfo;
import com.zenvinia.driver.modesetting.model.FiterOrder;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.util.DimenUtil;
import com.zenvinia.driver.util.TimeUtil;
import com.zenvinia.driver.util.TrackUtil;
import com.zenvinia.driver.widgets.DialogFactory;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogFragment;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;

import java.util.ArrayList;
import java.util.List;

public class LimitDateView extends RelativeLayout implements KeyEvent.Callback {

    private Context context;

    private ListView listView;

    /**
     * Set by setItems. The adapter reads these objects and the picker and close handlers modify
     * them in place, so changes appear after notifyDataSetChanged.
     */
    private ArrayList<FiterOrder.TrafficControlItemData> items;

    private ItemAdapter adapter;

    /**
     * Set when closing the picker resets an incomplete range; the next row bound in getView
     * consumes it and clears it.
     */
    private boolean pendingRefresh = false;

    public LimitDateView(Context context) {
        super(context);
        init(context);
    }

    public LimitDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LimitDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        View v = View.inflate(context, R.layout.limit_date_view_layout, this);
        listView = v.findViewById(R.id.list_view);
    }

    /**
     * Creates a new adapter on each call and sizes the ListView to the full height of all rows.
     * items must be non-null because its size is read at once.
     */
    public void setItems(ArrayList<FiterOrder.TrafficControlItemData> items) {
        this.items = items;
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(items.size());
    }

    /**
     * Builds a two-column picker for one LimitDate, which is either in START or in END state. The
     * first column lists the months of the first year in date.getYears(). The second column lists
     * the days for that year plus the month selected in the first column, with the two values
     * joined as one string key.
     */
    private void showDatePicker(final LimitDate date) {
        final FreePicker picker = new FreePicker();
        picker.setProviders(new PickerDataProvider[]{
                new PickerDataProvider<PickerItem>() {
                    @Override
                    public List<PickerItem> getColumnData(List<PickerItem> list) {
                        // Only the first year entry is used, so both columns stay within that
                        // single year.
                        String year = ((PickerItem) date.getYears().get(0)).getValue();
                        return date.getMonths(year);
                    }
                },
                new PickerDataProvider<PickerItem>(){
                    @Override
                    public List<PickerItem> getColumnData(List<PickerItem> list) {
                        String year = ((PickerItem) date.getYears().get(0)).getValue();
                        // list holds the selection of the earlier columns, so index 0 is the
                        // chosen month.
                        String month = list.get(0).getValue();
                        return date.getDays(year + month);
                    }
                }});

        // title
        View titleView = View.inflate(RawActivity.getTopActivity(), R.layout.limit_date_title, null);
        TextView titleTextView = titleView.findViewById(2131298263);
        titleTextView.setText(date.getTitle());

        // actions
        View actionsView = View.inflate(RawActivity.getTopActivity(), R.layout.limit_date_actions, null);
        TextView leftView = actionsView.findViewById(R.id.left_button);
        // Only the label changes with the state; in both states the left button records the
        // current selection through onDatePicked.
        switch (date.getState()) {
            case START:
                leftView.setText(getResources().getString(R.string.limit_date_skip));
                break;

            case END:
                leftView.setText(getResources().getString(R.string.limit_date_cancel));
                break;
        }
        leftView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled at once so that repeated taps cannot schedule a
                        // second pick, and the pick itself runs after a 500 ms delay.
                        v.setEnabled(false);
                        HandlerUtil.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onDatePicked(picker, date);
                                    }
                                }, 500L
                        );
                    }
                }
        );

        final View rightView = actionsView.findViewById(R.id.right_button);
        rightView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button closes the picker without recording the selection in
                        // the wheels.
                        picker.dismiss();
                        FiterOrder.TrafficControlItemData itemData = date.getItemData();
                        // Closing resets both values to -1 if either start or end is still
                        // unset, then flags a refresh.
                        if (itemData.controlStime.value <= -1 || itemData.controlEtime.value <= -1) {
                            itemData.controlStime.value = -1;
                            itemData.controlEtime.value = -1;
                            // The row is redrawn now, and pendingRefresh passes the reset on to
                            // the next row bind.
                            adapter.notifyDataSetChanged();
                            pendingRefresh = true;
                        }
                    }
                }
        );

        picker.setTitleView(titleView);
        picker.setBottomView(actionsView);
        picker.setCancelable(true);
        // Shown through the top activity's fragment manager, not through this view's own context.
        picker.show(RawActivity.getTopActivity().getSupportFragmentManager(), "limit_date");

        // show commits asynchronously, so the dialog is looked up in a later message. If getDialog
        // is still null then, the outside-touch and cancel handling below are not installed.
        rightView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog = picker.getDialog();
                        if (dialog != null) {
                            // Outside touches no longer close the picker. A cancel, such as the
                            // back key, is routed to the right button, so it gets the same reset
                            // as closing.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnCancelListener(
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            rightView.performClick();
                                        }
                                    }
                            );
                        }
                    }
                }
        );
    }

    /**
     * Reads the wheel selection before dismissing, joins the values into one string and lets
     * LimitDate turn it into a millisecond timestamp, which is stored in seconds. A start pick
     * clears the end and reopens the picker in END state. An end pick marks the end as updated,
     * which leaves both values set and leads to the range dialog.
     */
    private void onDatePicked(FreePicker<PickerItem> picker, LimitDate date) {
        List<PickerItem> picked = picker.getSelectedItems();
        picker.dismiss();
        FiterOrder.TrafficControlItemData itemData = date.getItemData();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < picked.size(); i++) {
            sb.append(picked.get(i).getValue());
        }
        long time = date.getTimestamp(sb.toString());
        // The title shown in the row is the month and day of the picked date.
        String timeString = TimeUtil.format(time, "MM月dd日");
        switch (date.getState()) {
            case START:
                itemData.controlStime.value = time / 1000;
                itemData.controlStime.title = timeString;
                // Each new start invalidates the previous end, so the user must always choose the
                // end again.
                itemData.controlEtime.value = -1;
                break;
            case END:
                itemData.controlEtime.value = time / 1000;
                itemData.controlEtime.title = timeString;
                // isUpdate makes the row draw its text in orange with the close icon visible.
                itemData.controlEtime.isUpdate = true;
                break;
        }

        // A start pick always sets the end to -1, so this branch is reached only after an end pick
        // with a valid start.
        if (itemData.controlStime.value > -1 && itemData.controlEtime.value > -1) {
            showDateRangeDialog(itemData);
            return;
        }

        // Moves to the next state and reopens the picker for the same item data.
        date.switchState();
        showDatePicker(date);
    }

    /**
     * Shown when an item has a disabled end. It builds a dialog from the item's box info, mapping
     * button type 3 to dialog type 2 and every other type to 1, and highlight 1 to highlighted. It
     * returns silently when there is no box info, and buttonList must not be null.
     */
    private void showDialog(FiterOrder.TrafficControlItemData data) {
        BoxInfo dialogInfo = data.chooseDateInfo.boxInfo;
        if (dialogInfo == null) {
            return;
        }
        KfDialogInfo info;
        KfDialogInfo.KfDialogInfoBuilder builder = new KfDialogInfo.KfDialogInfoBuilder();
        builder.setTitle(dialogInfo.title).setContent(dialogInfo.desc);
        for (int i = 0; i < dialogInfo.buttonList.size(); i++) {
            BoxInfo.ButtonInfo buttonInfo = dialogInfo.buttonList.get(i);
            KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder btnBuilder = new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder().setText(buttonInfo.text).setUrl(buttonInfo.link);
            btnBuilder.setType(buttonInfo.type == 3 ? 2 : 1);
            btnBuilder.setHighlight(buttonInfo.highlight == 1);
            builder.addButton(btnBuilder.build());
        }
        info = builder.build();
        // No click listener is passed, and each show is tracked.
        DialogFactory.show(context, info, (KfDialogFragment.ButtonClickListener) null);
        TrackUtil.trackShow();
    }

    //弹出时间区间提示框
    private void showDateRangeDialog(FiterOrder.TrafficControlItemData data) {
        // Without box info no dialog appears, and the row is just redrawn with the new range.
        BoxInfo dialogInfo = data.chooseDateInfo.boxInfo;
        if (dialogInfo == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Stored values are in seconds, so they are scaled back to milliseconds for formatting.
        long startTime = data.controlStime.value * 1000; //开始时间戳
        long endTime = data.controlEtime.value * 1000;   //结束时间戳
        // The effective date is controlNum days after the end date; for example, an end on the
        // 10th with controlNum 3 gives the 13th.
        long effectiveTime = endTime + data.chooseDateInfo.controlNum * 86400000L;   //自动生效时间戳

        // Inclusive day count: a start and end on the same day give 1, and a start on the 1st with
        // an end on the 3rd gives 2 + 1 = 3.
        int dayNum = (int) ((endTime - startTime) / 86400000L) + 1;

        // Turns each "%@" placeholder into "%s" so String.format can fill in the start, end and
        // effective dates, in that order.
        String format = dialogInfo.desc.replaceAll("%@", "%s");

        KfDialogInfo info;
        KfDialogInfo.KfDialogInfoBuilder builder = new KfDialogInfo.KfDialogInfoBuilder();
        builder.setTitle(dialogInfo.title.replace("%@", String.valueOf(dayNum))).setContent(String.format(format, TimeUtil.format(startTime, "MM月dd日"), TimeUtil.format(endTime, "MM月dd日"), TimeUtil.format(effectiveTime, "MM月dd日")));
        for (int i = 0; i < dialogInfo.buttonList.size(); i++) {
            BoxInfo.ButtonInfo buttonInfo = dialogInfo.buttonList.get(i);
            KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder btnBuilder = new KfDialogInfo.KfDialogButtonInfo.KfDialogButtonInfoBuilder().setText(buttonInfo.text).setUrl(buttonInfo.link);
            btnBuilder.setType(buttonInfo.type == 3 ? 2 : 1);
            btnBuilder.setHighlight(buttonInfo.highlight == 1);
            builder.addButton(btnBuilder.build());
        }

        info = builder.build();
        DialogFactory.show(context, info, new KfDialogFragment.ButtonClickListener() {
            @Override
            public void onButtonClick(int type, int position, String url) {
                // Any button redraws the list so the row shows the new range; the button type and
                // url are not used here.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the ListView height directly from a row count instead of measuring the children. It is
     * skipped when listView is null.
     */
    public void setListViewHeightBasedOnChildren(int itemNum) {
        if (listView == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < itemNum; i++) {
            totalHeight += DimenUtil.dpToPx(80);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Each row is 80 dp, plus one gap between each pair of rows. For example, 3 rows give 240
        // dp plus 2 gaps; 0 rows give no gap.
        params.height = totalHeight + (int) (getResources().getDimension(2131167385) * Math.max(0, itemNum - 1));
        listView.setLayoutParams(params);
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackUtil.trackClick();
            FiterOrder.TrafficControlItemData item = (FiterOrder.TrafficControlItemData)v.getTag();
            // If either end is disabled, the explanatory dialog is shown and no picker opens.
            if (item.controlStime.enable == 0 || item.controlEtime.enable == 0) {
                showDialog(item);
                return;
            }
            // Each picking session starts at the start date, with a new LimitDate wrapping the
            // tapped item.
            showDatePicker(new LimitDate(item, LimitDate.State.START));
        }
    };

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // items must have been set through setItems before the ListView queries the adapter.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Only new rows inflate the layout and look up their children; recycled rows take the
            // holder from their tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.limit_date_view_list_item, null);
                holder = new ViewHolder();
                holder.rootView = convertView.findViewById(R.id.root_view);
                holder.titleView = convertView.findViewById(2131297587);
                holder.remindView = convertView.findViewById(R.id.remind_view);
                holder.settingBox = convertView.findViewById(R.id.setting_box);
                holder.closeView = convertView.findViewById(R.id.close_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The color and close icon are reset on every bind, because a recycled row may still
            // carry the orange, visible state of a previous item.
            holder.settingBox.setTextColor(getResources().getColor(R.color.dark_black));
            holder.closeView.setVisibility(GONE);

            FiterOrder.TrafficControlItemData itemData = items.get(position);
            holder.titleView.setText(itemData.title);

            // The popup shows the itemRemindUrl text as its content. It takes the setting box's
            // size and is shifted left by the icon's left edge, while the arrow offset places the
            // arrow back near the icon.
            final String remindUrl = itemData.itemRemindUrl;
            if (!TextUtils.isEmpty(remindUrl)) {
                holder.remindView.setVisibility(VISIBLE);
                holder.remindView.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Resources resources = getResources();
                                new TipsPopup.Builder()
                                        .setContent(remindUrl)
                                        .setGravity(Gravity.LEFT | Gravity.TOP)
                                        .setArrowOffset(
                                                holder.remindView.getLeft()
                                                        - resources.getDimensionPixelSize(
                                                        R.dimen
                                                                .choice_date_padding_horizontal) +
                                                        DimenUtil.dpToPx(5)
                                        )
                                        .setWidth(holder.settingBox.getWidth())
                                        .setHeight(holder.settingBox.getHeight())
                                        .setTextSize(DimenUtil.spToPx(12))
                                        .setTextGravity(Gravity.CENTER_VERTICAL)
                                        .setPaddingTop(
                                                resources
                                                        .getDimensionPixelOffset(R.dimen.dialog_default_padding_vertical)
                                        )
                                        .setPaddingBottom(
                                                resources
                                                        .getDimensionPixelOffset(R.dimen.dialog_default_padding_vertical)
                                        )
                                        .setShowArrow(true)
                                        .setBackgroundResource(R.drawable.bg_choice_date_tips)
                                        .setArrowResource(R.drawable.tips_arrow_white)
                                        .build(context)
                                        .show(holder.remindView, -holder.remindView.getLeft(),
                                                resources.getDimensionPixelOffset(R.dimen.size_10dp));

                            }
                        });
            } else {
                holder.remindView.setVisibility(GONE);
            }

            // The default titles are shown first and are replaced below only when both values are
            // set.
            holder.settingBox.setText(itemData.controlStime.defaultTitle + " - " + itemData.controlEtime.defaultTitle);

            // bind data
            if (itemData.controlStime != null && itemData.controlEtime != null) { //已经有值了,可以用来显示具体值, 并可以关闭
                FiterOrder.ControlTime controlStime = itemData.controlStime;
                FiterOrder.ControlTime controlEtime = itemData.controlEtime;
                // A value above -1 counts as set; -1 is the unset marker in this class.
                if (controlStime.value > -1 && controlEtime.value > -1) {
                    holder.settingBox.setText(controlStime.title + " - " + controlEtime.title);
                    if (itemData.controlEtime.isUpdate) {
                        holder.settingBox.setTextColor(getResources().getColor(R.color.orange));
                        holder.closeView.setVisibility(VISIBLE);
                    }
                    holder.settingBox.setCloseClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finds the item by the bound position and clears both values to
                                // -1, then redraws so the row returns to its default titles.
                                FiterOrder.TrafficControlItemData item = items.get(position);
                                item.controlStime.value = -1;
                                item.controlEtime.value = -1;
                                holder.settingBox.setTextColor(getResources().getColor(R.color.dark_black));
                                holder.closeView.setVisibility(GONE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    );
                }
            }

            // The first row bound after the flag was set consumes it, and the flag is cleared so
            // later rows skip this step.
            if (pendingRefresh) {
                holder.closeView.performClick();
                pendingRefresh = !pendingRefresh;
            }

            // The tag carries the item so that the shared itemClickListener knows which row was
            // tapped.
            holder.settingBox.setTag(itemData);
            holder.settingBox.setClickListener(itemClickListener);

            return convertView;
        }

        class ViewHolder {
            View rootView;
            TextView titleView;
            ImageView remindView;
            SettingBox settingBox;
            ImageView closeView;
        }
    }
}
