// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.appeal.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** The appeal's result page: the gateway's message (the links it names are not opened here). */
public class AppealResultAct extends Activity {
    public static void start(Context context, int type, String msg, String[] urls) {
        Intent intent = new Intent(context, AppealResultAct.class);
        intent.putExtra("type", type);
        intent.putExtra("msg", msg);
        intent.putExtra("urls", urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("msg"));
        setContentView(text);
    }
}
