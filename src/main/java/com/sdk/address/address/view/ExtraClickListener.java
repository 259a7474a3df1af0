/*
 * Click listener that tracks a click on the extra header view through AddressTrack, then calls the
 * activity's onExtraClick.
 */
package com.sdk.address.address.view;

import android.view.View;

import com.sdk.address.address.AddressTrack;

class ExtraClickListener implements View.OnClickListener {
    private final AddressActivity activity;

    ExtraClickListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AddressTrack.trackExtraClick();
        activity.onExtraClick();
    }
}
