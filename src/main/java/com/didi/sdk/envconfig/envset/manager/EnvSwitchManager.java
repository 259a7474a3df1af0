package com.didi.sdk.envconfig.envset.manager;

import com.didi.sdk.envconfig.envset.callback.EnvCallback;
import com.didi.sdk.envconfig.envset.entity.EnvSwitch;

import java.util.List;

/** The switches of the env-config lists: cached, or loaded from the env-config service. */
public final class EnvSwitchManager {
    private EnvSwitchManager() {
    }

    /** The cached switches, or null before a load succeeded. */
    public static List<EnvSwitch> getSwitches() {
        return EnvConfig.switches;
    }

    public static void loadSwitches(final EnvCallback<List<EnvSwitch>> callback) {
        EnvConfig.load(new Runnable() {
            @Override
            public void run() {
                callback.deliver(EnvConfig.switches);
            }
        });
    }
}
