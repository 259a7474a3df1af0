/*
 * Supplies two arrival distances read from one remote toggle, querying it again on every get call
 * with no caching. When the toggle is not allowed or has no experiment, both return 200. Otherwise
 * the experiment's send_distance or gopick_distance parameter is returned, itself defaulting to
 * 200 when absent.
 */
package com.didi.sdk.business.order_serving;

import com.didi.sdk.business.api.ApolloHolder;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * 提前到达距离的apollo配置类
 */
public interface ArriveEarlyConfig {

    interface DistanceProvider<T> {
        T get();
    }

    DistanceProvider<Integer> sendDistance = new DistanceProvider<Integer>() {
        @Override
        public Integer get() {
            IToggle arriveEarlyApollo = ApolloHolder.getInstance().getToggle("kfdriver_trip_arrive_early_distance");
            return arriveEarlyApollo.isAllowed() && arriveEarlyApollo.getExperiment() != null ?
                    arriveEarlyApollo.getExperiment().getParam("send_distance", 200) : Integer.valueOf(200);
        }
    };

    DistanceProvider<Integer> gopickDistance = new DistanceProvider<Integer>() {
        @Override
        public Integer get() {
            IToggle arriveEarlyApollo = ApolloHolder.getInstance().getToggle("kfdriver_trip_arrive_early_distance");
            return arriveEarlyApollo.isAllowed() && arriveEarlyApollo.getExperiment() != null ?
                    arriveEarlyApollo.getExperiment().getParam("gopick_distance", 200) : Integer.valueOf(200);
        }
    };
}
