// Stand-in for a one-key-share platform: shares through the system share sheet.
package com.didi.onekeyshare.component;

import android.app.Activity;
import android.content.Intent;

import com.didi.sdk.component.share.SharePlatform;

/** Stand-in for a one-key-share platform: shares through the system share sheet. */
public class ShareOneKeyImpl implements SharePlatform {
    @Override
    public String getPlatformName() {
        return "ShareOneKeyImpl";
    }

    @Override
    public boolean share(Activity activity, String title, String content, String url) {
        if (activity == null) return false;
        Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, (content == null ? "" : content) + (url == null ? "" : " " + url));
        activity.startActivity(Intent.createChooser(i, title));
        return true;
    }
}
