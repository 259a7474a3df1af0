/*
 * Holds a list of items for a RecyclerView, leaving holder creation to subclasses and binding each
 * BaseItemViewHolder with the item at its position. The adapter's click listener is copied into
 * the holder at each bind, so a listener set later reaches rows as they are rebound.
 */
package com.didi.sdk.tools.widgets.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of items shown by BaseItemViewHolders, with one click listener for their views. */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> items = new ArrayList<>();
    protected View.OnClickListener clickListener;

    public abstract BaseItemViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof BaseItemViewHolder) {
            BaseItemViewHolder h = (BaseItemViewHolder) holder;
            h.clickListener = clickListener;
            h.bindData(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    // A null list just clears the items; the elements are copied in, so later changes to the
    // caller's list are not seen until setItems runs again.
    public void setItems(List<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }
}
