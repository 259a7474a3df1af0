/*
 * Service interface that the end-status callback looks up to build a dialog from a response's
 * intercept data, with a click listener for its buttons.
 */
package com.didi.sdk.business.carstatus;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.OnlineStateServiceProvider;

public interface InterceptDialogProvider {

    DialogFragment createInterceptDialog(Context context, OnlineStateServiceProvider.SetOnlineStatusResponse.InterceptData data, DialogServiceProvider.DialogClickListener listener);

}
