package com.dalterio.sdk.safetyguard.api;

import com.dalterio.sdk.safetyguard.model.PsgGuardModeInfo;

/**
 * ClassName: SafetyEventListener
 * <p>description: 交互事件回调</p>
 */

public abstract class SafetyEventListener {

    /**
     * 告警点击
     *
     * @param status 告警状态
     */
    public abstract void onAlarmClick(int status);

    /**
     * 打开浏览器请求H5
     *
     * @param url        H5地址
     * @param title      UI上展示的标题
     * @param needHideNb 是否需要隐藏NB
     */
    public abstract void onOpenWebView(String url, String title, boolean needHideNb);

    /**
     * 打开版本更新弹窗
     */
    public abstract void onOpenUpdateDialog();

    /**
     * 分享微信
     *
     * @param url  分享地址
     * @param type 分享类型 1：微信；2：朋友圈；3：微信群组
     */

    public abstract void onShareClick(String url, int type);

    /**
     * Optional callbacks below do nothing unless overridden. This one runs before the dashboard
     * opens.
     */
    public void onShieldViewClick() {

    }

    /**
     * Only called when the bubble expands, never on collapse.
     */
    public void onBubbleExpanded() {

    }

    /**
     * 数据变更
     *
     * @param shieldTitle
     * @param shieldSubTitle
     */
    public void onShieldDataUpdate(String shieldTitle, String shieldSubTitle) {

    }


    public void onPsgGuardButtonReport(int contentIndex, PsgGuardModeInfo.TopBoard.Button button) {

    }

    public void onSafetyPanelDialogShow(int count) {

    }

    public void onSafetyPanelDialogDismiss() {

    }

    public void onPsgGuardContentCardClick(PsgGuardModeInfo.SafeFunction function) {

    }
}
