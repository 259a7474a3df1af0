package com.didi.sdk.business.api.serving.order;

/** The name NOrderInfo implements; the same order type as serving.model.ServingOrderInfo. */
public interface ServingOrderInfo extends com.didi.sdk.business.api.serving.model.ServingOrderInfo {
}
