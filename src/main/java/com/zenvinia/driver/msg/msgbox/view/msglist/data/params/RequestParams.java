/*
 * Holds the tab, page and status of one list request, with a builder that fills these fields on a
 * single instance. Loaders read the status to decide how to treat a reply: next-page results are
 * not cached, and an error status makes a failure fall back to cached data.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.data.params;

public class RequestParams {

    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_NEXT = 1;
    public static final int STATUS_ERROR = 2;
    public int tabId;
    public String tabName;
    public int status = STATUS_DEFAULT;
    public int page = 1;

    public static class Builder {

        private final RequestParams params;

        public Builder() {
            params = new RequestParams();
        }

        public Builder setTabId(int tabId) {
            params.tabId = tabId;
            return this;
        }

        public Builder setPage(int page) {
            params.page = page;
            return this;
        }

        public Builder setTabName(String tabName) {
            params.tabName = tabName;
            return this;
        }

        public Builder setStatus(int status) {
            params.status = status;
            return this;
        }

        /**
         * Returns the same instance on every call, so setters used after build change params that
         * were already handed out.
         */
        public RequestParams build() {
            return params;
        }
    }
}
