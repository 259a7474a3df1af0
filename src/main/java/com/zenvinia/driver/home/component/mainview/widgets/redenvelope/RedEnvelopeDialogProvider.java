/*
 * Builds and shows the red-envelope intercept dialog for the intercept data in an online-status
 * response. The dialog needs a live FragmentActivity: a destroyed one is swapped for the app's
 * current activity. Null comes back when the data is null or no usable activity exists. The click
 * callback is stored on the intercept data before DialogManager shows the dialog.
 */
package com.zenvinia.driver.home.component.mainview.widgets.redenvelope;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.carstatus.InterceptDialogProvider;
import com.didi.sdk.business.view.DialogManager;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

@ServiceProvider
public class RedEnvelopeDialogProvider implements InterceptDialogProvider {
    @Override
    public DialogFragment createInterceptDialog(Context context, OnlineStateServiceProvider.SetOnlineStatusResponse.InterceptData interceptData, DialogServiceProvider.DialogClickListener btnClickCallback) {
        if (interceptData == null) {
            return null;
        }
        DialogFragment dialog = null;
        // Contexts that are not a FragmentActivity get no dialog, and null is returned.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            // A destroyed activity cannot host the dialog's fragment, so the app's current
            // activity is tried instead; it is checked again because it may be destroyed too.
            if (AndroidUtil.isActivityDestroyed(activity)) {
                activity = AppContextProvider.getInstance().getCurrentActivity();
            }
            if (AndroidUtil.isActivityDestroyed(activity)) {
                return null;
            }

            RedEnvelopeInptDialog redEnvelopeInptDialog = new RedEnvelopeInptDialog();
            redEnvelopeInptDialog.setInterceptData(interceptData);
            // The callback goes onto the intercept data object that the dialog received just
            // above, not onto the dialog itself.
            interceptData.btnClickCallback = btnClickCallback;
            DialogManager.getInstance().showDialog(activity.getSupportFragmentManager(), redEnvelopeInptDialog, 0);
            dialog = redEnvelopeInptDialog;
        }
        return dialog;
    }
}
