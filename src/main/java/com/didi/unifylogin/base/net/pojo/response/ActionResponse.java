package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;
import java.util.List;

/** Pages the passport asks the user to go through after signing in (set a password, ...). */
public class ActionResponse extends BaseResponse {
    public List<Action> actions;

    public static class Action implements Serializable {
        /** The page: a LoginState id. */
        public int state;
        public String name;
        public boolean skip;
        public String title;
        public String subtitle;
        /** The page's settings as the passport sent them (config). */
        @com.google.gson.annotations.SerializedName("config")
        public com.google.gson.JsonObject configData;
        /** configData as org.json, for the pages (set by ActionHelper). */
        public transient org.json.JSONObject config;
    }
}
