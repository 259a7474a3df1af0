/*
 * Builds a simple intercept page from a title and up to two button labels, shows it through
 * InterceptDialogHelper, and turns the primary and secondary results into ButtonCallback.onConfirm
 * and onCancel.
 */
package com.garvidor.didi.ipcall.helper;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.garvidor.didi.ipcall.nmodel.NBaseResponse;
import com.garvidor.didi.ipcall.nmodel.NInterceptPageInfo;

public class InterceptPageHelper {

    /**
     * Both methods do nothing by default, so callers override only the taps they care about.
     */
    public static abstract class ButtonCallback {
        public ButtonCallback() {
        }

        /** 主按钮点击 */
        public void onConfirm() {
        }

        /** 次按钮点击 */
        public void onCancel() {
        }
    }

    /**
     * 展示标准的拦截页，最多两个按钮
     * @param activity 当前activity
     */
    public static void showInterceptPage(FragmentActivity activity, String title, String leftButton, String rightButton, final ButtonCallback callback) {
        // The title goes in unchanged, and showHeader is set to 0 for every page built here.
        NInterceptPageInfo.Builder builder = new NInterceptPageInfo.Builder()
                .title(title)
                .showHeader(0);
        // An empty or null label leaves its button out; for example, leftButton "OK" with
        // rightButton null gives a single highlighted type-1 button.
        if (!TextUtils.isEmpty(leftButton)) {
            NInterceptPageInfo.InterceptPageButton button = new NInterceptPageInfo.InterceptPageButton.Builder()
                    .text(leftButton)
                    .type(1)
                    .highlight(true)
                    .build();
            builder.addButton(button);
        }

        // The right label becomes the non-highlighted type-2 button, which InterceptDialogHelper
        // reports as a secondary click.
        if (!TextUtils.isEmpty(rightButton)) {
            NInterceptPageInfo.InterceptPageButton button = new NInterceptPageInfo.InterceptPageButton.Builder()
                    .text(rightButton)
                    .type(2)
                    .highlight(false)
                    .build();
            builder.addButton(button);
        }
        NInterceptPageInfo interceptPageInfo = builder.build();

        // If the dialog cannot be shown, InterceptDialogHelper reports a secondary click, so
        // onCancel runs as if the user had declined; with a null callback both results do nothing.
        InterceptDialogHelper.getInstance().showInterceptDialog(activity, null, interceptPageInfo, new InterceptDialogHelper.InterceptCallback() {

            @Override
            public void onPrimaryClick(String requestId, NBaseResponse nResponse, String buttonExtras) {
                if (callback == null) {
                    return;
                }
                callback.onConfirm();
            }

            @Override
            public void onSecondaryClick(String requestId, NBaseResponse nResponse, String buttonExtras) {
                if (callback == null) {
                    return;
                }
                callback.onCancel();
            }

        });
    }
}
