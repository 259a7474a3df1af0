// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.sdk.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.nav.sdk.common.widget.skin.SkinManager;

/** A round map button with one icon, light by day and dark by night. */
public class NavButtonWidget extends FrameLayout {
    private final ImageView icon;
    private int iconRes;

    public NavButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
    }

    public void setIcon(int resId) {
        iconRes = resId;
        icon.setImageResource(resId);
    }

    public int getIcon() {
        return iconRes;
    }

    public void applySkin(int skin) {
        setBackgroundColor(skin == SkinManager.SKIN_NIGHT ? Color.DKGRAY : Color.WHITE);
    }
}
