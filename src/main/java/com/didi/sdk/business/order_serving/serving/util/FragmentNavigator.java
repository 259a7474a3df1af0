/*
 * Callback type that opens a Fragment class with an argument Bundle.
 */
package com.didi.sdk.business.order_serving.serving.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface FragmentNavigator {

    void navigate(Class<? extends Fragment> clazz, Bundle extras);

}
