/*
 * Shows custom toasts built from an inflated layout holding an image view and a text view. The
 * public methods choose the message, taken directly or from a string resource, and the duration,
 * while buildToast fills in the views and centers the toast horizontally.
 */
package com.didi.map.sug.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    
    public static void showToastResId(Context context, int resId) {
        showToast(context, context.getResources().getString(resId));
    }
    
    public static void showToast(Context context, String msg) {
        buildToast(context, msg, 2131231610, Toast.LENGTH_SHORT).show();
    }
    
    public static void showLongToast(Context context, String msg) {
        buildToast(context, msg, 2131231610, Toast.LENGTH_LONG).show();
    }
    
    private static Toast buildToast(Context context, String msg, int resId, int duration) {
        View toastView = LayoutInflater.from(context).inflate(2131493671, null);
        // A non-negative resId sets the image; a negative one hides a different view instead. Both
        // callers pass the same non-negative id, so the hiding branch is not reached from them.
        if (resId > -1) {
            ImageView img = (ImageView) toastView.findViewById(2131297578);
            img.setImageResource(resId);
        } else {
            toastView.findViewById(2131297769).setVisibility(View.GONE);
        }
        TextView textView = (TextView) toastView.findViewById(2131299189);
        textView.setText(msg);
        // Setting the message as content description lets accessibility services read it aloud.
        textView.setContentDescription(msg);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        return toast;
    }
}
