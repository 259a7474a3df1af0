/*
 * Shows a list of traffic-control rows, each displaying a start–end date range, and lets the user
 * pick that range through a two-step picker flow. A row tap goes through itemClickListener: if
 * either end is disabled, a server-supplied notice box is shown; otherwise showDatePicker opens
 * for the start date. onDatePicked writes the chosen day into the row's data, then either reopens
 * the picker for the other end or, once both ends hold values, shows the range summary dialog. The
 * row data objects in items are changed in place and shared by the adapter, the picker callbacks
 * and the dialogs, and getView redraws from them after notifyDataSetChanged. The needsRefresh flag
 * carries a reset request from the picker's OK button into the next bound row.
 */
package com.didi.sdk.business.modesettings.view.widgets;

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

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.modesettings.LimitDate;
import com.didi.sdk.business.modesettings.ModeSettingsKt;
import com.didi.sdk.business.modesettings.OrderFilterTracker;
import com.didi.sdk.business.modesettings.model.BoxInfo;
import com.didi.sdk.business.modesettings.model.FiterOrder;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.TimeUtilsKt;
import com.didi.sdk.tools.widgets.BubblePopup;
import com.didi.sdk.util.DelayedTaskUtils;
import com.didi.sdk.view.picker.ColumnProvider;
import com.didi.sdk.view.picker.FreePicker;
import com.didi.sdk.view.picker.PickerItem;

import java.util.ArrayList;
import java.util.List;

public class LimitDateView extends RelativeLayout implements KeyEvent.Callback {
    private ListView listView;
    private DateAdapter adapter;
    /**
     * Context from construction, used to inflate rows and to show both notice dialogs; the picker
     * views are inflated against the top activity instead.
     */
    private Context context;
    /**
     * Held by reference from setItems, so the date fields written by the picker and the close
     * button change the caller's objects directly.
     */
    private ArrayList<FiterOrder.TrafficControlItemData> items;
    /**
     * Set by the picker's OK handler after it clears a half-chosen range; getView consumes it once
     * by clicking the bound row's close view and then flips it back to false.
     */
    private boolean needsRefresh = false;
    /**
     * One listener shared by all rows, which finds the row's data in the tag set by getView. An
     * enable flag of 0 on either end blocks picking and shows the notice box instead; otherwise
     * picking always begins with the start date.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tracked before the branch, so blocked taps are counted as well as valid ones.
            OrderFilterTracker.trackDateInput();
            FiterOrder.TrafficControlItemData data = (FiterOrder.TrafficControlItemData) view.getTag();
            if (data.controlStime.enable == 0 || data.controlEtime.enable == 0) {
                showChooseDateBox(data);
            } else {
                showDatePicker(new LimitDate(data, LimitDate.State.START));
            }
        }
    };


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

    /**
     * All three constructors end here; the layout is inflated with this view as its parent, and
     * only the list is kept.
     */
    private void init(Context context) {
        this.context = context;
        View root = inflate(context, R.layout.fix_ly_selecting_box_date, this);
        listView = root.findViewById(R.id.date_list);
    }

    /**
     * Builds a new adapter on each call and sets the list height from the row count rather than
     * letting the list measure itself. A null list throws at size().
     */
    public void setItems(ArrayList<FiterOrder.TrafficControlItemData> trafficControlList) {
        items = trafficControlList;
        adapter = new DateAdapter();
        listView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(trafficControlList.size());
    }

