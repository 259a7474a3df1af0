// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didichuxing.dfbasesdk.utils.BusUtils;

/**
 * Base page of the SDK's screens: a title bar (title, subtitle, back), the page's layout, a
 * progress indicator, and the hooks the pages override (read the intent, build the views, load).
 */
public abstract class DFBaseAct extends FragmentActivity {
    private TextView titleView;
    private TextView subtitleView;
    private ProgressBar progress;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataFromIntent(getIntent());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView back = new TextView(this);
        back.setText("<");
        back.setPadding(24, 12, 24, 12);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftTitleClick();
            }
        });
        bar.addView(back);
        titleView = new TextView(this);
        if (getTitleRes() != 0) titleView.setText(getTitleRes());
        bar.addView(titleView);
        subtitleView = new TextView(this);
        if (getSubtitleRes() != 0) subtitleView.setText(getSubtitleRes());
        bar.addView(subtitleView);
        if (isTranslucent() || getTitleRes() == 0) {
            bar.setVisibility(View.GONE);
        }
        root.addView(bar);
        content = new FrameLayout(this);
        if (getLayoutRes() != 0) {
            getLayoutInflater().inflate(getLayoutRes(), content, true);
        }
        progress = new ProgressBar(this);
        progress.setVisibility(View.GONE);
        content.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (useEventBus()) {
            BusUtils.register(this);
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (useEventBus()) {
            BusUtils.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackKeyPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract int getTitleRes();

    protected abstract int getLayoutRes();

    protected int getSubtitleRes() {
        return 0;
    }

    protected boolean isTranslucent() {
        return false;
    }

    protected boolean useEventBus() {
        return false;
    }

    protected void initDataFromIntent(Intent intent) {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /** Gets the page ready (the SDK checked permissions here), then calls onPrepared. */
    protected void prepare() {
        onPrepared();
    }

    protected void onPrepared() {
    }

    protected void onLeftTitleClick() {
        finish();
    }

    /** True when the page handled back itself. */
    protected boolean onBackKeyPressed() {
        return false;
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public boolean isProgressShown() {
        return progress.getVisibility() == View.VISIBLE;
    }

    protected FrameLayout getContentLayout() {
        return content;
    }
}
