/*
 * Holds the views of one custom tab. inflateViews must run first: it builds the root layout and
 * finds the label and badge text views. Until then the getters return null and select, deselect
 * and setBadgeCount do nothing.
 */
package com.zenvinia.driver.msg.msgbox.view;

import android.content.Context;
import android.view.View;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class MsgTabView {
    private KfTextView labelView;
    private KfTextView badgeView;
    private View rootView;

    public void inflateViews(Context context) {
        rootView = View.inflate(context, 2131493466, null);
        badgeView = rootView.findViewById(R.id.red_dot_text);
        labelView = rootView.findViewById(R.id.tab_text_label);
    }

    public View getRootView() {
        return rootView;
    }

    public View getLabelView() {
        return labelView;
    }

    public void select() {
        if (labelView != null) {
            labelView.setSelected(true);
        }
    }

    public void deselect() {
        if (labelView != null) {
            labelView.setSelected(false);
        }
    }

    public void setBadgeCount(int badgeCount) {
        if (badgeView == null) {
            return;
        }
        // Zero or a negative count hides the badge as INVISIBLE, so it keeps its space; a count of
        // 3 shows the text 3.
        if (badgeCount <= 0) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(badgeCount + "");
        }
    }
}
