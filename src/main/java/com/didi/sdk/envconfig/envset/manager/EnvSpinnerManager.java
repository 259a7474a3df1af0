package com.didi.sdk.envconfig.envset.manager;

import com.didi.sdk.envconfig.envset.callback.EnvCallback;
import com.didi.sdk.envconfig.envset.entity.EnvSpinner;

import java.util.List;

/** The spinners of the env-config lists: cached, or loaded from the env-config service. */
public final class EnvSpinnerManager {
    private EnvSpinnerManager() {
    }

    /** The cached spinners, or null before a load succeeded. */
    public static List<EnvSpinner> getSpinners() {
        return EnvConfig.spinners;
    }

    public static void loadSpinners(final EnvCallback<List<EnvSpinner>> callback) {
        EnvConfig.load(new Runnable() {
            @Override
            public void run() {
                callback.deliver(EnvConfig.spinners);
            }
        });
    }
}
