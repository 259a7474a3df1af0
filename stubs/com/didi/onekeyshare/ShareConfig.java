// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): the share sheet's configuration.
package com.didi.onekeyshare;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import com.didi.onekeyshare.entity.ShareInfo;

/** Which share sheet is shown (the view provider) and who hears the sheet close. */
public final class ShareConfig {
    private static final ShareConfig INSTANCE = new ShareConfig();

    /** Makes the share sheet for a share. */
    public interface ViewProvider {
        DialogFragment createShareView(ShareInfo shareInfo);
    }

    public interface CloseListener {
        void onClose(Activity activity);
    }

    private ViewProvider viewProvider;
    private CloseListener closeListener;

    public static ShareConfig getInstance() {
        return INSTANCE;
    }

    public static ShareConfig getConfig() {
        return INSTANCE;
    }

    private ShareConfig() {
    }

    public void setViewProvider(ViewProvider provider) {
        viewProvider = provider;
    }

    public ViewProvider getViewProvider() {
        return viewProvider;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    public CloseListener getCloseListener() {
        return closeListener;
    }
}
