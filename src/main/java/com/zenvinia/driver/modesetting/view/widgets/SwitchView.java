/*
 * Shows a list of on/off settings as a ListView whose height is set to fit every row, and hides
 * itself when there is nothing to show. setSwitches keeps the list, installs a new adapter and
 * sets the list height from the row and divider dimensions. The adapter binds each Switch to a row
 * with a title, an optional tip icon and a toggle image. Tapping the toggle flips that Switch's
 * buttonValue in place, speaks the matching TTS text, redraws the rows and records a tracking
 * event. If the Switch has box info whose opportunity equals the value before the flip, a dialog
 * built from that box is shown first.
 */
package com.zenvinia.driver.modesetting.view.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.didi.sdk.foundation.tts.TtsManager;
import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.TipsPopup;
import com.zenvinia.driver.R;
import com.zenvinia.driver.modesetting.model.BoxInfo;
import com.zenvinia.driver.modesetting.model.Switch;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.util.DimenUtil;
import com.zenvinia.driver.util.TrackUtil;
import com.zenvinia.driver.widgets.dialog.normal.KfDialogInfo;
import com.zenvinia.driver.widgets.DialogFactory;

import java.util.List;

public class SwitchView extends RelativeLayout {

    /**
     * Kept so the adapter can inflate rows and build tip popups with the same context the view was
     * created with.
     */
    private Context context;
    private ListView listView;
    /**
     * The caller's own list, not a copy, so toggling a row changes the Switch objects the caller
     * holds.
     */
    private List<Switch> switches;

