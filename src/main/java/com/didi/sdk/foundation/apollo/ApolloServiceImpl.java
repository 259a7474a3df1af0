/*
 * init adds the model request plugin and then starts the configuration load. The query methods
 * answer from Apollo's current toggles. getParam returns def whenever the toggle is off, so
 * callers only see an experiment parameter for allowed toggles.
 */
package com.didi.sdk.foundation.apollo;

import android.content.Context;

import com.didi.sdk.business.api.ApolloService;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/** The toggle service ServiceRegistry registers: Apollo's toggles, loaded from the backend's configuration. */
public class ApolloServiceImpl implements ApolloService {

    @Override
    public void init(Context context) {
        Apollo.addRequestPlugin(ApolloPlugins.getModelPlugin());
        ApolloConfigLoader.load();
    }

    @Override
    public boolean isToggleOn(String name) {
        return Apollo.getToggle(name).allow();
    }

    @Override
    public String getParam(String toggle, String key, String def) {
        IToggle t = Apollo.getToggle(toggle);
        return t.allow() ? t.getExperiment().getParam(key, def) : def;
    }
}
