/*
 * Saved fields come back inside onCreate right after the framework's own restore. A subclass
 * therefore sees its @SaveState fields once its super.onCreate returns. Saving runs after the
 * framework's save.
 */
package com.didi.sdk.business.order_serving.tripend.rating.base.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** Saves the @SaveState fields of the activity with its instance state and restores them. */
public class InstanceStateActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        InstanceStateHelper.saveState(outState, this);
    }

    public void restoreState(Bundle savedInstanceState) {
        // A first launch has no bundle, so nothing is restored.
        if (savedInstanceState != null) {
            InstanceStateHelper.restoreState(savedInstanceState, this);
        }
    }
}
