/*
 * Fetches share content for a URL from the backend and hands it to the share service as a
 * WeChat-friends model. Loading and error UI are shown on the given activity. share shows an error
 * dialog for an empty URL. Otherwise it shows loading, sends a DriverShareRequest and keeps the
 * request handle so that cancelShare can pass it to NetClient. Both network callbacks check that
 * the activity is still alive before touching any UI.
 */
package com.didi.sdk.business.audiorecorder.guardview;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.ShareManager;
import com.didi.sdk.business.api.ShareServiceProvider;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.audiorecorder.guardview.api.DriverShareRequest;
import com.didi.sdk.business.audiorecorder.guardview.api.NDriverShareResponse;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.tools.utils.AndroidUtil;

final class GuardShareHelper {

    /**
     * Handle of the latest request. It is replaced on each share and stays null until the first
     * one.
     */
    private Object shareRequest;

    void share(final Activity activity, String shareUrl) {
        if (AndroidUtil.isActivityDestroyed(activity)) {
            return;
        }

        // An empty or null URL shows the network-error dialog and sends no request.
        if (TextUtils.isEmpty(shareUrl)) {
            DialogServiceProvider.DialogInfo dialogInfo = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                    .setMessage(activity.getResources().getString(R.string.global_str_net_error)).build();
            DialogManager.getInstance().showDialog(activity, dialogInfo);
        } else {
            DialogManager.getInstance().showLoading(activity);
            shareRequest = new DriverShareRequest().request(shareUrl, new NetCallback<NDriverShareResponse>() {
                @Override
                public void onFailure(String url, BaseNetResponse error) {
                    // If the activity was destroyed while the request ran, the callback does
                    // nothing at all.
                    if (!AndroidUtil.isActivityDestroyed(activity)) {
                        DialogManager.getInstance().hideLoading(activity);
                        ToastManager.getInstance().show(R.string.share_sdk_share_fail);
                    }
                }

                @Override
                public void onSuccess(String url, NDriverShareResponse response) {
                    if (!AndroidUtil.isActivityDestroyed(activity)) {
                        DialogManager.getInstance().hideLoading(activity);
                        // Shares only when errno is 0 and data is present. The subtitle becomes
                        // the content and the picture becomes the icon URL.
                        if (response != null && response.errno == 0 && response.data != null) {
                            final ShareServiceProvider.ShareModel shareInfo = new ShareServiceProvider.ShareModel();
                            shareInfo.mShareWXFriends = new ShareServiceProvider.ShareModel.WXModel();
                            shareInfo.mShareWXFriends.share_title = response.data.share_title;
                            shareInfo.mShareWXFriends.share_content = response.data.share_subtitle;
                            shareInfo.mShareWXFriends.share_url = response.data.share_url;
                            shareInfo.mShareWXFriends.share_icon_url = response.data.share_picture;

                            // The cast requires a FragmentActivity; any other Activity throws
                            // ClassCastException here.
                            ShareManager.getInstance().share((FragmentActivity) activity, shareInfo, null);
                        } else {
                            // Shows the server's errmsg when it is non-empty, otherwise the
                            // generic share-failure text.
                            String errTips = response == null || TextUtils.isEmpty(response.errmsg) ? activity.getString(
                                    R.string.share_sdk_share_fail) : response.errmsg;
                            ToastManager.getInstance().show(errTips);
                        }
                    }
                }
            });
        }
    }

    void cancelShare() {
        NetClient.getInstance().cancel(shareRequest);
    }
}
