// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): dp to px.
package com.didi.onekeyshare.util;

import android.content.Context;

public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
