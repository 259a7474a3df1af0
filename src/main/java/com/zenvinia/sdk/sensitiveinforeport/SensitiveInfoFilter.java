package com.zenvinia.sdk.sensitiveinforeport;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks sensitive text before it is shown (KfTextView passes every text through it). Rules are
 * patterns whose matches are replaced; with no rule the text passes unchanged, spans included.
 */
public class SensitiveInfoFilter {
    private static final SensitiveInfoFilter INSTANCE = new SensitiveInfoFilter();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> replacements = new ArrayList<>();

    public static SensitiveInfoFilter getInstance() {
        return INSTANCE;
    }

    public synchronized void addRule(String regex, String replacement) {
        patterns.add(Pattern.compile(regex));
        replacements.add(replacement);
    }

    public synchronized void clearRules() {
        patterns.clear();
        replacements.clear();
    }

    public synchronized CharSequence filter(CharSequence text) {
        if (text == null || patterns.isEmpty()) {
            return text;
        }
        String s = text.toString();
        boolean changed = false;
        for (int i = 0; i < patterns.size(); i++) {
            Matcher m = patterns.get(i).matcher(s);
            if (m.find()) {
                s = m.replaceAll(replacements.get(i));
                changed = true;
            }
        }
        return changed ? s : text;
    }
}
