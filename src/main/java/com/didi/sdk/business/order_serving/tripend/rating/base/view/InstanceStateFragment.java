/*
 * Fragment base class that keeps subclasses' @SaveState fields across recreation: on save it hands
 * the Bundle to InstanceStateHelper, and three lifecycle callbacks each read it back. Every
 * restore pass writes the saved values again, so a field changed between view creation and
 * view-state restoration is reset to its saved value.
 */
package com.didi.sdk.business.order_serving.tripend.rating.base.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class InstanceStateFragment extends Fragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        InstanceStateHelper.saveState(outState, this);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            InstanceStateHelper.restoreState(savedInstanceState, this);
        }
    }
}
