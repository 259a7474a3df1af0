/*
 * Fetches the env-config lists in one request on a new worker thread and stores them in static
 * fields shared with the Env*Manager classes, which read them back and hand them to callbacks
 * after load finishes. The URL goes through HostRouter, so the replacements, backend origin and
 * loopback guard all apply.
 */
package com.didi.sdk.envconfig.envset.manager;

import com.didi.sdk.envconfig.HostRouter;
import com.didi.sdk.envconfig.envset.entity.EnvDetail;
import com.didi.sdk.envconfig.envset.entity.EnvSpinner;
import com.didi.sdk.envconfig.envset.entity.EnvSwitch;
import com.didi.sdk.envconfig.envset.entity.EnvText;
import com.didi.sdk.envconfig.envset.entity.EnvUrl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The env-config lists (environments and their URLs, switches, spinners, texts), fetched together
 * from the env-config service (envConfig) and kept until the process ends.
 */
final class EnvConfig {
    static final String URL = "envset/envConfig";

    /**
     * Volatile because the worker thread writes these and other threads read them through the
     * managers' getters.
     */
    static volatile List<EnvUrl> urls;
    static volatile List<EnvDetail> details;
    static volatile List<EnvSwitch> switches;
    static volatile List<EnvSpinner> spinners;
    static volatile List<EnvText> texts;

    private EnvConfig() {
    }

    /** Fetches the lists on a worker thread, then runs done there (lists stay null on failure). */
    static void load(final Runnable done) {
        // Each call starts its own thread and fetch, even when the lists are already cached;
        // concurrent loads each overwrite the fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after failures too, so callers see whatever is cached: null if no load has
                // succeeded, else the previous load's lists.
                done.run();
            }
        }, "env-config").start();
    }

    private static void fetch() throws Exception {
        Request req = new Request.Builder().url(HostRouter.route(URL)).build();
        try (Response resp = HostRouter.client().newCall(req).execute()) {
            if (!resp.isSuccessful() || resp.body() == null) {
                return;
            }
            Gson gson = new Gson();
            JsonObject o = gson.fromJson(resp.body().string(), JsonObject.class);
            // A missing errno counts as success; only a present non-zero errno aborts.
            if (o == null || o.has("errno") && o.get("errno").getAsInt() != 0) {
                return;
            }
            // Fields are set one by one, so a reader may briefly see new urls with old envs; a
            // missing key sets that list to null.
            urls = gson.fromJson(o.get("urls"), list(EnvUrl.class));
            details = gson.fromJson(o.get("envs"), list(EnvDetail.class));
            switches = gson.fromJson(o.get("switches"), list(EnvSwitch.class));
            spinners = gson.fromJson(o.get("spinners"), list(EnvSpinner.class));
            texts = gson.fromJson(o.get("texts"), list(EnvText.class));
        }
    }

    private static Type list(Class<?> c) {
        // A List type with the element class, so Gson builds entries of that class instead of
        // maps.
        return TypeToken.getParameterized(List.class, c).getType();
    }
}
