/*
 * An always-indeterminate ProgressBar shown and hidden through visibility alone. stopLoading uses
 * INVISIBLE rather than GONE, so the spinner keeps its space and the header or footer keeps its
 * size.
 */
package com.zenvinia.driver.msg.msgbox.view.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinner of the refresh header and the load-more footer. */
public class RefreshLoadingView extends ProgressBar {

    public RefreshLoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public RefreshLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(INVISIBLE);
    }
}
