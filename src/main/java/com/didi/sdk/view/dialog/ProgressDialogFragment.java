/*
 * Builds a dialog in code: a padded, dark vertical box holding either a fixed image or an
 * indeterminate spinner, with a white message below, on a transparent window. The image and
 * spinner settings are read in onCreateDialog, so they must be set before the dialog is created.
 * Only setContent also updates a dialog already showing, through contentView. A cancel reaches the
 * listener from setOnCancelListener after DialogFragment's own handling.
 */
package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/** A progress dialog: a spinner (or a given image) with a message. */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * Kept here because onCreateDialog may run after setContent.
     */
    private CharSequence content;
    private int imageRes;
    private int loadingDrawableRes;
    /**
     * Not null only between onCreateDialog and onDestroyView.
     */
    private TextView contentView;
    private DialogInterface.OnCancelListener cancelListener;

    /** The message and whether back / outside touches close the dialog. */
    public void setContent(CharSequence content, boolean cancelable) {
        this.content = content;
        // When called before onCreateDialog, this also decides setCanceledOnTouchOutside there.
        setCancelable(cancelable);
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /** An image shown instead of the spinner. */
    public void setImageResource(int resId) {
        imageRes = resId;
    }

    /** The spinner's drawable. */
    public void setLoadingDrawable(int resId) {
        loadingDrawableRes = resId;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // The density scales the padding: at density 3, 20 dp of padding is 60 px and the
        // message's top gap is 30 px.
        float d = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = (int) (20 * d);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xCC000000);
        // A nonzero image takes priority, and the spinner and loadingDrawableRes are then not
        // used.
        if (imageRes != 0) {
            ImageView image = new ImageView(requireContext());
            image.setImageResource(imageRes);
            root.addView(image);
        } else {
            ProgressBar bar = new ProgressBar(requireContext());
            bar.setIndeterminate(true);
            if (loadingDrawableRes != 0) {
                // Context.getDrawable needs API level 21 or higher.
                bar.setIndeterminateDrawable(requireContext().getDrawable(loadingDrawableRes));
            }
            root.addView(bar);
        }
        contentView = new TextView(requireContext());
        contentView.setTextColor(Color.WHITE);
        contentView.setText(content);
        contentView.setPadding(0, (int) (10 * d), 0, 0);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // Clears the window's default background so only the dark box shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Uses the flag set through setContent (true by default in DialogFragment), so a dialog
        // that cannot be cancelled also ignores outside touches.
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }

    /** Hears the dialog being cancelled (back or an outside touch). */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // super runs first, then the listener receives the same dialog.
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a setContent after the view is gone does not write into a stale
        // TextView.
        contentView = null;
        super.onDestroyView();
    }
}
