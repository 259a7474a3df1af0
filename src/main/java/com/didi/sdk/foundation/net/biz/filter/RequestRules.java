package com.didi.sdk.foundation.net.biz.filter;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Rules that keep some params out of some requests (location before sign-in, ...). */
public final class RequestRules {
    private RequestRules() {
    }

    /**
     * One rule: which request paths it covers ("*" for all, else a path the request's path ends
     * with), which params may go (null: all) and which must not.
     */
    public static class RequestRule {
        private final String path;
        private final List<String> onlyParams;
        private final List<String> exceptParams;

        public RequestRule(String path, List<String> onlyParams, List<String> exceptParams) {
            this.path = path;
            this.onlyParams = onlyParams == null ? null : Collections.unmodifiableList(new ArrayList<>(onlyParams));
            this.exceptParams = exceptParams == null ? Collections.<String>emptyList()
                    : Collections.unmodifiableList(new ArrayList<>(exceptParams));
        }

        public String getPath() {
            return path;
        }

        public List<String> getOnlyParams() {
            return onlyParams;
        }

        public List<String> getExceptParams() {
            return exceptParams;
        }

        public boolean matches(Uri uri) {
            if (path == null || uri == null) {
                return false;
            }
            if ("*".equals(path)) {
                return true;
            }
            String p = uri.getPath();
            return p != null && (p.equals(path) || p.endsWith(path.startsWith("/") ? path : "/" + path));
        }

        /** Removes from params what this rule keeps out. */
        public void apply(Map<String, ?> params) {
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String k = it.next();
                if (exceptParams.contains(k) || (onlyParams != null && !onlyParams.contains(k))) {
                    it.remove();
                }
            }
        }

        @Override
        public String toString() {
            return "RequestRule{" + path + " only=" + onlyParams + " except=" + exceptParams + '}';
        }
    }

    public static final class RuleFactory {
        private RuleFactory() {
        }

        public static RequestRule create(String path, List<String> onlyParams, List<String> exceptParams) {
            return new RequestRule(path, onlyParams, exceptParams);
        }
    }

    /** Whether the uri is on that host (host given with or without scheme). */
    public static boolean matchesHost(String host, Uri uri) {
        if (host == null || uri == null || uri.getHost() == null) {
            return false;
        }
        String h = host;
        int p = h.indexOf("://");
        if (p >= 0) {
            h = h.substring(p + 3);
        }
        int s = h.indexOf('/');
        if (s >= 0) {
            h = h.substring(0, s);
        }
        int c = h.indexOf(':');
        if (c >= 0) {
            h = h.substring(0, c);
        }
        return h.equalsIgnoreCase(uri.getHost());
    }
}
