/*
 * Declares how a page is opened: open takes a context, a URL and a NavigationRequestParams. The
 * params carry a title, a query, a title-bar switch and an intent, and apply joins the query onto
 * a URL. Every builder class here is an empty subclass of NavigationParamsBuilder, so whichever
 * name a caller uses, its setters fill one params object and build returns it.
 */
package com.didi.sdk.business.api;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a page (a web page in the app's web container, or an app link), as ServiceRegistry
 * registers it (NavigationRequestImpl). WebNavigator forwards to it. The several builder names
 * the callers use all build one NavigationRequestParams.
 */
public interface NavigationRequest {
    void open(Context context, String url, NavigationRequestParams params);

    /** How a page is opened: its title, query string appended to the URL, title bar, and the intent to start after. */
    class NavigationRequestParams {
        public String title;
        public String query;
        /**
         * The title bar shows unless a builder calls showTitleBar(false).
         */
        public boolean showTitleBar = true;
        public Intent targetIntent;

        public String getTitle() {
            return title;
        }

        public String getQuery() {
            return query;
        }

        public boolean isShowTitleBar() {
            return showTitleBar;
        }

        public Intent getTargetIntent() {
            return targetIntent;
        }

        /** url with the query appended. */
        public String apply(String url) {
            if (url == null || query == null || query.isEmpty()) return url;
            // The separator depends on whether the URL already has a question mark: "a?x=1" with
            // query "y=2" gives "a?x=1&y=2", and "a" gives "a?y=2".
            return url + (url.contains("?") ? "&" : "?") + query;
        }

        public static class NavigationParamsBuilder {
            /**
             * Each builder has one params object, and build returns this same object rather than a
             * copy, so a setter called after build changes params already handed out.
             */
            private final NavigationRequestParams params = new NavigationRequestParams();

            public NavigationParamsBuilder setTitle(String title) { params.title = title; return this; }
            public NavigationParamsBuilder title(String title) { return setTitle(title); }
            public NavigationParamsBuilder setQuery(String query) { params.query = query; return this; }
            public NavigationParamsBuilder query(String query) { return setQuery(query); }
            /**
             * query, setParams and extraParams all call setQuery. Each replaces the query instead
             * of adding to it, so the last call wins.
             */
            public NavigationParamsBuilder setParams(String query) { return setQuery(query); }
            public NavigationParamsBuilder extraParams(String query) { return setQuery(query); }
            public NavigationParamsBuilder showTitleBar(boolean show) { params.showTitleBar = show; return this; }
            public NavigationParamsBuilder setTargetIntent(Intent intent) { params.targetIntent = intent; return this; }

            public NavigationRequestParams build() {
                return params;
            }
        }

        public static class Builder extends NavigationParamsBuilder {
        }
    }

    final class Params {
        private Params() {
        }

        public static class Builder extends NavigationRequestParams.NavigationParamsBuilder {
        }

        public static class NavigationParamsBuilder extends NavigationRequestParams.NavigationParamsBuilder {
        }
    }

    final class NavigationParams {
        private NavigationParams() {
        }

        public static class NavigationParamsBuilder extends NavigationRequestParams.NavigationParamsBuilder {
        }
    }

    final class NavigationRequestBuilder {
        private NavigationRequestBuilder() {
        }

        public static class NavigationParamsBuilder extends NavigationRequestParams.NavigationParamsBuilder {
        }
    }

    final class Options {
        private Options() {
        }

        public static class Builder extends NavigationRequestParams.NavigationParamsBuilder {
        }
    }
}
