/*
 * Status bar view that inflates the view_scene_decision layout and exposes its message text,
 * layout, arrow icon and network image through StatusBarDisplay. The three standard constructors
 * inflate into the view itself, while the container constructor can inflate into an external
 * ViewGroup. Each setter writes straight to the stored child views. The icon image loads only when
 * the view's context is an Activity that is still alive.
 */
package com.didi.sdk.business.order_serving.serving.component.statusbar.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;

public class StatusBarView extends LinearLayout implements StatusBarDisplay {

    private KfTextView msgBoxText;
    private View msgBoxLayout;
    private View msgBoxIcon;
    private NetImageView msgBoxIconImage;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * When a container is given, the layout is inflated into it and the child handles point into
     * the container's tree rather than into this view.
     */
    public StatusBarView(Context context, ViewGroup container, String sceneId) {
        super(context);
        inflateViews(context, container == null ? this : container);
    }

    private void initView(Context context) {
        inflateViews(context, this);
    }

    /**
     * Views are looked up on the container, so the handles are null if the layout lacks those ids;
     * most setters check for null for this reason.
     */
    private void inflateViews(Context context, ViewGroup container) {
        // 绑定视图
        inflate(context, R.layout.view_scene_decision, container);
        msgBoxText = container.findViewById(R.id.txt_msgbox);
        msgBoxLayout = container.findViewById(R.id.ll_msgbox);
        msgBoxIcon = container.findViewById(R.id.iv_msgbox_arrow);
        msgBoxIconImage = container.findViewById(R.id.iv_msgbox_icon);
    }

    public Context getCurrentContext() {
        return getContext();
    }

    public void setMsgBoxLayoutClickListener(OnClickListener listener) {
        if (msgBoxLayout != null) {
            msgBoxLayout.setOnClickListener(listener);
        }
    }

    @Override
    public void setMsgBoxIconVisibility(int isVisible) {
        // The int is passed straight to setVisibility, so callers pass View.VISIBLE or View.GONE.
        if (msgBoxIcon != null) {
            msgBoxIcon.setVisibility(isVisible);
        }

    }

    @Override
    public void setMsgBoxLayoutBackground(boolean hasBackground) {
    }

    @Override
    public void setMsgBoxText(CharSequence msgBoxStr) {
        if (msgBoxText != null) {
            msgBoxText.setText(msgBoxStr);
        }
    }

    @Override
    public void setMsgBoxLayoutVisibility(int visibility) {
        if (msgBoxLayout != null) {
            msgBoxLayout.setVisibility(visibility);
        }
    }

    @Override
    public void setMsgBoxIconUrl(String iconUrl) {
        // An empty or null URL hides the image. Otherwise the image loads only when the context is
        // an Activity that is neither finishing nor destroyed. With any other context, or if
        // isDestroyed throws, the image is left unchanged.
        if (TextUtils.isEmpty(iconUrl)) {
            msgBoxIconImage.setVisibility(GONE);
        } else {
            Activity activity = null;
            Context rawContext = this.getContext();
            if (rawContext instanceof Activity) {
                activity = (Activity) rawContext;
                if (activity.isFinishing()) {
                    return;
                }
            }
            try {
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            // The image is made visible before the load starts, so it shows while the network
            // image loads.
            msgBoxIconImage.setVisibility(VISIBLE);
            msgBoxIconImage.loadImage(iconUrl);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
