/*
 * Builds a row for each switch entry: its description as title and a Switch labeled with its key,
 * checked when the stored value, or the entry's default if none is stored, is "1". Each toggle
 * stores "1" or "0" under the key.
 */
package com.didi.sdk.envconfig.envset.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.didi.sdk.envconfig.envset.entity.EnvSwitch;
import com.didi.sdk.envsetbase.EnvSetManager;

import java.util.List;

/** On/off settings: a switch per key, stored as "1"/"0" (its default value until changed). */
public class EnvSwitchAdapter extends EnvListAdapter<EnvSwitch> {
    public EnvSwitchAdapter(Context context, List<EnvSwitch> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EnvSwitch item = getItem(position);
        LinearLayout row = row(item.getKeyDesc());
        Switch s = new Switch(context);
        s.setText(item.getKey());
        String v = EnvSetManager.getValue(context, item.getKey());
        // String.valueOf lets the default be of any type: a default of 1 gives "1" and starts the
        // switch checked.
        s.setChecked("1".equals(v != null ? v : String.valueOf(item.getDefValue())));
        // Added after setChecked, so the initial state is not stored; only user toggles write a
        // value.
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                EnvSetManager.putValue(context, item.getKey(), on ? "1" : "0");
            }
        });
        row.addView(s);
        return row;
    }
}
