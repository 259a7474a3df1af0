/*
 * Operations a safety-guard view implementation offers its host: window attach and detach, size
 * changes, refresh and update, dashboard and update dialogs, drag and sticky-border state, title
 * expansion and content, visibility, and access to the underlying view.
 */
package com.dalterio.sdk.safetyguard.business;

import android.view.View;

import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse;

public interface SafetyGuardViewProxy {
    void onAttachedToWindow();

    void onDetachedFromWindow();

    void sizeChanged(int w, int h, int oldw, int oldh);

    void refresh(ISceneParameters parameters);

    void update(SafetyGuardViewInterface.ViewModel viewModel);

    void refreshDashBoard();

    void openUpdateDialog();

    boolean openDashboard();

    int getStickyBorderSide();

    boolean canDrag();

    void changeTitleDirection(int side);

    void expandTitle(boolean expand);

    void setTitleContent(String title, String content, int expand);

    boolean isTitleExpand();

    void refreshFromServer(PsgSafetyGuardResponse response);

    void closeDashboard();

    void refreshWithLocalStatus(int locationStatus);

    void setVisibility(int visibility);


    /**
     * Returns an Android View, which is a different type from SafetyGuardViewInterface.View.
     */
    View getShieldView();

    void dragEnd();

    void dragStart();

}
