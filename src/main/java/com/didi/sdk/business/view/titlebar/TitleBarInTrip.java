/*
 * A trip title bar built on BaseLayout. It supplies its layout through getLayoutId and looks up
 * its back button, title text and status-bar spacer in the inherited contentView. Callers attach a
 * back-click listener and set the title from either a string or a resource id.
 */
package com.didi.sdk.business.view.titlebar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.didi.sdk.business.view.base.BaseLayout;
import com.zenvinia.driver.util.StatusBarUtil;

public class TitleBarInTrip extends BaseLayout {

    private View backButton;
    private KfTextView titleText;

    public TitleBarInTrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TitleBarInTrip(Context context, AttributeSet attrs) {
        // Delegates with -1 as defStyleAttr, while the context-only constructor passes 0.
        this(context, attrs, -1);
    }

    /**
     * Calls initView, so backButton and titleText are set with this constructor too.
     */
    public TitleBarInTrip(Context context) {
        super(context, null, 0);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.title_bar_in_trip;
    }

    private void initView() {
        backButton = contentView.findViewById(R.id.left_back_button);
        titleText = contentView.findViewById(R.id.trip_title_text);

        // The spacer takes the status bar's height. Its background is white on API 23 (M) and
        // above, and black on earlier versions.
        View statusBar = contentView.findViewById(R.id.view_statusbar);
        statusBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        statusBar.setBackgroundResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                android.R.color.white : android.R.color.black);
    }

    public void setOnBackClickListener(OnClickListener listener){
        backButton.setOnClickListener(listener);
    }

    public void setTitle(String text){
        titleText.setText(text);
    }

    public void setTitle(int resId){
        titleText.setText(resId);
    }
}
