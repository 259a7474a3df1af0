/*
 * Shows a status message box with a text line, a small icon and a network-loaded image, and
 * exposes setters through StatusBarContract so callers drive it without touching child views.
 * Every constructor path ends in bindViews, which inflates the message box layout and caches its
 * children; the message box setters then act on those cached references and skip any that were not
 * found.
 */
package com.zenvinia.driver.pages.tripin.component.statusbar.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.didi.sdk.tools.widgets.NetImageView;
import com.zenvinia.driver.R;

public class StatusBarView extends LinearLayout implements StatusBarContract {
    private KfTextView msgText;
    private View msgBoxLayout;
    private View msgBoxIcon;
    private NetImageView icon;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * With a non-null parent the layout is inflated into that parent and the children are looked
     * up there, so this LinearLayout itself gets no children; a null parent falls back to this.
     */
    public StatusBarView(Context context, ViewGroup parent, String statusBarId) {
        super(context);
        parent = parent == null ?  this : parent;
        bindViews(context, parent);
    }

    private void init(Context context) {
        bindViews(context, this);
    }

    /**
     * inflate attaches the layout to the given parent, which is why every lookup searches parent
     * rather than this.
     */
    private void bindViews(Context context, ViewGroup parent) {
        inflate(context, R.layout.layout_status_msgbox_icon, parent);
        msgText = parent.findViewById(R.id.wait_destination_msg_txtv);
        msgBoxLayout = parent.findViewById(R.id.layout_status_msgbox);
        msgBoxIcon = parent.findViewById(R.id.wait_time_gift_img);
        icon = parent.findViewById(R.id.wait_time_icon_img);
    }

    public Context getCurrentContext() {
        return getContext();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setMsgBoxLayoutBackground(boolean isShadow) {

    }

    public void setMsgBoxLayoutClickListener(OnClickListener listener) {
        if (null != msgBoxLayout) {
            msgBoxLayout.setOnClickListener(listener);
        }
    }

    @Override
    public void setMsgBoxIconVisibility(int visibility) {
        if (msgBoxIcon != null) {
            msgBoxIcon.setVisibility(visibility);
        }
    }

    @Override
    public void setMsgBoxText(CharSequence text) {
        if (msgText != null) {
            msgText.setText(text);
        }
    }

    @Override
    public void setMsgBoxLayoutVisibility(int visibility) {
        if (msgBoxLayout != null) {
            msgBoxLayout.setVisibility(visibility);
        }
    }

    @Override
    public void setIconUrl(String url) {
        // An empty or null URL hides the icon. Otherwise the image is loaded only when the context
        // is an Activity that is neither finishing nor destroyed; with any other context nothing
        // changes.
        if (TextUtils.isEmpty(url)) {
            icon.setVisibility(GONE);
        } else {
            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                // Any exception from the destroyed check or the image load is caught and ignored.
                try {
                    if (activity.isDestroyed()) {
                        return;
                    }
                    icon.setVisibility(VISIBLE);
                    icon.loadImage(url, R.drawable.wait_time_icon_bg);
                } catch (Exception e) {
                    //Do nothing
                }
            }
        }
    }
}
