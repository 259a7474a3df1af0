/*
 * Checks and requests the draw-over-other-apps permission. Below Android 6.0 (API 23) the
 * permission counts as granted and no request is made. From 6.0 on, the request first shows an
 * intercept dialog with the reason. Only a tap on its primary button opens the system overlay
 * settings screen for this package.
 */
package com.garvidor.didi.ipcall.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.garvidor.didi.ipcall.R;
import com.garvidor.didi.ipcall.nmodel.NBaseResponse;
import com.garvidor.didi.ipcall.nmodel.NInterceptPageInfo;

public final class OverlayPermissionHelper {

    public static boolean canDrawOverlays(Context context) {
        //6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.provider.Settings.canDrawOverlays(context);
        }
        //6.0以下默认有权限
        return true;
    }

    public static void requestOverlayPermission(final Context context, final String reason, final Callback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The request button is type 1 and highlighted and the cancel button is type 2, matching
        // InterceptDialogHelper's primary and secondary mapping.
        NInterceptPageInfo interceptPageInfo = new NInterceptPageInfo.Builder()
                .title(reason)
                .addButton(new NInterceptPageInfo.InterceptPageButton.Builder()
                        .type(1)
                        .text(context.getString(R.string.ipcall_permission_reason_common_request))
                        .highlight(true)
                        .build())
                .addButton(new NInterceptPageInfo.InterceptPageButton.Builder()
                        .type(2)
                        .text(context.getString(R.string.ipcall_permission_reason_common_cancel))
                        .build())
                .build();
        InterceptDialogHelper.getInstance().showInterceptDialog(context, null, interceptPageInfo, new InterceptDialogHelper.InterceptCallback() {
            @Override
            public void onPrimaryClick(String extra, NBaseResponse response, String buttonExtras) {
                // The Activity cast below holds because showInterceptDialog shows the dialog only
                // for a FragmentActivity; the result reaches that activity's onActivityResult with
                // request code 272.
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, 272);
                // The callback is stored in the static field only after the settings screen is
                // launched; a decline, or a dialog that cannot be shown, leaves the field
                // unchanged.
                pendingCallback = callback;
            }

            @Override
            public void onSecondaryClick(String extra, NBaseResponse response, String buttonExtras) {
            }
        });
    }

    public static Callback pendingCallback;

    public interface Callback {
    }

}
