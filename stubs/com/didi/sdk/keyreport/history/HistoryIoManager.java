// Stand-in for the maker's traffic-report SDK (com.didi.sdk.keyreport), which the tree lacks.
package com.didi.sdk.keyreport.history;

import android.content.Context;
import android.content.Intent;

/** Opens the report-history page of an order. */
public final class HistoryIoManager {
    private static ReportHistoryParameter last;

    private HistoryIoManager() {
    }

    public static void showHistory(ReportHistoryParameter parameter) {
        last = parameter;
        Context context = parameter.context;
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ReportHistoryActivity.class);
        intent.putExtra("orderId", parameter.orderId);
        intent.putExtra("sourceType", parameter.sourceType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The parameters of the last history opened (null before any). */
    public static ReportHistoryParameter getLastParameter() {
        return last;
    }
}
