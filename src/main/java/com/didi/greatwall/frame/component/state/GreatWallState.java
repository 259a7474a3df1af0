package com.didi.greatwall.frame.component.state;

import com.didi.greatwall.component.ComponentCallback;
import com.didi.greatwall.frame.launch.LaunchConfig;

import org.json.JSONObject;

/** The launch of the chain now running: its settings and the caller's callback. */
public final class GreatWallState {
    /** The launch settings (the name is the SDK's). */
    public static LaunchConfig ACTION_STRIVE_SUCCESS;
    /** The caller's callback. */
    public static ComponentCallback INSTANCE;

    private GreatWallState() {
    }

    /** What each step's bundle carries from the launch: token, data and parameters. */
    public static final class ProcedureParams {
        private ProcedureParams() {
        }

        public static String getPageName() {
            return ACTION_STRIVE_SUCCESS == null ? "" : ACTION_STRIVE_SUCCESS.getToken();
        }

        public static String getPageType() {
            return ACTION_STRIVE_SUCCESS == null ? "" : ACTION_STRIVE_SUCCESS.getData();
        }

        public static JSONObject getExtras() {
            return ACTION_STRIVE_SUCCESS == null ? null : ACTION_STRIVE_SUCCESS.getParams();
        }
    }
}
