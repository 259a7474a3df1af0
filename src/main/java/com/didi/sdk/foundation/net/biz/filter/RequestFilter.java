package com.didi.sdk.foundation.net.biz.filter;

import android.net.Uri;

import java.util.List;

/**
 * Decides which params a request may carry. NetClient asks {@link #matchRule} first (a rule for
 * this request, or null), then the first of {@link #getRules} that matches the request's path.
 */
public interface RequestFilter {
    RequestRules.RequestRule matchRule(Uri uri);

    List<RequestRules.RequestRule> getRules();
}
