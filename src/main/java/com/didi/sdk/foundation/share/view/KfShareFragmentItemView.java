/*
 * Share-panel item view that removes the icon's background and enlarges the icon from every
 * constructor. When attached, it turns off child and padding clipping on itself and up to two
 * ancestors, so the enlarged icon can draw past its bounds. After the superclass applies share
 * info, it sets local icons and names for WeChat chat and Moments.
 */
package com.didi.sdk.foundation.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.view.fragment.ShareFragmentItemView;
import com.zenvinia.driver.R;

public class KfShareFragmentItemView extends ShareFragmentItemView {

    public KfShareFragmentItemView(Context context) {
        super(context);
        initIconAnimation();
    }

    public KfShareFragmentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIconAnimation();
    }

    public KfShareFragmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIconAnimation();
    }

    /**
     * Clears the icon background and scales the icon 1.32x around its centre. The 1 ms duration
     * with fillAfter makes this a near-instant, lasting enlargement.
     */
    private void initIconAnimation() {
        View view = findViewById(R.id.iv_share_item_icon);
        // Without an icon view the item keeps its default look.
        if (view != null) {
            view.setBackgroundResource(0);
            ScaleAnimation animation = new ScaleAnimation(1f, 1.32f, 1f, 1.32f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // child set clipped false
        ViewGroup viewGroup = this;
        int count = 0;
        // count goes 0, 1, 2, so this view, its parent and its grandparent are changed. The loop
        // stops early at a null parent.
        while (count <= 2 && viewGroup != null) {
            viewGroup.setClipChildren(false);
            viewGroup.setClipToPadding(false);
            viewGroup = (ViewGroup) viewGroup.getParent();
            count++;
        }
    }

    @Override
    public void setShareInfo(OneKeyShareInfo shareInfo) {
        super.setShareInfo(shareInfo);
        // This runs after the superclass call so the local icon and name replace what the
        // superclass set.
        setPlatformIcon(shareInfo);
    }

    private void setPlatformIcon(OneKeyShareInfo shareInfo) {
        // A null info or platform leaves the superclass icon in place.
        if (shareInfo == null || shareInfo.platform == null) {
            return;
        }
        // Only WeChat chat and Moments get these local icons. Other platforms keep what the
        // superclass set.
        if (shareInfo.platform == SharePlatform.WXCHAT_PLATFORM) {
            setIconAndName(R.drawable.share_wechat_btn, getContext().getString(shareInfo.platform.getNameResId()));
        } else if (shareInfo.platform == SharePlatform.WXMOMENTS_PLATFORM) {
            setIconAndName(R.drawable.share_moments_btn, getContext().getString(shareInfo.platform.getNameResId()));
        }
    }
}
