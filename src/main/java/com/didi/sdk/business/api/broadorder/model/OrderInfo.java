/*
 * Read-only view of an order: its identity, display text, type, status and level codes, flags such
 * as carpool and cancel support, and its start and end points.
 */
package com.didi.sdk.business.api.broadorder.model;

import com.didi.sdk.business.api.MapServiceProvider;

public interface OrderInfo {
    String getOrderId();
    boolean isValid();
    boolean isSelected();
    String getTitle();
    String getPhone();
    int getType();
    int getStatus();
    int getLevel();
    boolean isFlagged();
    boolean isSupportCancel();
    boolean isCarpool();
    boolean isPooling();
    MapServiceProvider.Poi getStartPoi();
    MapServiceProvider.Poi getEndPoi();
}
