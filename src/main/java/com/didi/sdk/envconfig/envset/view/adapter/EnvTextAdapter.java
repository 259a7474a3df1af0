/*
 * Builds one settings row per EnvText entry with the row and input helpers of EnvListAdapter. Each
 * getView reads the shown text from EnvSetManager, and every edit is written straight back under
 * the entry's key.
 */
package com.didi.sdk.envconfig.envset.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.envconfig.envset.entity.EnvText;
import com.didi.sdk.envsetbase.EnvSetManager;

import java.util.List;

/** Free-text settings: an input per key, its text stored as the value (its default until edited). */
public class EnvTextAdapter extends EnvListAdapter<EnvText> {
    public EnvTextAdapter(Context context, List<EnvText> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EnvText item = getItem(position);
        LinearLayout row = row(item.getKeyDesc());
        // A stored value wins over the default, even an empty one; only null falls back to
        // getDefValue.
        String v = EnvSetManager.getValue(context, item.getKey());
        row.addView(input(v != null ? v : item.getDefValue(), new Changed() {
            @Override
            public void to(String value) {
                // Each change is stored at once, so there is no separate save step; getView builds
                // a new row on each call and ignores convertView.
                EnvSetManager.putValue(context, item.getKey(), value);
            }
        }));
        return row;
    }
}
