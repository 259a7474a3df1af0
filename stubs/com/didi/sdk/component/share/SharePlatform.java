// Stand-in for the share component's platform type (registered: one-key share, friends).
package com.didi.sdk.component.share;

import android.app.Activity;

/** Stand-in for the share component's platform type (registered: one-key share, friends). */
public interface SharePlatform {
    /** The platform's name. */
    String getPlatformName();

    /** Shares text and url through this platform from activity; false when it cannot. */
    boolean share(Activity activity, String title, String content, String url);
}
