/*
 * A control panel made up of an animated start view, a go-offline view and a mode-setting view,
 * driven through ControlPanelApi. Callers attach click listeners and then switch between two
 * states. showOnline runs the start animation, disables the start view and shows go-offline.
 * showOffline resets the start view, enables it again and hides go-offline. The text listener
 * passed to StartOffView chooses its strings and text size based on whether ConfigManager2 has
 * extra text. performGoOffline and performStartOnline fire the same listeners that a tap would.
 */
package com.zenvinia.driver.pages.homepage.component.controlpanelcomp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenvinia.driver.R;
import com.zenvinia.driver.config.ConfigManager2;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.zenvinia.driver.util.StringUtil;

public class NControlPanelView extends BaseLayout implements ControlPanelApi {
    /** 开启接单按钮 */
    private StartOffView startOffView;
    /** 结束接单按钮 */
    private View goOfflineView;
    /** 模式切换 */
    private View modeSettingView;

    public NControlPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NControlPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NControlPanelView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.n_control_panel_layout;
    }

    @Override
    protected void initView() {
        initChildViews();
    }

    private void initChildViews() {
        startOffView = findViewById(R.id.start_off_view);
        // StartOffView asks this listener for text each time it animates, so a change to
        // ConfigManager2's extra text takes effect on the next animation.
        startOffView.setTextAnimListener(new StartOffView.TextAnimListener() {
            @Override
            public float getTextSize() {
                // Non-empty extra text selects the padding text size and the day-count string;
                // empty or missing extra text selects the original size and the plain string.
                if (!StringUtil.isEmpty(ConfigManager2.getInstance().getExtraText())) {
                    return getResources().getDimensionPixelSize(R.dimen.start_inner_circle_text_padding_size);
                }
                return getResources().getDimensionPixelSize(R.dimen.start_inner_circle_text_origin_size);
            }

            @Override
            public String getDefaultText() {
                if (!StringUtil.isEmpty(ConfigManager2.getInstance().getExtraText())) {
                    return getResources().getString(R.string.turn_off_work_with_daycount_text);
                }
                return getResources().getString(R.string.turn_off_work_text);
            }

            @Override
            public String getProgressText() {
                return getResources().getString(R.string.in_work_status_text);
            }
        });

        goOfflineView = findViewById(R.id.iv_go_offline);
        modeSettingView = findViewById(R.id.iv_mode_list);
    }

    @Override
    public void setOnStartOnlineListener(OnClickListener listener) {
        startOffView.setOnClickListener(listener);
    }

    @Override
    public void setOnGoOfflineListener(OnClickListener listener) {
        goOfflineView.setOnClickListener(listener);
    }

    @Override
    public void setOnModeSettingListener(OnClickListener listener) {
        modeSettingView.setOnClickListener(listener);
    }

    @Override
    public void showOnline() {
        // 开启接单处理
        startOffView.startAnimation();
        // A disabled view does not deliver clicks, so tapping the start view while online does not
        // fire the start listener again.
        startOffView.setEnabled(false);
        goOfflineView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOnlineWithModeChange() {
        startOffView.startAnimation();

        startOffView.setEnabled(false);
        // Also shows the mode-setting view, which showOnline leaves unchanged.
        setShowModeChange(true);
        goOfflineView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOffline() {
        // reset(false) stops every running animation and restores the full circle, unlike
        // reset(true), which hides it.
        startOffView.reset(false);

        startOffView.setEnabled(true);
        goOfflineView.setVisibility(View.GONE);
        modeSettingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshState() {

    }

    @Override
    public void updateStartText() {
        startOffView.updateTextState();
    }

    @Override
    public void setShowModeChange(boolean modeChange) {
        modeSettingView.setVisibility(modeChange ? View.VISIBLE : View.GONE);
    }

    @Override
    public void performGoOffline() {
        // Runs the listener set through setOnGoOfflineListener, the same path a user tap takes.
        goOfflineView.performClick();
    }

    @Override
    public void performStartOnline() {
        startOffView.performClick();
    }

    @Override
    public void destroy() {
        // Runs the base cleanup first, then StartOffView.onDestroy, which cancels its animations.
        super.onDestroy();
        startOffView.onDestroy();
    }

    @Override
    public View getView() {
        return this;
    }
}
