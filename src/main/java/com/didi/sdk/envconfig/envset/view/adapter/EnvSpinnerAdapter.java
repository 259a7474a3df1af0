/*
 * Builds a row for each spinner entry: its description as title and a Spinner of its options,
 * preselected from the value EnvSetManager holds for its key. Picking a different option stores
 * that option under the key.
 */
package com.didi.sdk.envconfig.envset.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.didi.sdk.envconfig.envset.entity.EnvSpinner;
import com.didi.sdk.envsetbase.EnvSetManager;

import java.util.List;

/** Settings with a choice of options: a spinner per key, the chosen option stored as its value. */
public class EnvSpinnerAdapter extends EnvListAdapter<EnvSpinner> {
    public EnvSpinnerAdapter(Context context, List<EnvSpinner> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EnvSpinner item = getItem(position);
        LinearLayout row = row(item.getKeyDesc());
        final List<String> options = item.getOptions();
        Spinner s = new Spinner(context, Spinner.MODE_DROPDOWN);
        s.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options));
        // indexOf gives -1 when no value is stored or the value is not an option; the spinner then
        // stays on position 0 and nothing is stored.
        int chosen = options.indexOf(EnvSetManager.getValue(context, item.getKey()));
        if (chosen >= 0) {
            s.setSelection(chosen, false);
        }
        // Remembers the position on show, to tell the first callback apart.
        final int shown = s.getSelectedItemPosition();
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            private boolean laidOut;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner reports its initial selection once after layout; skipping that call
                // when it matches shown keeps a plain display from storing, e.g., option 0 when no
                // value is stored.
                if (!laidOut) {
                    laidOut = true;
                    if (pos == shown) {
                        return;
                    }
                }
                EnvSetManager.putValue(context, item.getKey(), options.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        row.addView(s);
        return row;
    }
}
