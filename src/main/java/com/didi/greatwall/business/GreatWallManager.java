package com.didi.greatwall.business;

import android.content.Context;

import com.didi.greatwall.component.ComponentCallback;
import com.didi.greatwall.frame.launch.GreatWallLauncher;
import com.didi.greatwall.frame.launch.LaunchConfig;

import org.json.JSONObject;

/**
 * Entry of the verification chain: init once, then start with the launch parameters (greatId,
 * token, bizCode, data, ...). The callback hears the chain's end: code 2 with the merged result
 * of every step (one JSON, a key per step), or 4 when a step or query failed.
 */
public final class GreatWallManager {
    private static final GreatWallManager INSTANCE = new GreatWallManager();
    private Context context;

    private GreatWallManager() {
    }

    public static GreatWallManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void start(Context context, JSONObject params, ComponentCallback callback) {
        if (this.context == null) {
            init(context);
        }
        LaunchConfig config = new LaunchConfig.LaunchConfigBuilder(context).setParams(params).build();
        GreatWallLauncher.start(config, callback);
    }
}
