/*
 * Shows the URLs of one environment as editable rows and collects the edits for saving.
 * setSelectedEnv picks an index into details. getView looks for a URL in three places in turn: the
 * in-memory edits map, then the saved EnvPreferences changes, then the environment's UrlRecord
 * default. Edits stay in the map until a caller reads getUrlChanges or getDetailChanges, and both
 * of those keep only the selected environment's entries.
 */
package com.didi.sdk.envconfig.envset.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.didi.sdk.envconfig.envset.entity.EnvDetail;
import com.didi.sdk.envconfig.envset.entity.EnvUrl;
import com.didi.sdk.envconfig.envset.entity.UrlRecord;
import com.didi.sdk.envsetbase.EnvPreferences;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The URL page: each service URL of the selected environment in an input. Edits are kept per
 * environment ("envId/urlId" -> URL); a saved edit shows again next time.
 */
public class EnvUrlAdapter extends EnvListAdapter<EnvUrl> {
    private final List<EnvDetail> details;
    /**
     * Insertion-ordered, and it holds edits for every environment visited, so switching back to an
     * environment shows its unsaved edits again.
     */
    private final Map<String, String> edits = new LinkedHashMap<>();
    private int selected;

    public EnvUrlAdapter(List<EnvUrl> urls, List<EnvDetail> details, Context context) {
        super(context, urls);
        this.details = details;
    }

    public void setSelectedEnv(int position) {
        selected = position;
    }

    private EnvDetail env() {
        // An index at or past the end of details gives null, which getView and both getters treat
        // as no environment.
        return selected < details.size() ? details.get(selected) : null;
    }

    private String key(EnvDetail env, int urlId) {
        // Example: env id 3 and url id 7 give "3/7", the same key format getView looks up in the
        // saved changes.
        return env.getEnv().getId() + "/" + urlId;
    }

    private static String defaultUrl(EnvDetail env, int urlId) {
        if (env.getRecords() != null) {
            for (UrlRecord r : env.getRecords()) {
                // The first record with this urlId wins; the result is null when there are no
                // records or none matches.
                if (r.getUrlId() == urlId) {
                    return r.getDefultUrl();
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EnvUrl url = getItem(position);
        LinearLayout row = row(url.getName());
        final EnvDetail env = env();
        if (env == null) {
            // With no environment, the row carries only the name and no input.
            return row;
        }
        final String key = key(env, url.getId());
        String shown = edits.get(key);
        if (shown == null) {
            // A saved change is shown but not copied into edits, so both getters report only edits
            // made in this adapter.
            shown = EnvPreferences.getDetailChanges().get(key);
        }
        row.addView(input(shown != null ? shown : defaultUrl(env, url.getId()), new Changed() {
            @Override
            public void to(String value) {
                edits.put(key, value);
            }
        }));
        return row;
    }

    /** The selected environment's edited URLs as default URL -> new URL, or null if none changed. */
    public Map<String, String> getUrlChanges() {
        EnvDetail env = env();
        if (env == null) {
            return null;
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (EnvUrl url : data) {
            String from = defaultUrl(env, url.getId());
            String to = edits.get(key(env, url.getId()));
            if (from != null && to != null && !to.trim().isEmpty() && !to.trim().equals(from)) {
                out.put(from, to.trim());
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** The selected environment's edits ("envId/urlId" -> URL), or null if none. */
    public Map<String, String> getDetailChanges() {
        EnvDetail env = env();
        if (env == null) {
            return null;
        }
        String prefix = env.getEnv().getId() + "/";
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : edits.entrySet()) {
            // The trailing slash in prefix keeps env id 1 from matching keys of env 12. Values
            // here are not trimmed and may be blank, unlike in getUrlChanges.
            if (e.getKey().startsWith(prefix)) {
                out.put(e.getKey(), e.getValue());
            }
        }
        return out.isEmpty() ? null : out;
    }
}
