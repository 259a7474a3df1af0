/*
 * Holds the tag text view, looked up once by id when the item view is created, so binding can
 * reach it directly.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.tools.widgets.KfTextView;

public class TagViewHolder extends RecyclerView.ViewHolder {
    public KfTextView textView;

    public TagViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(2131299249);
    }
}
