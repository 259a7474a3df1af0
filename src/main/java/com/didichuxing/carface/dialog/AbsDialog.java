/*
 * Base for bottom-anchored fragment dialogs: onCreateDialog builds an AlertDialog with a fixed
 * style, blocks dismissal by outside touch or back key, sizes its window from overridable hooks,
 * inflates the subclass layout and then calls initViews. Subclasses supply getLayoutId and
 * initViews, reach their views through the local findViewById, and report clicks through the
 * protected listener.
 */
package com.didichuxing.carface.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.didichuxing.apollo.swarm.R;

public abstract class AbsDialog extends DialogFragment {

    protected DialogListener listener;
    private View contentView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.CarFaceDialog).create();
        try {
            // The dialog is shown before its window is configured and dismissed once the content
            // is set, so the returned dialog already carries the custom view; DialogFragment shows
            // it again itself.
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            //设置不可取消
            alertDialog.setCancelable(false);
            //屏蔽系统返回键
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consumes back-key events with a repeat count of zero; every other key falls
                    // through to default handling.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
            });
            Window window = alertDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(getGravity());
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getDialogWidth();
            lp.height = getDialogHeight();
            window.setAttributes(lp);
            View contentView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
            window.setContentView(contentView);

            // Stored before initViews runs, because the subclass's findViewById calls read this
            // field.
            this.contentView = contentView;
            this.initViews();
            alertDialog.dismiss();

        } catch (Exception e) {
            // Any failure, including one thrown from a subclass's initViews, is only printed, and
            // the partly configured dialog is still returned.
            e.printStackTrace();
        }
        return alertDialog;
    }


    protected abstract int getLayoutId();

    protected abstract void initViews();


    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogWidth() {
        // Defaults to the full display width in pixels.
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    protected <T extends View> T findViewById(int id) {
        // Null until onCreateDialog has stored the inflated layout.
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return null;
    }
}
