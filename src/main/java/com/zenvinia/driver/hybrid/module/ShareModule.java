/*
 * Shares page content through ShareHelper. shareWeixinAppmsg reads the title, description, link,
 * image URL, a moments flag and an optional mini-program extra, tries to load the image as a
 * Bitmap, and passes everything to share. share fills a OneKeyShareInfo, watermarks any bitmap and
 * prefers saving it to a file, then calls ShareHelper.share with a listener. That listener maps
 * each outcome to a status code and sends it back to the page while the activity is not destroyed.
 */
package com.zenvinia.driver.hybrid.module;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.onekeyshare.callback.ShareCallbacks;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.zenvinia.driver.share.ShareHelper;
import com.zenvinia.driver.share.ShareImageManager;
import com.zenvinia.driver.util.ActivityUtil;
import com.zenvinia.driver.util.BitmapUtil;
import com.zenvinia.driver.util.TraceLogger;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.water_marker.Watermark;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * h5分享功能
 *
 */

@HybridNavigator.HybridModule(value = "ShareModule")
public class ShareModule extends AbstractHybridModule {

    /**
     * 分享成功
     */
    private static final int SHARE_RESULT_SUCCEED = 0;
    /**
     * 分享失败
     */
    private static final int SHARE_RESULT_FAIL = 1;
    /**
     * 取消分享
     */
    private static final int SHARE_RESULT_CANCELLED = 2;

    public ShareModule(HybridContainer hybridContainer) {
        super(hybridContainer);
    }

    /**
     * 分享微信
     *
     * @param jsonObject json参数
     * @param jsCallback 分享结果回调
     */
    @HybridMethod(value = "shareWeixinAppmsg")
    public void shareToWechat(JSONObject jsonObject, final JsCallback jsCallback) {
        TraceLogger.trace("shareWeixinAppmsg");
        // A null argument returns without a reply to the page.
        if (jsonObject == null) {
            return;
        }
        Logger.getInstance().info("ShareModule --> " + jsonObject.toString());

        // The share runs only from a FragmentActivity; otherwise nothing happens and the callback
        // is never invoked.
        if (getActivity() instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) getActivity();

            String title = jsonObject.optString("title", "");
            String content = jsonObject.optString("descript", "");
            String url = jsonObject.optString("url", "");
            String imageUrl = jsonObject.optString("imageUrl", "");
            // Selects between WXMOMENTS_PLATFORM and WXCHAT_PLATFORM in share.
            boolean isFriendCircle = jsonObject.optBoolean("isFriendCircle", false);

            JSONObject extra = jsonObject.optJSONObject("ext");

            // When a bitmap comes back it is shared as image data with imageUrl passed as null;
            // otherwise the URL string is sent and the bitmap is null. Only one of the two image
            // fields is set on either path.
            Bitmap bitmap = BitmapUtil.getBitmap(imageUrl);
            if (bitmap != null) {
                share(fragmentActivity, title, content, url, null, bitmap, extra, isFriendCircle, jsCallback);
            } else {
                share(fragmentActivity, title, content, url, imageUrl, null, extra, isFriendCircle, jsCallback);
            }
        }

    }

    /**
     * 分享短信
     *
     * @param jsonObject json参数
     * @param jsCallback 未使用
     */
    @HybridMethod(value = "shareSMS")
    public void shareToSms(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("shareSMS");
        if (jsonObject == null) {
            return;
        }
        String phone = jsonObject.optString("phone");
        String content = jsonObject.optString("content");

        boolean isFragmentActivity = getActivity() instanceof FragmentActivity;
    }

    @HybridMethod(value = "shareWhatsApp")
    public void shareToWhatsapp(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("shareWhatsApp");
    }

    @HybridMethod(value = "shareFacebook")
    public void shareToFacebook(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("shareFacebook");
    }

    @HybridMethod(value = "shareFBMessenger")
    public void shareToMessenger(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("shareFBMessenger");
    }

    @HybridMethod(value = "shareTwitter")
    public void shareToTwitter(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("shareTwitter");
    }

    @HybridMethod(value = "shareEmail")
    public void shareToEmail(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("shareEmail");
    }

    @HybridMethod(value = "shareLine")
    public void shareToLine(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("shareLine");
    }

    /**
     * Static, so it needs no module instance; the activity is used both to launch the share and to
     * check, before each reply, that it is not destroyed.
     */
    public static void share(FragmentActivity activity, String title, String content, String url, String imageUrl,
                             Bitmap image, JSONObject extra, boolean isFriendCircle, final JsCallback jsCallback) {
        OneKeyShareInfo shareInfo = new OneKeyShareInfo();
        shareInfo.title = title;
        shareInfo.content = content;
        shareInfo.url = url;
        shareInfo.imageUrl = imageUrl;
        shareInfo.imageData = image;
        shareInfo.platform = isFriendCircle ? SharePlatform.WXMOMENTS_PLATFORM
                : SharePlatform.WXCHAT_PLATFORM;

        // A present "ext" object turns the share into type "miniApp" with three extra entries, and
        // any missing key becomes an empty string.
        if (extra != null) {
            shareInfo.extra = new HashMap<String, String>();
            shareInfo.extra.put("appId", extra.optString("appId"));
            shareInfo.extra.put("path", extra.optString("path"));
            shareInfo.extra.put("miniprogramType", extra.optString("miniprogramType"));
            shareInfo.type = "miniApp";
        }

        // 图片加水印后优先以文件路径分享
        if (shareInfo.imageData != null) {
            // The bitmap is first prepared and then watermarked, and only the watermarked result
            // is saved for sharing.
            Bitmap bitmap = ShareImageManager.getInstance().prepareBitmap(shareInfo.imageData);
            Bitmap watermarked = Watermark.addWatermark(bitmap, null);
            // If watermarking gives null or a zero width or height, the prepared bitmap without a
            // watermark is shared from memory instead.
            if (watermarked != null && watermarked.getWidth() > 0 && watermarked.getHeight() > 0) {
                String path = ShareImageManager.getInstance().saveBitmap(watermarked, true);
                // A saved path replaces the in-memory image, so the file is what gets shared. If
                // saving returns null, the watermarked bitmap is sent directly.
                if (path != null) {
                    shareInfo.imageData = null;
                    shareInfo.imagePath = path;
                } else {
                    shareInfo.imageData = watermarked;
                }
            } else {
                shareInfo.imageData = bitmap;
            }
        }

        // A null jsCallback passes a null listener, so outcomes are not reported and the listener
        // never dereferences a missing callback.
        ShareHelper.share(activity, shareInfo, jsCallback == null ? null : new ShareCallbacks.ShareListener() {
            @Override
            public void onFailure(SharePlatform sharePlatform, int i) {
                // onFailure and onError both report 1, onSuccess reports 0 and onCancel reports 2.
                reportStatus(SHARE_RESULT_FAIL);
            }

            @Override
            public void onSuccess(SharePlatform sharePlatform) {
                reportStatus(SHARE_RESULT_SUCCEED);
            }

            @Override
            public void onError(SharePlatform sharePlatform) {
                reportStatus(SHARE_RESULT_FAIL);
            }

            @Override
            public void onCancel(SharePlatform sharePlatform) {
                reportStatus(SHARE_RESULT_CANCELLED);
            }

            private void reportStatus(int status) {
                // A reply after the activity is destroyed is skipped. Otherwise the page receives,
                // for example, {"status":2} after a cancel, and an exception from put is ignored.
                if (!ActivityUtil.isDestroyed(activity)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", status);
                    } catch (Exception ignore) {
                    }
                    jsCallback.invoke(jsonObject);
                }
            }
        });
    }
}
