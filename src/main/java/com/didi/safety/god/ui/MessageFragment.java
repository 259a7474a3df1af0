/*
 * Builds a message screen in code from the "title" and "message" arguments, which
 * DetectionErrorFragment makes with args. Its button pops the back stack and then runs the retry
 * action set on this instance, if there is one.
 */
package com.didi.safety.god.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A full-screen message of the vehicle check with one button: the button runs the retry action,
 * when one is set, after going back to the capture.
 */
public class MessageFragment extends Fragment {
    /**
     * Kept only on this instance, not in the arguments, so it must be set by whoever adds the
     * fragment.
     */
    private Runnable retryAction;

    public void setRetryAction(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    protected static Bundle args(String title, String message) {
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("message", message);
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments both texts default to empty.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xffffffff);
        // A clickable root takes the touches, so the screen below does not react through the
        // message.
        root.setClickable(true);
        TextView title = new TextView(inflater.getContext());
        title.setText(args.getString("title", ""));
        title.setTextSize(18);
        root.addView(title);
        TextView message = new TextView(inflater.getContext());
        message.setText(args.getString("message", ""));
        root.addView(message);
        Button retry = new Button(inflater.getContext());
        retry.setText(android.R.string.ok);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is removed before the retry runs, so the action finds the capture
                // screen showing again.
                getParentFragmentManager().popBackStack();
                if (retryAction != null) {
                    retryAction.run();
                }
            }
        });
        root.addView(retry);
        return root;
    }
}
