// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import com.didi.common.navigation.callback.traffic.TrafficStatusSender;
import com.didi.common.navigation.data.MapEnvParams;

/** The trip the router navigates for. */
public class MapRouterParams {
    public final MapEnvParams envParams;
    public final String orderId;
    public final int bizId;
    public final int servingStatus;
    public final String appVersion;
    public final TrafficStatusSender trafficStatusSender;
    public final RouteExtendParams extendParams;

    private MapRouterParams(Builder b) {
        envParams = b.envParams;
        orderId = b.orderId;
        bizId = b.bizId;
        servingStatus = b.servingStatus;
        appVersion = b.appVersion;
        trafficStatusSender = b.trafficStatusSender;
        extendParams = b.extendParams;
    }

    public static final class Builder {
        private MapEnvParams envParams;
        private String orderId;
        private int bizId;
        private int servingStatus;
        private String appVersion;
        private TrafficStatusSender trafficStatusSender;
        private RouteExtendParams extendParams;

        public Builder setEnvParams(MapEnvParams p) { envParams = p; return this; }
        public Builder setOrderId(String id) { orderId = id; return this; }
        public Builder setBizId(int id) { bizId = id; return this; }
        public Builder setServingStatus(int s) { servingStatus = s; return this; }
        public Builder setAppVersion(String v) { appVersion = v; return this; }
        public Builder setTrafficStatusSender(TrafficStatusSender s) { trafficStatusSender = s; return this; }
        public Builder setExtendParams(RouteExtendParams p) { extendParams = p; return this; }

        public MapRouterParams build() {
            return new MapRouterParams(this);
        }
    }
}
