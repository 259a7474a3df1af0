// Stand-in for the maker's OneKeyShare SDK (com.didi.onekeyshare): one platform's button on the share sheet.
package com.didi.onekeyshare.view.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onekeyshare.entity.OneKeyShareInfo;

/** An icon over the platform's name; holds the share it starts. */
public class ShareFragmentItemView extends LinearLayout {
    private OneKeyShareInfo shareInfo;
    private ImageView icon;
    private TextView name;

    public ShareFragmentItemView(Context context) {
        this(context, null);
    }

    public ShareFragmentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareFragmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        icon = new ImageView(context);
        icon.setId(com.zenvinia.driver.R.id.iv_share_item_icon);
        name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShareInfo(OneKeyShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        if (shareInfo != null && shareInfo.platform != null) {
            name.setText(shareInfo.platform.getNameResId());
        }
    }

    public OneKeyShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setIconAndName(int iconRes, String text) {
        icon.setImageResource(iconRes);
        name.setText(text);
    }
}
