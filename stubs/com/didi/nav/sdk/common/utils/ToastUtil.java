// Stand-in for the maker's navigation SDK toast helper (com.didi.nav.sdk.common), which the tree lacks.
package com.didi.nav.sdk.common.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
