/*
 * Hosts a full-screen WebView for one URL and calls the opener's listener once the page really
 * finishes. The listener cannot go in the intent, so it passes through a static slot: open stores
 * it, onCreate takes it, and a destroy that is not a finish, such as a configuration change, puts
 * it back for the recreated activity.
 */
package com.didi.greatwall.frame.component.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows an H5 step's page; closing it tells the step. */
public class GreatWallPageActivity extends Activity {
    public interface Listener {
        void onClosed();
    }

    /**
     * Holds one listener only; opening a second page before the first is created replaces the
     * first page's listener.
     */
    private static Listener pending;
    private Listener listener;

    public static void open(Context context, String url, String title, Listener listener) {
        pending = listener;
        Intent intent = new Intent(context, GreatWallPageActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = pending;
        // Cleared so that a later open cannot reuse this listener.
        pending = null;
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        WebView web = new WebView(this);
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is true after finish or a back press and false on recreation; the listener
        // is cleared before it is called, so onClosed fires once for each real close.
        if (isFinishing() && listener != null) {
            Listener l = listener;
            listener = null;
            l.onClosed();
        } else if (listener != null) {
            pending = listener;
        }
    }
}
