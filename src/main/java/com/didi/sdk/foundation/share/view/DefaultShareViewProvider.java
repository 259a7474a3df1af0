package com.didi.sdk.foundation.share.view;

import androidx.fragment.app.DialogFragment;

import com.didi.onekeyshare.ShareConfig;
import com.didi.onekeyshare.entity.ShareInfo;

/** The app's share sheet (KFShareFragment) for ordinary shares. */
public class DefaultShareViewProvider implements ShareConfig.ViewProvider {
    @Override
    public DialogFragment createShareView(ShareInfo shareInfo) {
        return KFShareFragment.newInstance(shareInfo);
    }
}
