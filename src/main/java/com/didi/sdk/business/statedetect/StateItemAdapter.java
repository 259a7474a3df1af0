/*
 * Lists the detection sub-items and reveals each row's outcome in turn. A per-row states array
 * starts at 0, so every row first shows the in-progress text. Each nextItem call marks the
 * previous row as 2 and refreshes it with a payload, which swaps the text for a warning or success
 * icon based on the item's status. The activity calls nextItem on a timer and compares the
 * returned count with getItemCount to know when every row is done.
 */
package com.didi.sdk.business.statedetect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.tools.widgets.KfTextView;

import java.util.ArrayList;
import java.util.List;

public class StateItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final ArrayList<StateDetectResult.StateSubItem> items;
    private final LayoutInflater inflater;

    /**
     * Sized from the item list at construction. Rows added to the list later have no entry, and
     * bindState leaves their status text unchanged.
     */
    private final int[] states;
    /**
     * The number of nextItem calls so far; row shownCount - 1 is the last one marked done.
     */
    private int shownCount;


    public StateItemAdapter(Context context, ArrayList<StateDetectResult.StateSubItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        states = new int[getItemCount()];
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_state_detect, parent, false);//初始化子项
        return new StateItemViewHolder(v);//返回子项完成的viewholder
    }

    /**
     * 根据子项状态刷新状态文字或结果图标
     */
    private void bindState(RecyclerView.ViewHolder holder, int position) {
        StateItemViewHolder itemViewHolder = (StateItemViewHolder) holder;
        // Visibility is reset first because holders are recycled and may still show another row's
        // icon.
        itemViewHolder.statusView.setVisibility(View.VISIBLE);
        itemViewHolder.iconView.setVisibility(View.GONE);
        if (states == null || position < 0 || position >= states.length) {
            return;
        }
        if (states[position] == 0) {
            itemViewHolder.statusView.setText(R.string.state_ongoing);
        } else if (2 == states[position]) {
            itemViewHolder.statusView.setText(R.string.state_showed);
            itemViewHolder.statusView.setVisibility(View.GONE);
            itemViewHolder.iconView.setVisibility(View.VISIBLE);
            // Status 0 means warning; any other value, including the -1 parse default, means
            // success.
            if (items.get(position).status == 0) {
                itemViewHolder.iconView.setImageResource(R.drawable.icon_contact_warning);
            } else {
                itemViewHolder.iconView.setImageResource(R.drawable.icon_contact_success);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StateDetectResult.StateSubItem item = items.get(position);
        StateItemViewHolder itemViewHolder = (StateItemViewHolder) holder;
        itemViewHolder.titleView.setText(item.desc);
        bindState(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. A non-empty one, as sent by nextItem, only
        // refreshes the state and leaves the title as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindState(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int nextItem() {
        // The guard keeps the index inside states. On the first call shownCount is 0, so nothing
        // is marked, and once it passes the length further calls only raise the count. With 2
        // items the calls return 1, 2 and 3, marking row 0 on the second call and row 1 on the
        // third.
        if (shownCount > 0 && shownCount <= states.length) {
            states[shownCount - 1] = 2;
            notifyItemChanged(shownCount - 1, "update pre");
        }
        return ++shownCount;
    }

    class StateItemViewHolder extends RecyclerView.ViewHolder {
        KfTextView titleView, statusView;
        ImageView iconView;

        public StateItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.state_desc);
            statusView = itemView.findViewById(R.id.state_status);
            iconView = itemView.findViewById(R.id.state_icon);
        }
    }

}
