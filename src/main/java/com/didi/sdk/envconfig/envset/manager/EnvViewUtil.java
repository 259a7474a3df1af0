package com.didi.sdk.envconfig.envset.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/** View helpers of the settings screens: one loading dialog at a time, a list sized to its rows. */
public final class EnvViewUtil {
    private static ProgressDialog loading;

    private EnvViewUtil() {
    }

    public static void showLoading(Activity activity, String message) {
        hideLoading();
        loading = ProgressDialog.show(activity, null, message, true, false);
    }

    public static void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    /** Makes the list as tall as all its rows, so it shows whole inside a scrolling page. */
    public static void fitListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(lp);
    }
}
