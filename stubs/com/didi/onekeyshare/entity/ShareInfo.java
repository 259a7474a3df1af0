// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): a share offered on several platforms.
package com.didi.onekeyshare.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** What to share (link, text, image) and on which platforms; type "miniApp" with extra appId/path/miniprogramType for a mini program. */
public class ShareInfo implements Serializable {
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String imagePath;
    public transient Bitmap imageBitmap;
    public List<SharePlatform> platforms;
    public HashMap<String, String> extra;
    public String type;
}
