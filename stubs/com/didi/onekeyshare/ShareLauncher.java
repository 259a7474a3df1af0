// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): starts a share.
package com.didi.onekeyshare;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.onekey.OneKeyShareLauncher;
import com.didi.onekeyshare.util.ShareListHelper;
import com.didi.onekeyshare.view.fragment.ShareFragment;

import java.util.List;

/**
 * A share on one platform goes out at once; with several, the share sheet of the configured view
 * provider (or the given one) is shown and the driver picks.
 */
public final class ShareLauncher {
    private ShareLauncher() {
    }

    public static DialogFragment share(FragmentActivity activity, ShareInfo shareInfo, ShareConfig.ViewProvider provider,
                                       ShareCallback.Listener listener, Object extra) {
        if (activity == null || activity.isFinishing() || shareInfo == null) {
            return null;
        }
        List<OneKeyShareInfo> list = ShareListHelper.buildShareList(shareInfo);
        if (list.size() == 1) {
            OneKeyShareLauncher.share(activity, list.get(0), listener);
            return null;
        }
        ShareConfig.ViewProvider p = provider != null ? provider : ShareConfig.getInstance().getViewProvider();
        DialogFragment sheet = p != null ? p.createShareView(shareInfo) : null;
        if (sheet == null) {
            return null;
        }
        if (sheet instanceof ShareFragment) {
            ((ShareFragment) sheet).setResultListener(listener);
        }
        sheet.show(activity.getSupportFragmentManager(), "share_sheet");
        return sheet;
    }
}
