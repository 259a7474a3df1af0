/*
 * Implements ShareServiceProvider, registered through the SPI annotation, by routing WeChat shares
 * to ShareManager and screenshot and cover-image work to ScreenShotHelper. Callers pass an int
 * target: 1 means moments and any other value means chat. A wrapper maps the library callbacks
 * back to that int. launchMiniProgram calls the WeChat SDK directly. buildShareInfo sets up the
 * common text fields and the optional mini-program extras for both image share paths.
 */
package com.didi.sdk.foundation.share;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.ShareServiceProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description 分享功能
 */
@ServiceProvider
public class ShareServiceImpl implements ShareServiceProvider {

    /**
     * The same singleton that handles screen captures, so init here also wires up watermarking.
     */
    private final ScreenShotHelper screenShotHelper = ScreenShotHelper.getInstance();

    @Override
    public void init(Context context) {
        screenShotHelper.init(context);
    }

    /**
     * type 1 selects moments and any other value selects chat. A null listener means no callbacks.
     */
    @Override
    public void shareWithImageUrl(int type, FragmentActivity activity, String title, String content,
                               String targetUrl, String imageUrl, JSONObject miniAppInfo, ShareServiceProvider.ShareListener listener) {
        final OneKeyShareInfo shareInfo = buildShareInfo(title, content, targetUrl, miniAppInfo);
        shareInfo.platform = (type == 1) ? SharePlatform.WXMOMENTS_PLATFORM : SharePlatform.WXCHAT_PLATFORM;
        shareInfo.imageUrl = imageUrl;
        ShareManager.shareOneKey(activity, shareInfo, listener != null ? new ShareCallbackWrapper(type, listener) : null);
    }

    /**
     * The bitmap is scaled and saved to a cache JPEG, which also goes to the gallery on Android Q
     * and above. The path is sent with imageData cleared. If the save fails, the scaled bitmap is
     * sent instead. An empty scaled bitmap is passed through unsaved.
     */
    @Override
    public void shareWithBitmap(int type, FragmentActivity activity, String title, String content,
                               String targetUrl, Bitmap imageBmp, JSONObject miniAppInfo, ShareServiceProvider.ShareListener listener) {
        final OneKeyShareInfo shareInfo = buildShareInfo(title, content, targetUrl, miniAppInfo);
        shareInfo.platform = (type == 1) ? SharePlatform.WXMOMENTS_PLATFORM : SharePlatform.WXCHAT_PLATFORM;
        shareInfo.imageData = imageBmp;
        // A null bitmap skips all processing and is shared without image data.
        if (shareInfo.imageData != null) {
            final Bitmap bitmap = ScreenShotHelper.getInstance().scaleBitmap(shareInfo.imageData);
            if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                shareInfo.imageData = bitmap;
            } else {
                final String path = ScreenShotHelper.getInstance().saveBitmapToFile(bitmap, true);
                if (path != null) {
                    shareInfo.imageData = null;
                    shareInfo.imagePath = path;
                } else {
                    shareInfo.imageData = bitmap;
                }
            }
        }
        ShareManager.shareOneKey(activity, shareInfo, listener != null ? new ShareCallbackWrapper(type, listener) : null);
    }

    /**
     * Friends wins when both models are set. If neither is set, nothing is shared and the listener
     * is never called.
     */
    @Override
    public void shareModel(FragmentActivity activity, ShareServiceProvider.ShareModel model, ShareServiceProvider.ShareListener listener) {
        ShareServiceProvider.ShareModel.WXModel wxModel = null;
        SharePlatform platform = null;
        if (model.mShareWXFriends != null) {
            platform = SharePlatform.WXCHAT_PLATFORM;
            wxModel = model.mShareWXFriends;
        } else if (model.mShareWXCircle != null) {
            platform = SharePlatform.WXMOMENTS_PLATFORM;
            wxModel = model.mShareWXCircle;
        }
        if (wxModel != null && platform != null) {
            ShareManager.shareMiniApp(activity,
                    wxModel.share_title,
                    wxModel.share_content,
                    wxModel.share_url,
                    wxModel.share_icon_url,
                    null,
                    platform,
                    listener != null ?
                            new ShareCallbackWrapper(
                                    platform == SharePlatform.WXMOMENTS_PLATFORM ? 1 : 0
                                    , listener
                            )
                            : null
            );
        }
    }

    /**
     * Builds a fresh API object against the current activity on each call. extData travels in the
     * request's transaction field. The result is sendReq's return value, or false if no API object
     * is created.
     */
    @Override
    public boolean launchMiniProgram(String userName, int miniprogramType, String path, String extData) {
        IWXAPI api = WXAPIFactory.createWXAPI(AppContextProvider.getInstance().getCurrentActivity(), "YOUR_WECHAT_APP_ID");
        if (api != null) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.miniprogramType = miniprogramType;
            req.path = path;
            req.transaction = extData;
            return api.sendReq(req);
        }
        return  false;
    }

    @Override
    public void refreshCoverImage(ShareServiceProvider.CoverInfo coverInfo) {
        screenShotHelper.refreshCoverImage(coverInfo);
    }

    /**
     * Mini-program extras and type "miniApp" are set only when miniAppInfo is given. optString
     * keeps a missing key from throwing.
     */
    private OneKeyShareInfo buildShareInfo(String title, String content, String targetUrl, JSONObject miniAppInfo) {
        final OneKeyShareInfo shareInfo = new OneKeyShareInfo();
        shareInfo.title = title;
        shareInfo.content = content;
        shareInfo.url = targetUrl;
        if (miniAppInfo != null) {
            shareInfo.extra = new HashMap<>();
            shareInfo.extra.put("appId", miniAppInfo.optString("appId"));
            shareInfo.extra.put("path", miniAppInfo.optString("path"));
            shareInfo.extra.put("miniprogramType", miniAppInfo.optString("miniprogramType"));
            shareInfo.type = "miniApp";
        }
        return shareInfo;
    }

    /**
     * Replaces the library's SharePlatform with the int type fixed at construction. onError passes
     * shareType through unchanged.
     */
    private static class ShareCallbackWrapper implements com.didi.onekeyshare.callback.ShareCallback.ShareListener {
        private int platformType;
        private ShareServiceProvider.ShareListener listener;

        public ShareCallbackWrapper(int type, ShareServiceProvider.ShareListener listener) {
            this.platformType = type;
            this.listener = listener;
        }

        @Override
        public void onError(SharePlatform platform, int shareType) {
            listener.onError(platformType, shareType);
        }

        @Override
        public void onComplete(SharePlatform platform) {
            listener.onComplete(platformType);
        }

        @Override
        public void onCancel(SharePlatform platform) {
            listener.onCancel(platformType);
        }

        @Override
        public void onStart(SharePlatform platform) {
            listener.onStart(platformType);
        }
    }
}
