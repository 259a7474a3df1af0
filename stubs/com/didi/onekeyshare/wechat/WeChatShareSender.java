// Stand-in for the WeChat app's side of a share (WeChat is not on this machine): the request is
// built with the WeChat open SDK as the real share does, recorded, and answered as sent.
package com.didi.onekeyshare.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the WeChat request of a share: a mini program (type "miniApp"), an image (file or
 * bitmap, no link) or a web page; scene session (chat) or timeline (Moments). Every request sent
 * is kept in {@link #getSent()}; the listener hears onStart, then onComplete (onError with the
 * share type when nothing could be built).
 */
public final class WeChatShareSender {
    public static final int TYPE_LINK = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_MINI_PROGRAM = 2;

    private static final List<SendMessageToWX.Req> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WeChatShareSender() {
    }

    /** The requests sent so far, oldest first. */
    public static List<SendMessageToWX.Req> getSent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static void clearSent() {
        SENT.clear();
    }

    public static void send(Context context, final OneKeyShareInfo info, final ShareCallback.Listener listener) {
        final SharePlatform platform = info == null ? null : info.platform;
        final int type = typeOf(info);
        final SendMessageToWX.Req req = info == null ? null : build(info, type);
        MAIN.post(() -> {
            if (listener != null) listener.onStart(platform);
            if (req == null) {
                if (listener != null) listener.onError(platform, type);
                return;
            }
            SENT.add(req);
            if (listener != null) listener.onComplete(platform);
        });
    }

    private static int typeOf(OneKeyShareInfo info) {
        if (info == null) return TYPE_LINK;
        if ("miniApp".equals(info.type)) return TYPE_MINI_PROGRAM;
        if (TextUtils.isEmpty(info.url) && (info.imageData != null || !TextUtils.isEmpty(info.imagePath))) return TYPE_IMAGE;
        return TYPE_LINK;
    }

    private static SendMessageToWX.Req build(OneKeyShareInfo info, int type) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = info.title;
        msg.description = info.content;
        if (type == TYPE_MINI_PROGRAM) {
            WXMiniProgramObject mini = new WXMiniProgramObject();
            mini.webpageUrl = info.url;
            mini.userName = info.extra != null ? info.extra.get("appId") : null;
            mini.path = info.extra != null ? info.extra.get("path") : null;
            try {
                mini.miniprogramType = Integer.parseInt(info.extra != null ? info.extra.get("miniprogramType") : "0");
            } catch (NumberFormatException e) {
                mini.miniprogramType = 0;
            }
            msg.mediaObject = mini;
        } else if (type == TYPE_IMAGE) {
            Bitmap bmp = info.imageData != null ? info.imageData : BitmapFactory.decodeFile(info.imagePath);
            WXImageObject image = bmp != null ? new WXImageObject(bmp) : new WXImageObject();
            if (bmp == null) {
                image.imagePath = info.imagePath;
            }
            msg.mediaObject = image;
        } else {
            if (TextUtils.isEmpty(info.url)) {
                return null;
            }
            msg.mediaObject = new WXWebpageObject(info.url);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = info.platform == SharePlatform.WXMOMENTS_PLATFORM ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return req;
    }
}
