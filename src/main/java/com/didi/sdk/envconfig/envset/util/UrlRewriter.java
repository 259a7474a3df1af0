package com.didi.sdk.envconfig.envset.util;

import java.net.URI;
import java.util.Map;

/**
 * Applies URL replacements: a key "*" sends every URL to the value's origin (scheme, host, port)
 * keeping path and query; a key that is a URL prefix is swapped for the value; a bare host key
 * swaps only the origin of URLs on that host. The first matching key wins.
 */
public final class UrlRewriter {
    private UrlRewriter() {
    }

    /** The rewritten URL, or the URL unchanged when no key matches (null stays null). */
    public static String rewrite(String url, Map<String, String> replacements) {
        if (url == null || replacements == null || replacements.isEmpty()) {
            return url;
        }
        for (Map.Entry<String, String> e : replacements.entrySet()) {
            String key = e.getKey();
            String to = e.getValue();
            if (key == null || to == null || to.isEmpty()) {
                continue;
            }
            if ("*".equals(key)) {
                return withOrigin(url, to);
            }
            if (key.contains("://")) {
                if (url.startsWith(key)) {
                    return to + url.substring(key.length());
                }
            } else if (key.equalsIgnoreCase(hostOf(url))) {
                return withOrigin(url, to);
            }
        }
        return url;
    }

    /** The host of a URL (a missing scheme counts as https), or "" when it has none. */
    public static String hostOf(String url) {
        try {
            String u = url.contains("://") ? url : "https://" + url;
            String h = URI.create(u.replace(" ", "%20")).getHost();
            return h == null ? "" : h;
        } catch (RuntimeException ex) {
            return "";
        }
    }

    /** url with its scheme://host[:port] replaced by origin's. */
    public static String withOrigin(String url, String origin) {
        String o = origin;
        int p = o.indexOf("://");
        int slash = p < 0 ? o.indexOf('/') : o.indexOf('/', p + 3);
        if (slash >= 0) {
            o = o.substring(0, slash);
        }
        if (!o.contains("://")) {
            o = "http://" + o;
        }
        String rest;
        int s = url.indexOf("://");
        int from = s < 0 ? 0 : s + 3;
        int cut = -1;
        for (int i = from; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                cut = i;
                break;
            }
        }
        rest = cut < 0 ? "/" : url.substring(cut);
        if (rest.startsWith("?") || rest.startsWith("#")) {
            rest = "/" + rest;
        }
        return o + rest;
    }
}
