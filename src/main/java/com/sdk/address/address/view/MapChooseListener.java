/*
 * Click listener that tracks a map-choose click as "rec_map_choose_t" while the activity is in
 * recommendation mode, and as "sug_map_choose_t" otherwise, following the mode showSuggestions
 * last set.
 */
package com.sdk.address.address.view;

import android.view.View;

class MapChooseListener implements View.OnClickListener {
    private final AddressActivity activity;

    MapChooseListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String type;
        if (activity.isRecMode) {
            // rec模式
            type = "rec_map_choose_t";
        } else {
            // sug模式
            type = "sug_map_choose_t";
        }
        activity.trackMapChoose(type);
    }
}
