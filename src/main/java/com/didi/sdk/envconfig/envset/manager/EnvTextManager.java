package com.didi.sdk.envconfig.envset.manager;

import com.didi.sdk.envconfig.envset.callback.EnvCallback;
import com.didi.sdk.envconfig.envset.entity.EnvText;

import java.util.List;

/** The texts of the env-config lists: cached, or loaded from the env-config service. */
public final class EnvTextManager {
    private EnvTextManager() {
    }

    /** The cached texts, or null before a load succeeded. */
    public static List<EnvText> getTexts() {
        return EnvConfig.texts;
    }

    public static void loadTexts(final EnvCallback<List<EnvText>> callback) {
        EnvConfig.load(new Runnable() {
            @Override
            public void run() {
                callback.deliver(EnvConfig.texts);
            }
        });
    }
}
