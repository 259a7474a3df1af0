/*
 * Shows each PromptContent of a list as one text row, reusing recycled row views. The list is
 * fixed when the adapter is made; a null list gives zero rows instead of failing in getCount.
 */
package com.didi.unifylogin.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.net.pojo.entity.PromptContent;

import java.util.ArrayList;
import java.util.List;

/** The lines of a prompt page. */
public class PromptListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PromptContent> items;

    public PromptListAdapter(Context context, List<PromptContent> items) {
        this.context = context;
        // The list is held as passed, not copied, so later changes to the caller's list show after
        // notifyDataSetChanged.
        this.items = items == null ? new ArrayList<PromptContent>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PromptContent getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is just its position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is and only its text is replaced; the row text is
        // String.valueOf(item), so a null item shows "null".
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.login_unify_prompt_item, parent, false);
        ((TextView) v.findViewById(R.id.tv_content)).setText(String.valueOf(getItem(position)));
        return v;
    }
}
