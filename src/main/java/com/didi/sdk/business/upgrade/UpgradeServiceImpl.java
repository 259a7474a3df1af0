/*
 * checkUpgrade sends dCheckUpgrade with the running version name and handles the reply body on the
 * main thread. An offer needs errno 0, a data object, has_upgrade equal to 1 and a non-empty url.
 * Anything else counts as no update, including a body that cannot be parsed. showUpgrade then
 * builds the dialog from data and opens the url with an ACTION_VIEW intent in a new task.
 */
package com.didi.sdk.business.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.UpgradeService;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.service.annotation.ServiceProvider;

import org.json.JSONObject;

/**
 * Checks the backend for a newer version of the app (dCheckUpgrade with the running version).
 * A newer one is offered in a dialog whose upgrade button opens its download page; a forced one
 * leaves no "later" button. A check the driver asked for says so when there is none.
 */
@ServiceProvider
public class UpgradeServiceImpl implements UpgradeService {

    @Override
    public void checkUpgrade(final Activity activity, final boolean manual) {
        NetRequest request = new NetRequest.NetRequestBuilder()
                .setApi("dCheckUpgrade")
                .setThreadType(ThreadType.MAIN)
                .addParam("version", AppInfoService.getInstance().getVersionName())
                .build();
        // The callback receives the body as text, so the errno check is done here on the parsed
        // JSON.
        NetClient.getInstance().send(request, new NetCallback<String>() {
            @Override
            public void onSuccess(String tag, String body) {
                JSONObject data = null;
                try {
                    JSONObject reply = new JSONObject(body);
                    // A missing or non-numeric errno reads as -1, never as 0, so it cannot pass as
                    // success.
                    data = reply.optInt("errno", -1) == 0 ? reply.optJSONObject("data") : null;
                } catch (Exception e) {
                    Logger2.getInstance().warn("UpgradeServiceImpl", "dCheckUpgrade reply: " + e);
                }
                // An absent has_upgrade reads as 0 and an absent url as empty, so either one ends
                // the check as no update. Only a manual check tells the driver about it.
                if (data == null || data.optInt("has_upgrade", 0) != 1 || TextUtils.isEmpty(data.optString("url"))) {
                    if (manual) {
                        ToastManager.getInstance().show("已是最新版本");
                    }
                    return;
                }
                showUpgrade(activity, data);
            }

            @Override
            public void onFailure(String tag, BaseNetResponse response) {
                // An automatic check fails silently. A manual check shows the reply's errmsg, or
                // passes null when no response came.
                if (manual) {
                    ToastManager.getInstance().show(response != null ? response.errmsg : null);
                }
            }
        });
    }

    private static void showUpgrade(final Activity activity, JSONObject data) {
        // The reply can arrive after the screen has gone away, so a null or finishing activity
        // gets no dialog.
        if (activity == null || activity.isFinishing()) return;
        final String url = data.optString("url");
        // force must be exactly 1. A missing or different value keeps the later button.
        boolean force = data.optInt("force", 0) == 1;
        // When data has no title, the title becomes the fixed prefix, a space and the version. For
        // example, version 5.2.0 is appended after the prefix.
        DialogServiceProvider.DialogInfo.DialogInfoBuilder builder = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setTitle(data.optString("title", "发现新版本 " + data.optString("version")))
                .setContent(data.optString("desc"))
                .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                        .setText("立即升级").setType(1).setHighLight(true).build());
        if (!force) {
            builder.addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                    .setText("以后再说").setType(2).build());
        }
        DialogManager.getInstance().showDialog(activity, builder.build(), new DialogServiceProvider.DialogClickListener() {
            @Override
            public void onClick(int buttonType, int clickType, String args) {
                // Only the upgrade button (type 1) acts here. Type 2 and any other button type run
                // no code in this listener.
                if (buttonType == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        });
    }
}
