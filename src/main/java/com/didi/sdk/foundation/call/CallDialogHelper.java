/*
 * Shows call-related dialogs through DialogManager, opens the system dialer, and records analytics
 * through CallOmegaTracker. Each dialog method builds a DialogInfo and shows it. It logs a show
 * event only when showDialog returns a non-null result. showCallAlertDialog also logs a click
 * event from its listener.
 */
package com.didi.sdk.foundation.call;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.util.ColorUtil;

public final class CallDialogHelper {

    /**
     * Package-private. The click listener does nothing, so besides showing the dialog the only
     * effect is the show event. That event uses the top activity's page name and the dialog title.
     */
    static void showRecommendDialog(Context context, final String orderId) {
        DialogServiceProvider.DialogInfo info = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(context.getString(2131755479)).setType(1).build();
        if (DialogManager.getInstance().showDialog(context, info,
                new DialogServiceProvider.DialogClickListener() {
                    @Override
                    public void onClick(int which, int index, String clickInfo) {
                    }
                }) != null) {
            String pageName = EventTracker.getInstance().getPageName(AppContextProvider.getInstance().getTopActivity());
            String msgTxt = info.title;
            CallOmegaTracker.trackPhonePopShow(pageName, orderId, msgTxt);
        }
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed. Any exception from parsing or starting the activity, such as no
     * dialer app, is printed and swallowed, so callers get no failure signal.
     */
    public static void dialNumber(Context context, String phoneNum) {
        try {
            Uri phoneNumUri = Uri.parse("tel:" + phoneNum);
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, phoneNumUri);
            context.startActivity(dialIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One highlighted button of type 2. The context must stay usable until the click, because the
     * listener reads the button label from it again.
     */
    public static void showCallAlertDialog(final Context context, final String phone) {
        final DialogServiceProvider.DialogInfo dialogInfo = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(context.getString(2131756710))
                .setMessage(context.getString(2131756709)).setType(1)
                .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                        .setType(2).setHighlight(true)
                        .setText(context.getString(2131755808)).build())
                .build();
        if (DialogManager.getInstance().showDialog(context, dialogInfo, new DialogServiceProvider.DialogClickListener() {
            @Override
            public void onClick(int which, int index, String clickInfo) {
                // Every click logs the click event, whatever which and index are. The event
                // carries the phone, the dialog title and the label text read again from the same
                // resource used for the button.
                String pageTitle = EventTracker.getInstance().getPageName(AppContextProvider.getInstance().getTopActivity());
                String btnText = ColorUtil.getString(context, 2131755808);
                CallOmegaTracker.trackPhonePopClick(pageTitle, phone, dialogInfo.title, btnText);
            }
        }) != null) {
            String pageName = EventTracker.getInstance().getPageName(AppContextProvider.getInstance().getTopActivity());
            String msgTxt = dialogInfo.title;
            CallOmegaTracker.trackPhonePopShow(pageName, phone, msgTxt);
        }
    }

}
