// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.params;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.keyreport.KeyReportCallback;
import com.didi.sdk.keyreport.history.ReportHistoryActivity;

/** Opens the road-report page over a navigation page and tells the page it opened. */
public final class KeyReportLauncher {
    private static final KeyReportLauncher INSTANCE = new KeyReportLauncher();

    public static KeyReportLauncher getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, KeyReportCallback callback) {
        activity.startActivity(new Intent(activity, ReportHistoryActivity.class));
        if (callback != null) {
            callback.onReportOpened();
        }
    }
}
