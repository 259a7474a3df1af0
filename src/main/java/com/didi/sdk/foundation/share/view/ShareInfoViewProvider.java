package com.didi.sdk.foundation.share.view;

import androidx.fragment.app.DialogFragment;

import com.didi.onekeyshare.ShareConfig;
import com.didi.onekeyshare.entity.ShareInfo;

/** The screenshot share sheet (ScreenShotShareFragment): the picture above the platform buttons. */
public class ShareInfoViewProvider implements ShareConfig.ViewProvider {
    @Override
    public DialogFragment createShareView(ShareInfo shareInfo) {
        return ScreenShotShareFragment.newInstance(shareInfo);
    }
}
