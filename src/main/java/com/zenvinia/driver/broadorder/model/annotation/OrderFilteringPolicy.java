package com.zenvinia.driver.broadorder.model.annotation;

/**
 * 拦截策略
 */
public enum OrderFilteringPolicy {
    /**
     * 直接丢弃
     */
    DISCARD,
}
