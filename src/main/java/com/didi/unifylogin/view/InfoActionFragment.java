/*
 * Abstract page on the shared title-content layout. Its list area is hidden, the tip view shows
 * the messenger's description text, and the main button closes the page with RESULT_OK through
 * finishWithResult.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;

/** A page that shows information (the messenger's description) with up to two actions. */
public abstract class InfoActionFragment extends AbsLoginBaseFragment {
    protected TextView contentText;
    protected Button primaryButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.login_title_content_layout, container, false);
        titleText = root.findViewById(R.id.tv_page_title);
        subTitleText = root.findViewById(R.id.tv_subtitle);
        contentText = root.findViewById(R.id.tv_tip);
        primaryButton = root.findViewById(R.id.btn_next);
        // This page does not use the layout's list area, so the list is hidden.
        root.findViewById(R.id.lv_content).setVisibility(View.GONE);
        return root;
    }

    @Override
    protected void bindData() {
        contentText.setText(messenger.getDescText());
        primaryButton.setOnClickListener(v -> finishWithResult(android.app.Activity.RESULT_OK));
    }

    /**
     * Needs createView to have run first, since primaryButton is bound there.
     */
    public void setPrimaryActionVisible(boolean visible) {
        primaryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSecondaryActionVisible(boolean visible) {
        showRightButton(visible);
    }
}
