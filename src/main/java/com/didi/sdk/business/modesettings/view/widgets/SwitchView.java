/*
 * Lists on/off switches in a vertical RecyclerView; each row shows a title, an optional tips icon
 * and a toggle image whose selected state mirrors buttonValue. One adapter instance handles clicks
 * on both icons in every row and finds the row's Switch in the tag of the clicked view. A toggle
 * flips buttonValue in the Switch object itself, plays the matching TTS text and tracks the
 * change, and a configured box dialog may be shown first. A null or empty list hides the whole
 * view.
 */
package com.didi.sdk.business.modesettings.view.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.modesettings.ModeSettingsKt;
import com.didi.sdk.business.modesettings.OrderFilterTracker;
import com.didi.sdk.business.modesettings.model.BoxInfo;
import com.didi.sdk.business.modesettings.model.Switch;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.tools.utils.ClickThrottle;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.widgets.BubblePopup;
import com.didi.sdk.tools.widgets.KfTextView;

import java.util.ArrayList;
import java.util.List;

public class SwitchView extends RelativeLayout {

    private RecyclerView recyclerView;

    public SwitchView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Nested scrolling is turned off, and the size is declared fixed so adapter changes don't
     * resize the list.
     */
    private void initView(Context context) {
        View root = inflate(context, R.layout.fix_ly_selecting_box_recyclerview, this);
        recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * For null or empty input the view is hidden and the current adapter is kept; nothing here
     * makes the view visible again.
     */
    public void setSwitches(List<Switch> switches) {
        if (switches == null || switches.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        SwitchAdapter adapter = new SwitchAdapter(switches);
        recyclerView.setAdapter(adapter);
    }


    private static class SwitchAdapter extends RecyclerView.Adapter<SwitchAdapter.SwitchViewHolder> implements View.OnClickListener {

        /**
         * The adapter's own list; the Switch objects inside are shared with the caller, so toggles
         * change them directly.
         */
        private final List<Switch> switches = new ArrayList<>();

        public SwitchAdapter(List<Switch> list){
            setData(list);
        }

        public void setData(List<Switch> list) {
            switches.clear();
            if (list != null && !list.isEmpty()) {
                switches.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public SwitchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fix_ly_selecting_box_recyclerview_item, viewGroup, false);
            return new SwitchViewHolder(root);
        }

        @Override
        public void onBindViewHolder(SwitchViewHolder holder, int position) {
            holder.bind(switches.get(position));
            // Every row gets a divider except the last.
            holder.setDividerVisible(position < switches.size() - 1);
            // The adapter itself handles clicks for both icons.
            holder.setItemClickListener(this);
        }

        @Override
        public int getItemCount() {
            return switches.size();
        }

        /**
         * Rapid repeat taps are dropped first, and a view without a Switch tag is ignored.
         */
        @Override
        public void onClick(View v) {
            if (ClickThrottle.isRapidTap()){
                return;
            }
            int id = v.getId();
            Switch data = (Switch) v.getTag();
            if (data == null) {
                return;
            }
            // The bubble's arrow is placed at the icon's left edge minus the normal padding plus 5
            // dp, and its width is capped at the row's width.
            if (id == R.id.iv_item_toggle_tips) {
                Resources res = v.getContext().getResources();
                new BubblePopup.BubblePopupBuilder().setText(data.buttonTips).setGravity(Gravity.TOP | Gravity.LEFT
                        ).setArrowOffset(
                        v.getLeft() - res.getDimensionPixelSize(
                                R.dimen.fix_padding_normal) + DimenUtil.dpToPx(5)
                ).setArrowResource(
                                R.drawable.fix_ic_bubble_tip_top
                        ).setMaxWidth(((View) v.getParent())
                                       .getWidth())
                        .setTextSize(DimenUtil.spToPx(12))
                        .setPaddingHorizontal(res.getDimensionPixelOffset(R.dimen.fix_padding_bubble_text))
                        .setPaddingVertical(res.getDimensionPixelOffset(R.dimen.fix_padding_bubble_text))
                        .setOutsideTouchable(true)
                        .setBackgroundResource(R.drawable.fix_shape_bubble)
                        .build(v.getContext()).show(v, -1 * v.getLeft(), res.getDimensionPixelOffset(
                        R.dimen.fix_margin_switch_bubble_y));
                return;
            }

            // The box appears only when opportunity equals the value before the flip; the toggle
            // flips either way. Example: with opportunity 1 and buttonValue 1, the box is shown
            // and buttonValue becomes 0.
            if (id == R.id.iv_item_toggle) {
                if (data.boxInfo != null) {
                    if (data.boxInfo.opportunity == data.buttonValue) {
                        showBoxDialog(data.boxInfo);
                    }
                }
                // Any value other than 1 becomes 1.
                data.buttonValue = data.buttonValue == 1 ? 0 : 1;
                String tts = data.buttonValue == 1 ? data.onTtsText : data.offTtsText;
                ModeSettingsKt.playTts(tts, 0);

                // The selected state drives the toggle image, and bind sets it the same way when
                // the row is bound again.
                v.setSelected(data.buttonValue == 1);

                // Tracked with the new value as a string.
                OrderFilterTracker.trackSwitch(data.buttonKey,data.buttonValue+"");
            }
        }


        /**
         * Every button gets type 2 whatever its own type, and the dialog can be cancelled. The
         * dialog is shown on the top activity because this static adapter keeps no context.
         */
        private void showBoxDialog(BoxInfo data) {
            DialogServiceProvider.DialogInfo.DialogInfoBuilder dialog = new DialogServiceProvider.DialogInfo.DialogInfoBuilder().setTitle(data.title).setContent(data.desc).setCancelable(
                    true);
            for (int i = 0; i < data.buttonList.size(); i++) {
                BoxInfo.ButtonInfo button = data.buttonList.get(i);
                dialog.addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                               .setText(button.text)
                               .setLink(button.link)
                               .setType(2)
                               .setHighlight(button.highlight == 1 ? true : false)
                               .build());
            }
            ModeSettingsKt.showDialog(BaseRawActivity.getTopActivity(), dialog.build());
        }


        private static class SwitchViewHolder extends RecyclerView.ViewHolder {

            private final KfTextView titleView;

            private final ImageView tipsView;

            private final ImageView switchView;

            private final View divider;

            public SwitchViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_toggle_title);
                tipsView = itemView.findViewById(R.id.iv_item_toggle_tips);
                switchView = itemView.findViewById(R.id.iv_item_toggle);
                divider = itemView.findViewById(R.id.item_divider);
            }

            /**
             * The tips icon shows whenever buttonTips is non-null, so an empty string still shows
             * it. Both icons carry the Switch as their tag for onClick.
             */
            public void bind(Switch data) {
                titleView.setText(data.buttonTitle);

                tipsView.setTag(data);
                if (data.buttonTips != null) {
                    tipsView.setVisibility(View.VISIBLE);
                } else {
                    tipsView.setVisibility(View.GONE);
                }

                switchView.setTag(data);
                switchView.setSelected(data.buttonValue == 1);
            }

            public void setDividerVisible(boolean visible) {
                divider.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            public void setItemClickListener(View.OnClickListener listener) {
                tipsView.setOnClickListener(listener);
                switchView.setOnClickListener(listener);
            }
        }
    }
}
