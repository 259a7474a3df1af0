// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): one share per platform.
package com.didi.onekeyshare.util;

import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

import java.util.ArrayList;
import java.util.List;

/** Splits a ShareInfo into one OneKeyShareInfo per platform (WeChat chat and Moments when none is named). */
public final class ShareListHelper {
    private ShareListHelper() {
    }

    public static List<OneKeyShareInfo> buildShareList(ShareInfo shareInfo) {
        List<OneKeyShareInfo> list = new ArrayList<>();
        if (shareInfo == null) {
            return list;
        }
        List<SharePlatform> platforms = shareInfo.platforms;
        if (platforms == null || platforms.isEmpty()) {
            platforms = new ArrayList<>();
            platforms.add(SharePlatform.WXCHAT_PLATFORM);
            platforms.add(SharePlatform.WXMOMENTS_PLATFORM);
        }
        for (SharePlatform p : platforms) {
            OneKeyShareInfo one = new OneKeyShareInfo();
            one.platform = p;
            one.title = shareInfo.title;
            one.content = shareInfo.content;
            one.url = shareInfo.url;
            one.imageUrl = shareInfo.imageUrl;
            one.imagePath = shareInfo.imagePath;
            one.imageData = shareInfo.imageBitmap;
            one.extra = shareInfo.extra;
            one.type = shareInfo.type;
            list.add(one);
        }
        return list;
    }
}
