/*
 * Fluent contract for order-filter settings, in which each setter returns the builder so calls can
 * be chained.
 */
package com.didi.sdk.business.api.broadorder.model;

public interface OrderFilterBuilder {
    Integer getType();
    OrderFilterBuilder setType(int orderType);
    /**
     * Getters return boxed Integer so that null can mean the value was never set.
     */
    Integer getMinPrice();
    OrderFilterBuilder setMinPrice(int minPrice);
    Integer getMaxPrice();
    OrderFilterBuilder setMaxPrice(int maxPrice);
    Integer getLimit();
    OrderFilterBuilder setLimit(int max);
    OrderFilterBuilder setFlags(int flags);
    OrderFilterBuilder reset();
}
