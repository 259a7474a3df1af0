// Stand-in for the maker's words-filter SDK: its settings.
package com.didi.sdk.wordsfilter.http;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * What is filtered: flags 1 URL, 2 request headers, 4 request body, 8 reply headers, 16 reply
 * body (none by default), the keywords, the mode, and which requests (all by default). The SDK
 * takes them from the app's backend configuration: the toggle "words_filter" that the app loads
 * at its start (params "keywords", comma separated, "flags" and "mode"), again on each new load;
 * a toggle that is off or missing filters nothing.
 */
public final class WordsFilterConfig {
    public static volatile int filterMode;
    private static volatile int flags;
    private static volatile List<String> keywords = new ArrayList<>();
    private static volatile RequestFilterPolicy policy = request -> true;
    private static final ThreadLocal<HttpRpcRequest> CURRENT = new ThreadLocal<>();

    static {
        Apollo.addToggleStateChangeListener(WordsFilterConfig::load);
        load();
    }

    private WordsFilterConfig() {
    }

    private static void load() {
        IToggle toggle = Apollo.getToggle("words_filter");
        List<String> words = new ArrayList<>();
        for (String w : toggle.getExperiment().getString("keywords", "").split(",")) {
            if (!w.trim().isEmpty()) {
                words.add(w.trim());
            }
        }
        setKeywords(words);
        setFilterFlags(toggle.allow() ? toggle.getExperiment().getInt("flags", 0) : 0);
        filterMode = toggle.getExperiment().getInt("mode", 0);
    }

    public static boolean isFilterEnabled(int flag) {
        return (flags & flag) != 0;
    }

    public static void setFilterFlags(int f) {
        flags = f;
    }

    public static List<String> getKeywords() {
        return keywords;
    }

    public static void setKeywords(List<String> k) {
        keywords = k == null ? new ArrayList<String>() : new ArrayList<>(k);
    }

    public static RequestFilterPolicy getFilterPolicy() {
        return policy;
    }

    public static void setFilterPolicy(RequestFilterPolicy p) {
        policy = p == null ? request -> true : p;
    }

    /** The request being filtered on this thread. */
    public static ThreadLocal<HttpRpcRequest> getCurrentRequest() {
        return CURRENT;
    }
}
