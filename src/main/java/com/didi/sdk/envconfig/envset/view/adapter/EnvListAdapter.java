/*
 * Base for the env-config list adapters: it holds the entries, answers count, item and id by
 * position, and gives subclasses two builders used in getView, a titled vertical row and a
 * single-line EditText that passes each edit to a Changed callback.
 */
package com.didi.sdk.envconfig.envset.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/** A list of env-config entries, one row each (rows are not reused: each keeps its own input). */
abstract class EnvListAdapter<T> extends BaseAdapter {
    final Context context;
    final List<T> data;

    EnvListAdapter(Context context, List<T> data) {
        this.context = context;
        // Null data becomes an empty list, so getCount returns 0 instead of throwing.
        this.data = data == null ? Collections.<T>emptyList() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since entries have no id of their own here.
        return position;
    }

    /** A row: a title above the entry's own input. */
    LinearLayout row(String title) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so the padding's look changes with screen density.
        row.setPadding(24, 12, 24, 12);
        TextView t = new TextView(context);
        t.setText(title);
        row.addView(t);
        return row;
    }

    /** An input showing text that reports each change. */
    EditText input(String text, final Changed changed) {
        EditText e = new EditText(context);
        e.setSingleLine(true);
        // Text is set before the watcher is added, so the initial text reports no change.
        e.setText(text);
        e.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the whole current text after each edit, not just the changed part.
                changed.to(s.toString());
            }
        });
        return e;
    }

    /**
     * Receives an input's full new text after each edit.
     */
    interface Changed {
        void to(String value);
    }
}
