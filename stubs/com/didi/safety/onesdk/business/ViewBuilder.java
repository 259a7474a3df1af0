// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the dialogs of a capture page.
package com.didi.safety.onesdk.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The page's dialogs (plain alert dialogs): no network, read errors and exit; the "with backup"
 * forms add a button for the backup card. A button's listener is called with the page's window
 * view; a null listener just closes the dialog.
 */
public class ViewBuilder {
    private final Activity activity;
    private BuryPoint.Params buryParams;
    private int themeColor;

    public ViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public ViewBuilder setBuryParams(BuryPoint.Params params) {
        this.buryParams = params;
        return this;
    }

    public ViewBuilder setThemeColor(int color) {
        this.themeColor = color;
        return this;
    }

    private void show(View custom, String message, String left, View.OnClickListener leftListener,
                      String right, View.OnClickListener rightListener) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setCancelable(false);
        if (custom != null) {
            b.setView(custom);
        }
        if (message != null) {
            b.setMessage(message);
        }
        b.setNegativeButton(left, click(leftListener));
        if (right != null) {
            b.setPositiveButton(right, click(rightListener));
        }
        b.show();
    }

    private DialogInterface.OnClickListener click(final View.OnClickListener l) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (l != null) {
                    l.onClick(activity.getWindow().getDecorView());
                }
            }
        };
    }

    public void showCustomDialog(View custom, View.OnClickListener listener) {
        show(custom, null, "确定", listener, null, null);
    }

    public void showCustomDialogWithBackup(View custom, View.OnClickListener backupListener, View.OnClickListener listener) {
        show(custom, null, "确定", listener, "换一张卡", backupListener);
    }

    public void showEidErrorDialog(int code, View.OnClickListener listener) {
        show(null, "无法读取电子身份证（" + code + "）", "确定", listener, null, null);
    }

    public void showEidErrorDialogWithBackup(int code, View.OnClickListener backupListener, View.OnClickListener listener) {
        show(null, "无法读取电子身份证（" + code + "）", "确定", listener, "换一张卡", backupListener);
    }

    public void showErrorDialog(int code, View.OnClickListener listener) {
        show(null, "出错了（" + code + "）", "确定", listener, null, null);
    }

    public void showErrorDialogWithBackup(int code, View.OnClickListener backupListener, View.OnClickListener listener) {
        show(null, "出错了（" + code + "）", "确定", listener, "换一张卡", backupListener);
    }

    public void showExitDialog(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        show(null, "确定退出验证吗？", "继续验证", leftListener, "退出", rightListener);
    }
}
