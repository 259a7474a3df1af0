/*
 * Turns a page's share request into calls on the share service, in two ways. A ShareModel is
 * copied field by field into the service's own model and handed to ShareManager. A OneKeyShareInfo
 * goes straight to the ShareServiceProvider found by the service loader, with a bitmap when one
 * can be had and an image URL otherwise. Both paths wrap the caller's listener, so the service's
 * integer types come back as SharePlatform values through platform.
 */
package com.zenvinia.driver.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.callback.ShareCallbacks;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.business.api.ShareManager;
import com.didi.sdk.business.api.ShareServiceProvider;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.zenvinia.driver.share.model.ShareModel;

import org.json.JSONObject;

/** Shares what a web page set (its ShareModel) through the app's share service. */
public final class ShareHelper {
    private ShareHelper() {
    }

    /**
     * The friends and moments entries copy all four fields through wx, and a null entry stays
     * null. The SMS entry carries only the content, as its share_content.
     */
    public static void share(FragmentActivity activity, ShareModel model, ShareCallback.ShareListener listener) {
        ShareServiceProvider.ShareModel out = new ShareServiceProvider.ShareModel();
        out.mShareWXFriends = wx(model.mShareWXFriends);
        out.mShareWXCircle = wx(model.mShareWXCircle);
        if (model.mShareSMS != null) {
            out.mShareSMS = new ShareServiceProvider.ShareModel.WXModel();
            out.mShareSMS.share_content = model.mShareSMS.content;
        }
        // With no listener the service gets null rather than a wrapper, so no wrapper ever calls
        // into a null listener.
        ShareManager.getInstance().share(activity, out, listener == null ? null : new ShareServiceProvider.ShareListener() {
            @Override
            public void onStart(int type) {
                listener.onStart(platform(type));
            }

            @Override
            public void onComplete(int type) {
                listener.onComplete(platform(type));
            }

            @Override
            public void onCancel(int type) {
                listener.onCancel(platform(type));
            }

            @Override
            public void onError(int type, int shareType) {
                listener.onError(platform(type), shareType);
            }
        });
    }

    /** Shares one link or picture to the platform the info names (a mini program when its type is "miniApp"). */
    public static void share(FragmentActivity activity, OneKeyShareInfo info, ShareCallbacks.ShareListener listener) {
        // With no service bound, the share is dropped and the listener never hears back.
        ShareServiceProvider service = ServiceLoader.load(ShareServiceProvider.class).get();
        if (service == null) {
            return;
        }
        // Moments goes as type 1 and every other platform, chat included, goes as 0, the same
        // numbering that platform reads back.
        int type = info.platform == SharePlatform.WXMOMENTS_PLATFORM ? 1 : 0;
        // Mini program data is passed only for a miniApp share that has extra JSON; otherwise null
        // is sent.
        JSONObject miniApp = "miniApp".equals(info.type) && info.extra != null ? new JSONObject(info.extra) : null;
        ShareServiceProvider.ShareListener out = listener == null ? null : new ShareServiceProvider.ShareListener() {
            // The caller's listener has no start callback, so onStart is swallowed here.
            @Override
            public void onStart(int t) {
            }

            @Override
            public void onComplete(int t) {
                listener.onSuccess(platform(t));
            }

            @Override
            public void onCancel(int t) {
                listener.onCancel(platform(t));
            }

            @Override
            public void onError(int t, int shareType) {
                listener.onFailure(platform(t), shareType);
            }
        };
        // The in-memory image is tried first, then imagePath is decoded. A file that fails to
        // decode gives null, and the share falls through to the image URL.
        Bitmap image = info.imageData != null ? info.imageData
                : info.imagePath != null ? BitmapFactory.decodeFile(info.imagePath) : null;
        if (image != null) {
            service.shareWithBitmap(type, activity, info.title, info.content, info.url, image, miniApp, out);
        } else {
            service.shareWithImageUrl(type, activity, info.title, info.content, info.url, info.imageUrl, miniApp, out);
        }
    }

    private static ShareServiceProvider.ShareModel.WXModel wx(ShareModel.WXModel in) {
        if (in == null) {
            return null;
        }
        ShareServiceProvider.ShareModel.WXModel out = new ShareServiceProvider.ShareModel.WXModel();
        out.share_title = in.share_title;
        out.share_content = in.share_content;
        out.share_url = in.share_url;
        out.share_icon_url = in.share_icon_url;
        return out;
    }

    /** 0 chat friends, 1 moments (as ShareServiceImpl counts them); SMS has no platform of its own. */
    private static SharePlatform platform(int type) {
        // For example, 0 gives chat and 1 gives moments. Any other type gives null, which the
        // listeners receive as their platform.
        return type == 0 ? SharePlatform.WXCHAT_PLATFORM : type == 1 ? SharePlatform.WXMOMENTS_PLATFORM : null;
    }
}
