/*
 * Base adapter between a SafetyGuardView and its presenter. Dashboard, update-dialog, refresh,
 * close, drag-end and attach/detach calls are forwarded to the presenter. The title, visibility,
 * size and status callbacks are empty defaults for subclasses to override. The constructor takes
 * its presenter from the subclass's getPresenter.
 */
package com.dalterio.sdk.safetyguard.ui.base;

import android.content.Context;

import com.dalterio.sdk.safetyguard.api.SafetyGuardView;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewInterface;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewProxy;

/**
 * 安全保障基类
 *
 */
public abstract class BaseSafetyGuardView implements SafetyGuardViewProxy {

    protected SafetyGuardView mView;
    /**
     * Starts false and is not read in this class.
     */
    protected boolean mCanDrag = false;
    protected SafetyGuardViewInterface.Presenter mPresenter;

    protected Context mContext;

    public BaseSafetyGuardView(SafetyGuardView view) {
        this.mView = view;
        // The view must be non-null, since its context is read here.
        this.mContext = mView.getContext();
        // getPresenter runs before the subclass's field initializers and constructor body, so
        // implementations must not depend on subclass fields.
        this.mPresenter = getPresenter();
    }

    /**
     * 创建mPresenter
     *
     * @return mPresenter
     */
    public abstract SafetyGuardViewInterface.Presenter getPresenter();

    @Override
    public boolean openDashboard() {
        // Every forwarding method dereferences mPresenter, so getPresenter must not return null.
        return mPresenter.openDashboard();
    }

    @Override
    public void openUpdateDialog() {
        mPresenter.openUpdateDialog();
    }

    @Override
    public void refreshDashBoard() {
        mPresenter.refreshDashBoard();
    }

    @Override
    public void closeDashboard() {
        mPresenter.dismissWindow();
    }

    @Override
    public void update(SafetyGuardViewInterface.ViewModel model) {
    }

    @Override
    public void changeTitleDirection(int direction) {

    }

    @Override
    public boolean isTitleExpand() {
        // By default the title always reports itself as expanded.
        return true;
    }

    @Override
    public void expandTitle(boolean expand) {

    }

    @Override
    public void refreshWithLocalStatus(int localStatus) {
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void setTitleContent(String title, String subTitle, int color) {

    }

    /**
     * Drag start is ignored; only drag end reaches the presenter.
     */
    @Override
    public void dragStart() {
        //拖动开始
    }

    @Override
    public void dragEnd() {
        mPresenter.dragEnd();
    }

    @Override
    public void sizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void onAttachedToWindow() {
        // Passes the host view so the presenter works with the view that is attached now; detach
        // then releases it through detached.
        mPresenter.attached(mView);
    }

    @Override
    public void onDetachedFromWindow() {
        mPresenter.detached();

    }
}
