/*
 * Mutable fluent holder for order-filter settings. Instances come only from create(), since the
 * constructor is private. Each setter writes a public field and returns this.
 */
package com.didi.sdk.business.api.broadorder.model;

public class OrderFilterBuilderImpl implements OrderFilterBuilder {

    private OrderFilterBuilderImpl() {
    }

    /**
     * The field initialisers run first and reset() runs after them, so a new builder starts with
     * type 2, not 3, and with min, max and limit null and flags 0.
     */
    public static OrderFilterBuilder create() {
        return new OrderFilterBuilderImpl().reset();
    }

    /**
     * The fields are public, so code can write them directly, bypassing the setters; null in the
     * boxed fields means no constraint has been set.
     */
    public Integer type = 3;
    public Integer minPrice;
    public Integer maxPrice;
    public Integer limit;
    public int flags = 0;

    @Override
    public Integer getType() {
        return type;
    }

    @Override
    public OrderFilterBuilder setType(int orderType) {
        this.type = orderType;
        return this;
    }

    @Override
    public Integer getMinPrice() {
        return minPrice;
    }

    @Override
    public OrderFilterBuilder setMinPrice(int price) {
        this.minPrice = price;
        return this;
    }

    @Override
    public Integer getMaxPrice() {
        return maxPrice;
    }

    @Override
    public OrderFilterBuilder setMaxPrice(int price) {
        this.maxPrice = price;
        return this;
    }

    @Override
    public Integer getLimit() {
        return limit;
    }

    @Override
    public OrderFilterBuilder setLimit(int value) {
        this.limit = value;
        return this;
    }

    @Override
    public OrderFilterBuilder setFlags(int value) {
        flags = value;
        return this;
    }

    @Override
    public OrderFilterBuilder reset() {
        // Restores the same state create() produces, so one builder can be reused for a new
        // filter.
        this.type = 2;
        this.minPrice = null;
        this.maxPrice = null;
        this.limit = null;
        this.flags = 0;
        return this;
    }

}
