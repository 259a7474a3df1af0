// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): a share to one platform.
package com.didi.onekeyshare.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.HashMap;

/** What to share on one platform: link, text, image (url, file or bitmap); type "miniApp" for a mini program. */
public class OneKeyShareInfo implements Serializable {
    public SharePlatform platform;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String imagePath;
    public transient Bitmap imageData;
    public HashMap<String, String> extra;
    public String type;
}
