/*
 * Builds the rows of the detection detail list. Each row shows one
 * StateDetectResult.StateDetailItem with an icon, a title in a color sent by the server, content
 * text and an optional action button. Both view-holder factory methods inflate the same layout and
 * pass the whole result's status into every holder, so all rows share one icon choice. The action
 * button carries its item as the view tag, so the click handler can tell which row was tapped.
 */
package com.didi.sdk.business.statedetect;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.recyclerview.BaseItemViewHolder;
import com.didi.sdk.tools.widgets.recyclerview.BaseListAdapter;

public class StateDetailAdapter extends BaseListAdapter {
    /**
     * The whole detection result; only its status is read here, while the rows themselves come
     * from setItems.
     */
    private final StateDetectResult detailItemsState;
    @Override
    public BaseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createDetailViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailViewHolder(parent, viewType);
    }

    StateDetailAdapter(StateDetectResult state) {
        detailItemsState = state;
    }

    /**
     * 初始化viewHolder
     */
    public StateDetailViewHolder createDetailViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_state_detail, parent, false);
        // The result's overall status, not the item's own util_type, is what each holder stores as
        // utilType.
        return new StateDetailViewHolder(view, detailItemsState.status);
    }


    static class StateDetailViewHolder extends BaseItemViewHolder<StateDetectResult.StateDetailItem> {
        private ImageView iconView;
        private KfTextView titleView, contentView, actionView;
        private ColorStateList defaultTitleColors;

        private final int utilType;

        StateDetailViewHolder(View itemView, int state) {
            super(itemView);
            utilType = state;
        }

        @Override
        protected void bindViews(View view) {//子控件初始化
            super.bindViews(view);
            iconView = view.findViewById(R.id.detail_icon);
            titleView = view.findViewById(R.id.detail_title);
            // Captured once, before any custom color is applied, so a recycled holder can return
            // to the layout color when the next item's color cannot be parsed.
            defaultTitleColors = titleView.getTextColors();
            contentView = view.findViewById(R.id.detail_content);
            actionView = view.findViewById(R.id.action_btn);
        }

        @Override
        public void bindData(StateDetectResult.StateDetailItem item, int position) {
            // A null item hides the row instead of binding empty text.
            if (item == null) {
                setVisible(false);
                return;
            }
            setVisible(true);
            // Status 0 gives the warning icon; any other value gives the success icon.
            if (utilType == 0) {
                iconView.setImageResource(R.drawable.icon_contact_warning);
            } else {
                iconView.setImageResource(R.drawable.icon_contact_success);
            }
            titleView.setText(item.title);
            // Color.parseColor throws on an empty or malformed value. The title then falls back to
            // its layout color.
            try {//自定义颜色
                int color = Color.parseColor(item.titleColor);
                titleView.setTextColor(color);
            } catch (Exception e) {
                e.printStackTrace();
                titleView.setTextColor(defaultTitleColors);
            }
            contentView.setText(item.content);
            actionView.setText(item.utilTitle);//处理事件信息的填充
            // TextUtils.isEmpty covers both null and empty, so rows without an action title get no
            // button and it takes no space.
            actionView.setVisibility(TextUtils.isEmpty(item.utilTitle) ? View.GONE : View.VISIBLE);
            // The tag lets StateDetectActivity.onClick cast the view back to the item and read
            // utilUrl and utilType.
            actionView.setTag(item);//设置标志位
            actionView.setOnClickListener(clickListener);
        }
    }
}
