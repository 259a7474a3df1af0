package com.didi.sdk.tools.widgets.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A list row: finds its views once (bindViews), then binds one item at a time. */
public abstract class BaseItemViewHolder<T> extends RecyclerView.ViewHolder {
    /** The adapter's click listener, for the row's clickable views. */
    protected View.OnClickListener clickListener;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    protected void bindViews(View view) {
    }

    public abstract void bindData(T item, int position);

    /** Shows or hides the row (a hidden row takes no space). */
    public void setVisible(boolean visible) {
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp != null) {
            lp.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            itemView.setLayoutParams(lp);
        }
    }
}
