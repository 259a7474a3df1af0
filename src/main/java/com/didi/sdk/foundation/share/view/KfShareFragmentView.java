/*
 * Customizes one page of the one-key-share panel. Each item it builds is a KfShareFragmentItemView
 * with fixed dp sizing. A click first gets the parent's handling, then is tracked by platform,
 * with the page name taken from the share info's extra map. Only WeChat moments and WeChat chat
 * shares are tracked.
 */
package com.didi.sdk.foundation.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.util.DisplayUtil;
import com.didi.onekeyshare.view.fragment.ShareFragmentItemView;
import com.didi.onekeyshare.view.fragment.ShareFragmentView;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TrackUtil;

public class KfShareFragmentView extends ShareFragmentView {

    public KfShareFragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KfShareFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KfShareFragmentView(Context context) {
        super(context);
    }

    public KfShareFragmentView(Context context, boolean landscape, int index) {
        super(context, landscape, index);
    }

    @Override
    protected ShareFragmentItemView createItemView(OneKeyShareInfo shareInfo) {
        KfShareFragmentItemView itemView = new KfShareFragmentItemView(getContext());
        itemView.setShareInfo(shareInfo);
        itemView.setLayoutParams(getDefaultShareItemParams());
        return itemView;
    }

    private LinearLayout.LayoutParams getDefaultShareItemParams() {
        // Each item is 60dp wide and 76dp tall and centered vertically; weight 1 makes items share
        // spare space in the LinearLayout evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dp2px(getContext(), 60), DisplayUtil.dp2px(getContext(), 76));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 1;
        return params;
    }

    @Override
    public void onClick(View v) {
        // The parent's click handling runs first, and tracking runs only when the clicked id maps
        // to an item view whose info has a platform.
        super.onClick(v);
        int id = v.getId();
        ShareFragmentItemView itemView = itemViews.get(id);
        if (itemView == null) {
            return;
        }
        OneKeyShareInfo shareInfo = itemView.getShareInfo();
        if (shareInfo == null || shareInfo.platform == null) {
            return;
        }
        String pageName = null;
        // The page name comes from the extra map's "page" entry; a null map or an empty value
        // falls back to "unknown", so tracking never gets an empty name.
        if (shareInfo.extra != null) {
            pageName = shareInfo.extra.get("page");
        }
        if (StringUtil.isEmpty(pageName)) {
            pageName = "unknown";
        }
        // Platforms other than moments and chat match no case and are not tracked.
        switch (shareInfo.platform) {
            case WXMOMENTS_PLATFORM:
                TrackUtil.trackMomentsShare(pageName);
                break;
            case WXCHAT_PLATFORM:
                TrackUtil.trackWechatShare(pageName);
                break;
        }
    }
}
