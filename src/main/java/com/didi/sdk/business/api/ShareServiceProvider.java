/*
 * Declares the sharing contract: a one-time init, sharing from a ShareModel or from explicit
 * fields with an image URL or a bitmap, opening a mini program, and updating a screenshot cover.
 * Progress is reported through ShareListener. ShareModel's SerializedName keys fix its JSON names
 * for Gson, while WXModel and CoverInfo fields map by their own names.
 */
package com.didi.sdk.business.api;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/** Sharing to chat apps, as ServiceRegistry registers it (foundation.share.ShareServiceImpl). */
public interface ShareServiceProvider {
    void init(Context context);

    void shareModel(FragmentActivity activity, ShareModel model, ShareListener listener);

    void shareWithImageUrl(int type, FragmentActivity activity, String title, String content, String targetUrl, String imageUrl, JSONObject miniAppInfo, ShareListener listener);

    void shareWithBitmap(int type, FragmentActivity activity, String title, String content, String targetUrl, Bitmap imageBmp, JSONObject miniAppInfo, ShareListener listener);

    boolean launchMiniProgram(String userName, int miniprogramType, String path, String extData);

    void refreshCoverImage(CoverInfo coverInfo);

    /** The progress of a share to platform type (0 chat friends, 1 moments). */
    interface ShareListener {
        void onStart(int type);

        void onComplete(int type);

        void onCancel(int type);

        /**
         * onError gives both the platform and a second code, shareType, whose values are set by
         * the implementation.
         */
        void onError(int type, int shareType);
    }

    /**
     * Adds nothing to ShareListener; it gives callers another name, and an instance can be passed
     * wherever a ShareListener is expected.
     */
    interface ShareCallback extends ShareListener {
    }

    /** What a page shares, per channel. */
    class ShareModel implements Serializable {
        @SerializedName("share_wx_friends")
        public WXModel mShareWXFriends;
        @SerializedName("share_wx_circle")
        public WXModel mShareWXCircle;
        @SerializedName("share_sms")
        public WXModel mShareSMS;
        /**
         * Lists further WXModel entries beyond the three fixed channel fields above.
         */
        @SerializedName("channels")
        public List<WXModel> channelModels;

        public static class WXModel implements Serializable {
            public String share_title;
            public String share_content;
            public String share_url;
            public String share_icon_url;
        }
    }

    /** The cover image of shared screenshots, and how far down it sits. */
    class CoverInfo implements Serializable {
        public String imageUrl;
        public float yOffsetPercent;
    }
}