    /**
     * Builds a two-column picker with months and days for one end of the range. Both columns take
     * the year from the first entry of getYears, so only that year is offered. The day column is
     * recomputed from the chosen month, with year and month joined into one string for getDays.
     */
    private void showDatePicker(final LimitDate date) {
        final FreePicker picker = new FreePicker();
        picker.setColumnProviders(new ColumnProvider[]{new ColumnProvider<PickerItem>() {
            @Override
            public List<PickerItem> provide(List<PickerItem> selectedItems) {
                String year = date.getYears().get(0).getValue();
                return date.getMonths(year);
            }
        }, new ColumnProvider<PickerItem>() {
            @Override
            public List<PickerItem> provide(List<PickerItem> selectedItems) {
                String year = date.getYears().get(0).getValue();
                // Index 0 is read as the value chosen in the month column.
                String month = selectedItems.get(0).getValue();
                return date.getDays(year + month);
            }
        }});
        View title = View.inflate(BaseRawActivity.getTopActivity(), R.layout.fix_dialog_picker_time_title, null);
        TextView header = title.findViewById(R.id.tv_title);
        header.setText(date.getTitle());

        View action = View.inflate(BaseRawActivity.getTopActivity(), R.layout.fix_dialog_picker_time_action, null);
        TextView tvText = action.findViewById(R.id.tv_action_text);
        // The action text names the next step: on the start date it leads to the end date, and on
        // the end date it leads back to the start.
        switch (date.getState()) {
            case START:
                tvText.setText(getResources().getString(R.string.fix_to_end_date));
                break;

            case END:
                tvText.setText(getResources().getString(R.string.fix_to_start_date));
                break;

            default:
                break;
        }

        tvText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeat taps during the 500 ms wait before
                // onDatePicked reads the selection. Each picker has its own action view, so a
                // reopened picker starts with an enabled button.
                v.setEnabled(false);
                DelayedTaskUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDatePicked(picker, date);
                    }
                }, 500L);
            }

        });
        final View btnOK = action.findViewById(R.id.btn_ok);
        // Dismisses the picker. The data is touched only when at least one end has no value: both
        // are then set to -1 and the next bound row gets the close click in getView.
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.dismiss();
                FiterOrder.TrafficControlItemData data = date.getItemData();
                if (data.controlStime.value > -1
                        && data.controlEtime.value > -1) {
                    return;
                }
                data.controlStime.value = -1;
                data.controlEtime.value = -1;
                adapter.notifyDataSetChanged();
                needsRefresh = true;
            }

        });

        picker.setTitleView(title);
        picker.setActionView(action);
        picker.setCancelable(true);
        picker.show(BaseRawActivity.getTopActivity().getSupportFragmentManager(), "limit_date");
        // Posted so it runs after show, when the fragment's dialog may exist; if the dialog is
        // still null, the outside-touch and cancel behaviour are left unchanged.
        btnOK.post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = picker.getDialog();
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                    // Cancelling the picker is handled like pressing OK.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            btnOK.performClick();
                        }
                    });
                }
            }
        });
    }

    /**
     * Joins the selected values (month, then day) into one string, turns it into a millisecond
     * timestamp through LimitDate and stores it in seconds. Picking a start clears the end to -1,
     * so an end must be picked next. Picking an end sets isUpdate, which getView shows as a red
     * range with its close view.
     */
    private void onDatePicked(FreePicker<PickerItem> picker, LimitDate date) {
        List<PickerItem> datas = picker.getSelectedItems();
        picker.dismiss();

        final FiterOrder.TrafficControlItemData data = date.getItemData();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < datas.size(); i++) {
            sb.append(datas.get(i).getValue());
        }

        long time = date.getTimestamp(sb.toString());
        String text = TimeUtilsKt.formatTime(time, "MM月dd日");
        switch (date.getState()) {
            case START:
                // The data holds seconds; showDateRangeDialog multiplies by 1000 to get back to
                // milliseconds.
                data.controlStime.value = time / 1000;
                data.controlStime.title = text;
                data.controlEtime.value = -1;
                break;

            case END:
                data.controlEtime.value = time / 1000;
                data.controlEtime.title = text;
                data.controlEtime.isUpdate = true;
                break;

            default:
                break;
        }
        // After a start pick the end is -1, so the flow always moves on to the end picker. After
        // an end pick, the range dialog appears only if a start is also set; otherwise the same
        // LimitDate switches state and the start picker reopens.
        if (data.controlStime.value > -1
                && data.controlEtime.value > -1) {
            showDateRangeDialog(data);
        } else {
            date.switchState();
            showDatePicker(date);
        }

    }


    /**
     * Shows the box for a row whose dates can't be picked, and shows or tracks nothing when
     * boxInfo is null. Button type 3 maps to dialog type 2 and every other type to 1; highlight 1
     * turns the highlight on.
     */
    private void showChooseDateBox(final FiterOrder.TrafficControlItemData data) {
        BoxInfo box = data.chooseDateInfo.boxInfo;
        if (box == null) {
            return;
        }
        DialogServiceProvider.DialogInfo.DialogInfoBuilder dialog = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(box.title).setContent(box.desc);
        for (int i = 0; i < box.buttonList.size(); i++) {
            BoxInfo.ButtonInfo button = box.buttonList.get(i);
            dialog.addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder().setText(button.text)
                          .setLink(button.link)
                          .setType(button.type == 3 ? 2 : 1)
                          .setHighlight(button.highlight == 1 ? true : false)
                          .build());
        }
        ModeSettingsKt.showDialog(context, dialog.build());
        OrderFilterTracker.trackInvalidDateInput();
    }

    /**
     * Fills the box text with the chosen range; without a box the list is only redrawn. The
     * buttons are mapped the same way as in showChooseDateBox.
     */
    private void showDateRangeDialog(FiterOrder.TrafficControlItemData data) {
        BoxInfo box = data.chooseDateInfo.boxInfo;
        if (box == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        String title = box.title;
        String desc = box.desc;

        long startTime = data.controlStime.value * 1000;
        long endTime = data.controlEtime.value * 1000;
        // The date controlNum whole days after the end; the 24L factor keeps the product in long
        // arithmetic.
        long afterEndTime = endTime + data.chooseDateInfo.controlNum * (24L * 60 * 60 * 1000);
        // Whole days between the ends plus one, so the count is inclusive. Example: a start at
        // midnight and an end two days later give 2 + 1 = 3, and a same-day range gives 1. Any
        // partial day is dropped by the integer division.
        int days = (int) (((endTime - startTime) / (24 * 60 * 60 * 1000)) + 1);
        title = title.replace("%@", String.valueOf(days));
        // In order, the markers become start, end and the date after the end. With fewer than
        // three markers the extra dates are ignored; with more, String.format throws.
        desc = desc.replaceAll("%@", "%s");
        desc = String.format(desc, TimeUtilsKt.formatTime(startTime, "MM月dd日"), TimeUtilsKt.formatTime(endTime, "MM月dd日"), TimeUtilsKt.formatTime(afterEndTime, "MM月dd日"));

        DialogServiceProvider.DialogInfo.DialogInfoBuilder dialog = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(title).setContent(desc);
        for (int i = 0; i < box.buttonList.size(); i++) {
            BoxInfo.ButtonInfo button = box.buttonList.get(i);
            dialog.addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder().setText(button.text)
                          .setLink(button.link)
                          .setType(button.type == 3 ? 2 : 1)
                          .setHighlight(button.highlight == 1 ? true : false)
                          .build());
        }
        // Whichever button is chosen, the callback only redraws the list so the row shows the new
        // range.
        ModeSettingsKt.showDialogWithCallback(context, dialog.build(), (requestType, resultCode, result) -> onDialogResult(requestType, resultCode, result));
    }

    private void onDialogResult(int requestType, int resultCode, String result) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the height to 80 dp per row plus one divider between each pair of rows. Example: 3 rows
     * give 3 × 80 dp in pixels plus 2 divider heights. A missing list leaves the height unchanged.
     */
    public void setListViewHeightBasedOnChildren(int listSize) {
        if (listView == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listSize; i++) {
            totalHeight += DimenUtil.dpToPx(80);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (int) (getResources().getDimension(R.dimen.fix_margin_divider)
                                                   * (listSize - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Reads items directly, so setItems must have stored a list before the list asks for a count.
     */
    private class DateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            final DateViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.fix_ly_selecting_box_date_item, null);
                holder = new DateViewHolder();
                holder.container = convertView.findViewById(R.id.ll_item);
                holder.titleView = convertView.findViewById(R.id.tv_item_title);
                holder.remindView = convertView.findViewById(R.id.iv_item_remind);
                holder.settingBox = convertView.findViewById(R.id.setting_box);
                holder.closeView = convertView.findViewById(R.id.setting_box_close);
                convertView.setTag(holder);
            } else {
                holder = (DateViewHolder) convertView.getTag();
            }

            holder.settingBox.setTextColor(getResources().getColor(R.color.fix_txt_color_gray));
            holder.closeView.setVisibility(View.GONE);

            FiterOrder.TrafficControlItemData data = items.get(position);
            holder.titleView.setText(data.title);

            final String remindUrl = data.itemRemindUrl;
            if (!TextUtils.isEmpty(remindUrl)) {
                holder.remindView.setVisibility(View.VISIBLE);
                holder.remindView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Resources res = getResources();
                        new BubblePopup.BubblePopupBuilder().setText(remindUrl).setGravity(Gravity.TOP | Gravity.LEFT
                                ).setArrowOffset(
                                holder.remindView.getLeft() - res.getDimensionPixelSize(
                                        R.dimen.fix_padding_normal)
                                        + DimenUtil.dpToPx(5)
                        ).setAnchorWidth(
                                        holder.settingBox.getWidth())
                                .setAnchorHeight(holder.settingBox.getHeight())
                                .setTextSize(DimenUtil.spToPx(12))
                                .setTextGravity(Gravity.CENTER_VERTICAL)
                                .setPaddingHorizontal(res.getDimensionPixelOffset(R.dimen.fix_padding_bubble_text))
                                .setPaddingVertical(res.getDimensionPixelOffset(R.dimen.fix_padding_bubble_text))
                                .setOutsideTouchable(true)
                                .setBackgroundResource(R.drawable.fix_shape_bubble)
                                .setArrowResource(R.drawable.fix_ic_bubble_tip_top).build(context)
                                .show(holder.remindView,
                                        -1 * (holder.remindView.getLeft()),
                                        res.getDimensionPixelOffset(R.dimen.fix_margin_bubble_y));
                    }
                });
            } else {
                holder.remindView.setVisibility(View.GONE);
            }

            // Default titles come first and are replaced by the chosen titles only when both ends
            // hold values.
            holder.settingBox.setText(data.controlStime.defaultTitle + " - " + data.controlEtime.defaultTitle);
            if (data.controlStime != null && data.controlEtime != null
                    && data.controlStime.value > -1
                    && data.controlEtime.value > -1) {
                holder.settingBox.setText(data.controlStime.title + " - " + data.controlEtime.title);
                // Only an end picked through onDatePicked is marked this way.
                if (data.controlEtime.isUpdate) {
                    holder.settingBox.setTextColor(getResources().getColor(R.color.fix_color_red));
                    holder.closeView.setVisibility(View.VISIBLE);
                }

                // The row is fetched from items again at click time by the position captured at
                // bind time. Both ends go back to -1, and the redraw shows the default titles.
                holder.settingBox.setCloseClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FiterOrder.TrafficControlItemData data = items.get(position);
                        data.controlStime.value = -1;
                        data.controlEtime.value = -1;
                        holder.settingBox.setTextColor(getResources().getColor(R.color.fix_txt_color_gray));
                        holder.closeView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                });
            }
            // Carries out the OK button's pending reset by clicking this row's close view, then
            // clears the flag so only one bind is affected.
            if (needsRefresh) {
                holder.closeView.performClick();
                needsRefresh = !needsRefresh;
            }
            // The tag carries the data object to itemClickListener.
            holder.settingBox.setTag(data);
            holder.settingBox.setClickListener(itemClickListener);

            return convertView;
        }

        /**
         * The views are looked up once per inflated row and reused when the row is bound again.
         */
        class DateViewHolder {
            View container;
            TextView titleView;
            ImageView remindView;
            SettingBox settingBox;
            ImageView closeView;
        }
    }
}
