// Stand-in for the maker's third-party and carrier one-key login SDK (none installed here).
package com.didi.thirdpartylogin.base;

import android.app.Activity;

/** Stand-in for the maker's third-party login (WeChat ...): none is installed here. */
public abstract class ThirdPartyLoginBase {
    /** Gets the third party's auth code, or the failure. */
    public interface Callback {
        void onSuccess(String channel, String authCode);

        void onFailure(Exception e);
    }

    public abstract String getChannel();

    public abstract int getIconResource();

    public abstract String getName();

    /** Whether the third party's app is there to sign in with. */
    public boolean isSupport() {
        return false;
    }

    public void login(Activity activity, Callback callback) {
        if (callback != null) {
            callback.onFailure(new IllegalStateException(getName() + " is not installed"));
        }
    }
}
