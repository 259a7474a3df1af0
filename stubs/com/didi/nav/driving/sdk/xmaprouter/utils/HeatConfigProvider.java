// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.utils;

import com.didi.nav.driving.sdk.xmaprouter.data.HeatConfig;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/** The heat map's settings: the defaults, overridden by the "xmap_hotmap_config" toggle's parameters when it is on. */
public final class HeatConfigProvider {
    private HeatConfigProvider() {
    }

    public static HeatConfig getConfig() {
        HeatConfig config = new HeatConfig();
        IToggle toggle = Apollo.getToggle("xmap_hotmap_config");
        if (toggle != null && toggle.allow()) {
            IExperiment exp = toggle.getExperiment();
            config.zoomLevel = exp.getInt("zoom_level", config.zoomLevel);
            config.heatRadius = exp.getInt("heat_radius", config.heatRadius);
            config.maxDistance = exp.getInt("max_distance", config.maxDistance);
            config.refreshInterval = exp.getInt("refresh_interval", config.refreshInterval);
        }
        return config;
    }
}
