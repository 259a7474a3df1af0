/*
 * Contract for a filter that accepts or rejects items and exposes its filter type and the builder
 * holding its settings.
 */
package com.didi.sdk.business.api.broadorder;

import com.didi.sdk.business.api.broadorder.model.OrderFilterBuilder;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;

public interface OrderFilter {
    boolean accept(Object item);
    DriverOrderFilterType getFilterType();
    OrderFilterBuilder getBuilder();
}
