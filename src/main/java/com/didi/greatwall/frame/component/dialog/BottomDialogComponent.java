/*
 * Shows a bottom-anchored dialog registered as "BOTTOM_DIALOG", fills its texts from the nested
 * bundle under "keyBOTTOM_DIALOG", and reports the outcome through the ComponentCallback. onCreate
 * builds the dialog and wires the listeners, onShow displays it, and onDestroy dismisses it. The
 * confirmed flag is shared between the button and the dismiss listener: a confirm click reports 0,
 * while a dismissal without a prior confirm reports 2. onCreate must run before onShow or
 * onDestroy, since both use the dialog field it creates.
 */
package com.didi.greatwall.frame.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.didi.greatwall.R;
import com.didi.greatwall.logging.TaggedLogger;
import com.didi.greatwall.component.BaseComponent;
import com.didi.greatwall.component.ComponentCallback;
import com.didichuxing.foundation.service.annotation.Service;

import java.util.List;

@Service(value = "BOTTOM_DIALOG")
public class BottomDialogComponent extends BaseComponent {
    private TaggedLogger logger = TaggedLogger.createEmpty();
    private Dialog dialog;
    private Button confirmButton;
    private TextView titleView;
    private TextView contentView;

    /**
     * Set only by the confirm click and never reset, so once confirmed, no later dismissal of this
     * instance reports a cancellation.
     */
    private boolean confirmed;

    @Override
    public void onCreate(final Context context, Bundle bundle, final ComponentCallback callback) {
        logger.info("BOTTOM_DIALOG component onCreate......");
        // The caller must put a nested Bundle under "keyBOTTOM_DIALOG"; the list reads below use
        // it without a null check.
        Bundle params = bundle.getBundle("keyBOTTOM_DIALOG");
        dialog = new Dialog(context, R.style.customDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.gw_bottom_dialog, null);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the callback so a later dismissal, such as the one in
                // onDestroy, skips the result 2. The click itself does not close the dialog.
                confirmed = true;
                callback.onResult(0, null);
            }
        });
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The transparent window background lets only the inflated layout's own drawing show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams windowParams = window.getAttributes();
        WindowManager m = window.getWindowManager();

        // Half the display height and the full width; for example, a 1920x1080 display gives a
        // window 960 tall and 1080 wide.
        windowParams.height = m.getDefaultDisplay().getHeight() / 2;
        windowParams.width = m.getDefaultDisplay().getWidth();
        window.setAttributes(windowParams);

        // Outside touches cannot close it, but the dialog stays cancelable by the back key, which
        // triggers the dismiss listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Any dismissal without a confirm, whether by the back key or by onDestroy,
                // reports result 2.
                if (!confirmed) {
                    callback.onResult(2, null);
                }
            }
        });

        // Only the first element of each list is used; a null or empty list leaves the layout's
        // default text in place.
        List<String> titles = params.getStringArrayList("title");
        List<String> conList = params.getStringArrayList("cont");
        List<String> buttons = params.getStringArrayList("button");
        if (titles != null && !titles.isEmpty()) {
            titleView.setText(titles.get(0));
        }
        if (conList != null && !conList.isEmpty()) {
            contentView.setText(conList.get(0));
        }
        if (buttons != null && !buttons.isEmpty()) {
            confirmButton.setText(buttons.get(0));
        }
    }

    @Override
    public void onShow() {
        dialog.show();
    }

    @Override
    public void onDestroy() {
        logger.info("BOTTOM_DIALOG component onDestroy......");
        // Dismissing here fires the dismiss listener, so destroying before a confirm reports 2 to
        // the callback.
        dialog.dismiss();
    }
}
