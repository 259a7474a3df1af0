package com.didi.sdk.foundation.share

import androidx.fragment.app.FragmentActivity
import com.didi.onekeyshare.ShareConfig
import com.didi.onekeyshare.ShareLauncher
import com.didi.onekeyshare.callback.ShareCallback
import com.didi.onekeyshare.entity.OneKeyShareInfo
import com.didi.onekeyshare.entity.ShareInfo
import com.didi.onekeyshare.entity.SharePlatform
import com.didi.onekeyshare.onekey.OneKeyShareLauncher
import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.foundation.share.view.DefaultShareViewProvider
import com.didi.sdk.foundation.share.view.ShareInfoViewProvider
import org.json.JSONObject

/**
 * OneKeyShare manager
 */
object ShareManager {

    /**
     * Installed once, on first use of this object, so every share started here gets the default
     * view unless a call swaps it.
     */
    init {
        ShareConfig.getConfig().setViewProvider(DefaultShareViewProvider())
    }

    /**
     * 分享调起
     *
     * @param activity activity
     * @param oneKeyShareInfo  参数对象{@link OneKeyShareInfo}
     * @param callback 回调
     */
    @JvmStatic
    fun shareOneKey(activity: FragmentActivity, oneKeyShareInfo: OneKeyShareInfo, callback: ShareCallback.Listener?) {
        OneKeyShareLauncher.share(activity, oneKeyShareInfo, callback)
    }

    /**
     * 分享，当前页面记录在 shareInfo.extra 中
     */
    @JvmStatic
    fun share(activity: FragmentActivity?, shareInfo: ShareInfo) {
        // for tracking
        EventTracker.getInstance().getPageName(activity).apply {
            // This replaces any extra the caller had set, so only the page key reaches the share.
            val extra = HashMap<String, String>()
            extra["page"] = this
            shareInfo.extra = extra
        }

        // switch the share view only for this call, then restore the default one
        ShareConfig.getConfig().setViewProvider(ShareInfoViewProvider())
        ShareLauncher.share(activity, shareInfo, null, null, null)
        // The view provider is global state in ShareConfig. Restoring it here keeps later calls,
        // including shareOneKey, on the default view.
        ShareConfig.getConfig().setViewProvider(DefaultShareViewProvider())
    }

    /**
     * 小程序分享
     * @param activity FragmentActivity?
     * @param title String?
     * @param content String?
     * @param url String?
     * @param imageUrl String?
     * @param miniAppInfo JSONObject?
     * @param sharePlatform SharePlatform
     * @param callback ShareCallback.Listener?
     */
    @JvmStatic
    fun shareMiniApp(activity: FragmentActivity?, title: String?, content: String?, url: String?, imageUrl: String?, miniAppInfo: JSONObject?, sharePlatform: SharePlatform, callback: ShareCallback.Listener?) {
        val shareInfo = ShareInfo().apply {
            this.title = title
            this.content = content
            this.url = url
            this.imageUrl = imageUrl
            platforms = mutableListOf(sharePlatform)
            // Only a non-null miniAppInfo sets extra and type. Without it this is a plain share
            // limited to the one platform. optString turns missing keys into empty strings, never
            // nulls.
            miniAppInfo?.apply {
                extra = HashMap()
                extra?.run {
                    put("appId", optString("appId"))
                    put("path", optString("path"))
                    put("miniprogramType", optString("miniprogramType"))
                }
                type = "miniApp"
            }
        }

        ShareLauncher.share(activity, shareInfo, null, callback, null)
    }
}
