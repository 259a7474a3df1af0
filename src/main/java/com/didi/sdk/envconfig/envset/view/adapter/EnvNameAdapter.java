/*
 * Shows the environment names in a spinner, using the platform's stock one-line item when closed
 * and its dropdown item for the open list.
 */
package com.didi.sdk.envconfig.envset.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The environment names of the URL page's spinner. */
public class EnvNameAdapter extends ArrayAdapter<String> {
    public EnvNameAdapter(Context context, List<String> names) {
        super(context, android.R.layout.simple_spinner_item, names);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
