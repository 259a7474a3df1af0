// Stand-in for the maker's words-filter SDK: masks configured keywords in byte content.
package com.didi.sdk.wordsfilter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Finds the keywords in UTF-8 content and replaces each with asterisks (mode 0) or removes it (mode 1). */
public class WordsFilter {
    private final List<String> keywords = new ArrayList<>();
    private final int mode;

    public WordsFilter(Object context, Collection<String> keywords, int mode) {
        if (keywords != null) {
            for (String k : keywords) {
                if (k != null && !k.isEmpty()) {
                    this.keywords.add(k);
                }
            }
        }
        this.mode = mode;
    }

    /** The content with keywords hidden; the same bytes when none occurs; null for null. */
    public byte[] scanAndHide(byte[] content) {
        if (content == null) {
            return null;
        }
        String text = new String(content, StandardCharsets.UTF_8);
        String out = text;
        for (String k : keywords) {
            out = out.replace(k, mode == 1 ? "" : repeat('*', k.length()));
        }
        return out.equals(text) ? content : out.getBytes(StandardCharsets.UTF_8);
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** Frees the filter (nothing is held here). */
    public void destroy(boolean force) {
        keywords.clear();
    }
}
