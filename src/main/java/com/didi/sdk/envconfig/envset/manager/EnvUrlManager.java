package com.didi.sdk.envconfig.envset.manager;

import com.didi.sdk.envconfig.envset.callback.EnvCallback;
import com.didi.sdk.envconfig.envset.entity.EnvDetail;
import com.didi.sdk.envconfig.envset.entity.EnvUrl;

import java.util.List;

/** The urls of the env-config lists: cached, or loaded from the env-config service. */
public final class EnvUrlManager {
    private EnvUrlManager() {
    }

    /** The cached urls, or null before a load succeeded. */
    public static List<EnvUrl> getUrls() {
        return EnvConfig.urls;
    }

    /** The environments, each with its URL records. */
    public static List<EnvDetail> getDetails() {
        return EnvConfig.details;
    }

    public static void loadUrls(final EnvCallback<List<EnvUrl>> callback) {
        EnvConfig.load(new Runnable() {
            @Override
            public void run() {
                callback.deliver(EnvConfig.urls);
            }
        });
    }
}
