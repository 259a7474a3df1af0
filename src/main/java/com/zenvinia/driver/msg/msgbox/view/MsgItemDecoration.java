/*
 * Adds 7dp of spacing above the first list item and below the last. Every other item keeps the
 * offsets the base decoration sets.
 */
package com.zenvinia.driver.msg.msgbox.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.tools.utils.DimenUtil;

public class MsgItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing = DimenUtil.dp2px(7.0F);

    public MsgItemDecoration(Context context) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        int position = parent.getChildAdapterPosition(view);
        // With one item, position 0 is also the last, but the else-if gives it only the top
        // spacing.
        if (position == 0) {
            outRect.top = spacing;
        } else if (position == count - 1) {
            outRect.bottom = spacing;
        }
    }
}
