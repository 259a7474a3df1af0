/*
 * Answers config questions from Apollo toggles. isOn is the toggle's allow flag.
 */
package com.didi.sdk.apollo.swarm;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.swarm.toolkit.ConfigProvider;

/** The Swarm ConfigProvider ServiceRegistry registers: answers from Apollo's toggles. */
public class ConfigProviderImpl implements ConfigProvider {
    @Override
    public boolean isOn(String name) {
        return Apollo.getToggle(name).allow();
    }

    @Override
    public String getParam(String name, String key, String def) {
        IToggle t = Apollo.getToggle(name);
        // A toggle that is not allowed returns def, even when its experiment holds key.
        return t.allow() ? t.getExperiment().getParam(key, def) : def;
    }
}
