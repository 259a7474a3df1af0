/*
 * Shows a server-described intercept dialog (NInterceptPageInfo) through one shared helper and
 * turns its button taps into InterceptCallback calls. showInterceptDialog first checks that a
 * dialog can be shown at all. If it cannot, it reports a secondary click at once, so the caller
 * gets a result either way. Otherwise it creates an InterceptDialogFragment, maps button type 1 to
 * onPrimaryClick and type 2 to onSecondaryClick, attaches the page info and shows the dialog on
 * the activity.
 */
package com.garvidor.didi.ipcall.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.garvidor.didi.ipcall.nmodel.NBaseResponse;
import com.garvidor.didi.ipcall.nmodel.NInterceptPageInfo;
import com.garvidor.didi.ipcall.ui.AbsInterceptDialogFragment;
import com.garvidor.didi.ipcall.ui.InterceptDialogFragment;

public class InterceptDialogHelper {
    /**
     * Both methods receive the caller's extra unchanged, and from this helper they always get a
     * null response.
     */
    public interface InterceptCallback {

        /**
         * 主按钮点击事件回调
         *
         * @param extra        透传字段
         * @param response     {@link com.garvidor.didi.ipcall.nmodel.NBaseResponse}
         * @param buttonExtras 按钮点击透传参数
         */
        void onPrimaryClick(String extra, NBaseResponse response, String buttonExtras);

        /**
         * 副按钮点击事件回调
         *
         * @param extra        透传字段
         * @param response     {@link com.garvidor.didi.ipcall.nmodel.NBaseResponse}
         * @param buttonExtras 按钮点击透传参数
         */
        void onSecondaryClick(String extra, NBaseResponse response, String buttonExtras);

    }

    private InterceptDialogHelper() {
    }

    private static final class InstanceHolder {
        static final InterceptDialogHelper INSTANCE = new InterceptDialogHelper();
    }

    public static final InterceptDialogHelper getInstance() {
        return InterceptDialogHelper.InstanceHolder.INSTANCE;
    }

    /**
     * 展示拦截弹窗；无法展示时回调副按钮事件
     *
     * @param context       需为FragmentActivity
     * @param extra         透传字段
     */
    public void showInterceptDialog(final Context context, String extra, final NInterceptPageInfo pageInfo, final InterceptCallback interceptCallback) {
        // The context must be a FragmentActivity that is neither finishing nor destroyed, and
        // pageInfo must be present; otherwise no dialog is shown and the result is reported as a
        // secondary tap with null buttonExtras.
        if (context == null || !(context instanceof FragmentActivity) || isActivityInvalid((Activity) context) || pageInfo == null) {
            if (interceptCallback != null) {
                interceptCallback.onSecondaryClick(extra, null, null);
            }
            return;
        }
        AbsInterceptDialogFragment interceptDialogFragment = new InterceptDialogFragment();
        interceptDialogFragment.setOnButtonClickListener(new AbsInterceptDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(int type, int fr, String buttonExtras) {
                // Types other than 1 and 2 are ignored, and the fr argument is not passed on.
                switch (type) {
                    case 2:
                        if (interceptCallback != null) {
                            interceptCallback.onSecondaryClick(extra, null, buttonExtras);
                        }
                        break;

                    case 1:
                        if (interceptCallback != null) {
                            interceptCallback.onPrimaryClick(extra, null, buttonExtras);
                        }
                        break;
                }
            }
        });
        interceptDialogFragment.setPageInfo(pageInfo);
        interceptDialogFragment.show((FragmentActivity) context);
    }

    private static boolean isActivityInvalid(Activity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only
        // isFinishing is checked.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }
}
