/*
 * Collects request fields in insertion order, starting with scene and ostype and then whatever the
 * typed setters or put add; toMap hands out a snapshot.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of a passport request: the scene, the ticket and the request's own fields. */
public class LoginActionParam {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    /**
     * The scene is a LoginScene id, so SCENE_PWD_LOGIN gives scene 3; ostype is fixed at 2.
     */
    public LoginActionParam(Context context, int sceneId) {
        fields.put("scene", sceneId);
        fields.put("ostype", 2);
    }

    public LoginActionParam setTicket(String ticket) {
        return put("ticket", ticket);
    }

    public LoginActionParam setUid(long uid) {
        return put("uid", uid);
    }

    public LoginActionParam setCell(String cell) {
        return put("cell", cell);
    }

    public LoginActionParam setCode(String code) {
        return put("code", code);
    }

    public LoginActionParam setPassword(String password) {
        return put("password", password);
    }

    public LoginActionParam put(String key, Object value) {
        // Null values are dropped, so a setter called with null leaves any earlier value for that
        // key in place.
        if (value != null) {
            fields.put(key, value);
        }
        return this;
    }

    public Map<String, Object> toMap() {
        // Each call returns a new map, so callers may change it without touching this param.
        return new LinkedHashMap<>(fields);
    }
}
