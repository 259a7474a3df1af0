/*
 * Shows the safety guard widget by handing its drawing and behaviour to a SafetyGuardViewProxy
 * chosen at construction. The choice depends on the core's client type and, for the passenger
 * client, on the style type. The view forwards attach, detach, size and visibility changes and
 * drag state to the proxy. It reports clicks, bubble expansion and the data of the first shield
 * entry to an optional SafetyEventListener. refresh reads token and scene data from the
 * ISceneParameters callback, so that callback must be set first.
 */
package com.dalterio.sdk.safetyguard.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.sdk.util.collection.CollectionUtil;
import com.dalterio.sdk.safetyguard.business.SafetyGuardCore;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewInterface;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewProxy;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse;
import com.dalterio.sdk.safetyguard.ui.driver.DrvOpSafetyGuardView;
import com.dalterio.sdk.safetyguard.ui.passenger.PsgOpSafetyGuardView;
import com.dalterio.sdk.safetyguard.ui.passenger.PsgSafeShieldIconView;

/**
 * ClassName: SafetyGuardView
 * <p>description: 安全卫士控件</p>
 */

public class SafetyGuardView extends FrameLayout implements View.OnClickListener, SafetyGuardViewInterface.View {

    /**
     * 普通样式布局
     */
    public static final int NORMAL_STYLE_TYPE = 0;

    /**
     * 仅显示圆形图标
     */
    public static final int ICON_STYLE_TYPE = 1;


    /**
     * 仅显示圆形图标不显示拖拽绿条
     */
    public static final int ICON_STYLE_TYPE_NO_BANNER = 2;


    private SafetyEventListener mEventListener;
    private SafetyGuardViewProxy mViewProxy;

    /**
     * Changed only through setDraggingStatus.
     */
    private boolean mIsDragging;


    /**
     * Same values as the side constants in FloatDragLayout.
     */
    public final static int LEFT = 1;
    public final static int RIGHT = 2;


    /**
     * The field initializer runs before any constructor body, so only the style constructor can
     * override it before initView reads it.
     */
    public int mStyleType = ICON_STYLE_TYPE;

    private ISceneParameters mParametersCallback;

    public SafetyGuardView(Context context) {
        super(context);
        initView();
    }


    public SafetyGuardView(Context context, int style) {
        super(context);
        mStyleType = style;
        initView();
    }

    public SafetyGuardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SafetyGuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SafetyGuardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Any client type other than 0 or 1 throws IllegalStateException, so a constructed view always
     * has a proxy.
     */
    private void initView() {
        // client type 0: passenger, 1: driver
        if (SafetyGuardCore.getInstance().getClientType() == 0) {
            if (mStyleType == ICON_STYLE_TYPE) {
                mViewProxy = new PsgSafeShieldIconView(this, true);
                ((PsgSafeShieldIconView) mViewProxy).setBubbleListener(isExpand -> {
                            // Only an expand reaches the listener; a collapse is ignored.
                            if (isExpand && mEventListener != null) {
                                mEventListener.onBubbleExpanded();
                            }
                            return null;
                        });
            } else if (mStyleType == ICON_STYLE_TYPE_NO_BANNER) {
                mViewProxy = new PsgSafeShieldIconView(this, false);
            } else {
                mViewProxy = new PsgOpSafetyGuardView(this);
            }
        } else if (SafetyGuardCore.getInstance().getClientType() == 1) {
            mViewProxy = new DrvOpSafetyGuardView(this);
        } else {
            throw new IllegalStateException("Role is wrong!");
        }
    }


    @Override
    public void onClick(View view) {
        // The listener is told before the dashboard opens.
        if (mEventListener != null) {
            mEventListener.onShieldViewClick();
        }
        mViewProxy.openDashboard();
    }

    @Override
    public void refreshDashBoard() {
        mViewProxy.refreshDashBoard();
    }

    public View getShield() {
        return mViewProxy.getShieldView();
    }

    @Override
    public ISceneParameters getParametersCallback() {
        return mParametersCallback;
    }


    public void setParametersCallback(ISceneParameters parametersCallback) {
        // A null argument is ignored, so the callback cannot be cleared once it is set.
        if (parametersCallback == null) {
            return;
        }
        mParametersCallback = parametersCallback;
    }

    @Override
    public SafetyEventListener getSceneEventListener() {
        return mEventListener;
    }


    public void setSceneEventListener(SafetyEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public void expandText(boolean expand) {
        mViewProxy.expandTitle(expand);
    }

    @Override
    public boolean isDragging() {
        return mIsDragging;
    }

    @Override
    public void update(SafetyGuardViewInterface.ViewModel viewModel) {
        mViewProxy.update(viewModel);
    }

    @Override
    public void refresh() {
        // Without a parameters callback nothing happens. When there is one, the token is stored in
        // the core before the proxy refreshes.
        if (mParametersCallback != null) {
            SafetyGuardCore.getInstance().setToken(mParametersCallback.getToken());
            mViewProxy.refresh(mParametersCallback);
        }
    }

    @Override
    public void refreshFromServer(PsgSafetyGuardResponse response) {
        // The proxy gets the response even when it is null or empty. The listener hears only the
        // title and subtitle of the first shield entry.
        mViewProxy.refreshFromServer(response);
        if (response == null || CollectionUtil.isEmpty(response.shieldInfoList)) {
            return;
        }
        PsgSafetyGuardResponse.ShieldInfo info = response.shieldInfoList.get(0);
        if (mEventListener != null) {
            mEventListener.onShieldDataUpdate(info.title, info.subTitle);
        }
    }

    public boolean isBubbleExpanded() {
        // Only the passenger icon proxy has a bubble; the other proxies report false.
        if (mViewProxy instanceof PsgSafeShieldIconView) {
            return ((PsgSafeShieldIconView) mViewProxy).isBubbleExpanded();
        }
        return false;
    }

    public void dismissWindow() {
        mViewProxy.closeDashboard();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mViewProxy.setVisibility(visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewProxy.sizeChanged(w, h, oldw, oldh);
    }

    public boolean isExpand() {
        return mViewProxy.isTitleExpand();
    }

    public void changeTitleDirection(int side) {
        mViewProxy.changeTitleDirection(side);
    }

    public int getStickyBorderSide() {
        return mViewProxy.getStickyBorderSide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mViewProxy.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mViewProxy.onDetachedFromWindow();
    }

    public boolean canDrag() {
        return mViewProxy.canDrag();
    }


    protected void setDraggingStatus(boolean isDragging) {
        // The title is collapsed during a drag and expanded otherwise. dragEnd runs only when
        // dragging changes from true to false, and dragStart runs on every call that passes true,
        // including repeated ones.
        expandText(!isDragging);
        if (mIsDragging && !isDragging) {
            mViewProxy.dragEnd();
        }
        mIsDragging = isDragging;
        if (isDragging) {
            mViewProxy.dragStart();
        }
    }

    public void refreshWithLocalStatus(int orderStatus) {
        if (mViewProxy != null) {
            mViewProxy.refreshWithLocalStatus(orderStatus);
        }
    }
}
