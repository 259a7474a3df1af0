/*
 * Holds one serializable whitelist entry, a host with an optional path, and tests whether a
 * request's host and path fall under it.
 */
package com.zenvinia.sdk.sensitiveinforeport;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 敏感信息白名单
 */
public class WhiteListApi implements Serializable {

    public String host;
    public String path;

    @Override
    public String toString() {
        return "WhiteListApi{" +
                "host='" + host + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

    public boolean matches(String originHost, String originPath) {
        // An empty host matches nothing. An empty path matches every path on the host: host
        // "a.com" with path null matches ("a.com", "/x"), while path "/x" matches only "/x".
        if (TextUtils.isEmpty(host) || !host.equals(originHost)) {
            return false;
        }

        if (TextUtils.isEmpty(path) || path.equals(originPath)) {
            return true;
        }

        return false;
    }
}
