/*
 * Error dialog whose only wiring is its close view, which passes this dialog to the listener when
 * tapped; with no listener set the tap does nothing.
 */
package com.didichuxing.carface.dialog;

import android.view.View;

import com.didichuxing.apollo.swarm.R;

public class InternetErrorDialog extends AbsDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.carface_dialog_internet_error;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(InternetErrorDialog.this);
                }
            }
        });
    }
}
