// Stand-in for the maker's traffic-report SDK (com.didi.sdk.keyreport), which the tree lacks.
package com.didi.sdk.keyreport.history;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The report-history page: lists nothing here, it names the order. */
public class ReportHistoryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("上报记录 " + getIntent().getStringExtra("orderId"));
        setContentView(text);
    }
}