    public SwitchView(Context context) {
        super(context);

        init(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * All three constructors end here. Inflating with this as the root attaches the layout to the
     * view, which is why the list can be found inside the returned view.
     */
    private void init(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.mode_setting_switch_view, this);
        listView = (ListView) view.findViewById(R.id.list);
    }

    /**
     * A null or empty list only hides the view and keeps the previous switches and adapter.
     * Otherwise each call replaces the adapter and recomputes the height.
     */
    public void setSwitches(List<Switch> switches) {
        if (switches == null || switches.isEmpty()) {
            setVisibility(GONE);
        } else {
            this.switches = switches;
            setVisibility(VISIBLE);
            SwitchAdapter adapter = new SwitchAdapter();
            listView.setAdapter(adapter);
            // The height is set from the row count because the list is meant to show all rows at
            // once rather than scroll.
            setListViewHeightBasedOnChildren(this.switches.size());
        }
    }


    /**
     * Builds a cancelable dialog from the box's title and description, with one button per
     * buttonList entry in list order. A button is highlighted only when its highlight is 1. The
     * dialog is shown on whatever activity RawActivity reports as current.
     */
    private void showBoxDialog(BoxInfo box){
        KfDialogInfo.Builder infoBuilder = new KfDialogInfo.Builder()
            .setTitle(box.title)
            .setContent(box.desc)
            .setCancelable(true);
        for (int i = 0; i < box.buttonList.size(); i++){
            BoxInfo.ButtonInfo buttonInfo = box.buttonList.get(i);
            KfDialogInfo.KfDialogButtonInfo  buttonInfoPositive = new KfDialogInfo.KfDialogButtonInfo.Builder()
                .setText(buttonInfo.text)
                .setUrl(buttonInfo.link)
                .setType(2)
                .setHighlight(buttonInfo.highlight == 1)
                .build();
            infoBuilder.addButton(buttonInfoPositive);
        }
        KfDialogInfo dialogInfo = infoBuilder.build();
        DialogFactory.show(RawActivity.getCurrentActivity(), dialogInfo);
    }

    /**
     * 根据条目数量、条目高度和间隔高度重新计算ListView的高度
     *
     * @param count
     */
    public void setListViewHeightBasedOnChildren(int count) {
        // Without a list there are no layout params to change, so the call does nothing.
        if (listView == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            // The compound += truncates the float to int at every step. For example, a 48.5px row
            // height summed three times gives 48, 96, 144 rather than 145.5.
            totalHeight += getResources().getDimension(R.dimen.mode_setting_switch_item_height);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count - 1 gaps between count rows. With rows of 48px, a 1px divider and 3
        // rows, the height is 144 + 2 = 146.
        params.height = totalHeight + (int) (getResources().getDimension(R.dimen.mode_setting_switch_divider_height) * (count - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Reads the outer switches field on every call, so it always reflects the list from the last
     * non-empty setSwitches.
     */
    private class SwitchAdapter extends BaseAdapter {

        /**
         * Holds the row's child views so a recycled row does not repeat its findViewById lookups.
         */
        private class ViewHolder {
            private KfTextView titleView;
            private ImageView tipIcon;
            private ImageView toggleView;
        }

        @Override
        public int getCount() {
            return switches.size();
        }

        @Override
        public Object getItem(int position) {
            return switches.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when ListView has none to recycle. A recycled row brings
            // its holder back through its tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.mode_setting_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (KfTextView) convertView.findViewById(R.id.title);
                viewHolder.tipIcon = (ImageView) convertView.findViewById(R.id.img_tip);
                viewHolder.toggleView = (ImageView) convertView.findViewById(R.id.img_switch);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Switch item = switches.get(position);

            viewHolder.titleView.setText(item.buttonTitle);

            // Rows are recycled, so the else branch must hide the icon again. Otherwise a row
            // reused from a Switch that had tips would keep showing it.
            if (item.buttonTips != null) {
                viewHolder.tipIcon.setVisibility(VISIBLE);
                viewHolder.tipIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Resources resources = getResources();

                        TipsPopup.Builder builder = new TipsPopup.Builder();
                        // The popup is shown with an x offset of minus the icon's left, so the
                        // arrow offset is computed from that same left, less the tip padding and
                        // plus 5dp. The popup is never wider than this view.
                        builder.setText(item.buttonTips)
                         .setGravity(Gravity.TOP | Gravity.LEFT)
                         .setArrowOffsetX(viewHolder.tipIcon.getLeft()
                                 - resources.getDimensionPixelSize(R.dimen.mode_setting_switch_tip_padding)
                                 + DimenUtil.dp2px(5.0f))
                         .setArrowResource(R.drawable.driver_safe_center_arrow_top_left)
                         .setMaxWidth(SwitchView.this.getWidth())
                         .setTextSize(DimenUtil.sp2px(12.0f))
                         .setPaddingLeft(resources.getDimensionPixelOffset(R.dimen.button_horizontal_padding_small))
                         .setPaddingRight(resources.getDimensionPixelOffset(R.dimen.button_horizontal_padding_small))
                         .setDismissOnTouchOutside(true)
                         .setBackgroundResource(R.drawable.mode_setting_dialog_background)
                         .build(context)
                         .show(viewHolder.tipIcon,
                                 -viewHolder.tipIcon.getLeft(),
                                 resources.getDimensionPixelOffset(R.dimen.mode_setting_dialog_tip_offset_y));
                    }
                });
            } else {
                viewHolder.tipIcon.setVisibility(GONE);
            }

            // Only a buttonValue of 1 shows as selected; any other value shows as off.
            viewHolder.toggleView.setSelected(item.buttonValue == 1);
            viewHolder.toggleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Switch comes from the tag set below, not from the enclosing item, so a
                    // recycled row acts on the item it was last bound to.
                    Switch s = (Switch) v.getTag();

                    // Compared before the flip, so opportunity is matched against the value the
                    // toggle had when it was tapped.
                    if(s.boxInfo != null && s.boxInfo.opportunity == s.buttonValue){
                        showBoxDialog(s.boxInfo);
                    }

                    // Any value other than 1 becomes 1, and 1 becomes 0.
                    s.buttonValue = (s.buttonValue == 1) ? 0 : 1;
                    TtsManager.play(s.buttonValue == 1 ? s.onTtsText : s.offTtsText);
                    // Rebinding the rows updates the toggle's selected state from the new value.
                    notifyDataSetChanged();
                    // Sends the new value as the string "0" or "1" under the Switch's key.
                    TrackUtil.trackEvent(s.buttonKey, s.buttonValue + "");

                }
            });
            viewHolder.toggleView.setTag(item);

            return convertView;
        }

    }

}
