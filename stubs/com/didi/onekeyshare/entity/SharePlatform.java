// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): the share targets.
package com.didi.onekeyshare.entity;

/** Where a share goes: WeChat chat or WeChat Moments. */
public enum SharePlatform {
    WXCHAT_PLATFORM(com.zenvinia.driver.R.string.trip_share_wechat),
    WXMOMENTS_PLATFORM(com.zenvinia.driver.R.string.trip_share_moments);

    private final int nameResId;

    SharePlatform(int nameResId) {
        this.nameResId = nameResId;
    }

    /** The target's display name. */
    public int getNameResId() {
        return nameResId;
    }
}
