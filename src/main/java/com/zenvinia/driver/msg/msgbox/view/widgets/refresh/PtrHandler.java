package com.zenvinia.driver.msg.msgbox.view.widgets.refresh;

import android.view.View;

/**
 * A pull-to-refresh participant: the page's handler decides whether a pull may refresh and runs
 * it; UI handlers (the header) follow the pull (moving, release, refresh, finish, reset).
 */
public interface PtrHandler {

    /** Whether a pull may start a refresh now (the list is scrolled to its top). */
    default boolean checkCanRefresh(RefreshLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    default void onRefresh(RefreshLayout frame) {
    }

    default void onReset(RefreshLayout frame) {
    }

    default void onRelease(RefreshLayout frame) {
    }

    default void onFinish(RefreshLayout frame) {
    }

    /**
     * @param underTouch the finger is still down
     * @param status     the layout's state ({@link RefreshLayout#STATUS_PREPARE} while pulling)
     */
    default void onMoving(RefreshLayout frame, boolean underTouch, byte status, RefreshIndicator indicator) {
    }
}
