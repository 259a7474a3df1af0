/*
 * Builds request parameters for one tab from a template made in the constructor. Each build method
 * returns a new object carrying the template's tab id and name. Default and error requests start
 * at page 1 with their own status, and the next-page request asks for the template page plus one.
 */
package com.zenvinia.driver.msg.msgbox.view.msglist.data.params;

public class ParamsFactory {

    private final RequestParams params;

    public ParamsFactory(int tabId, String tabName) {
        this.params =
                new RequestParams.Builder().setTabName(tabName).setPage(1).setStatus(RequestParams.STATUS_DEFAULT)
                        .setTabId(tabId).build();
    }

    public RequestParams buildDefault() {
        return new RequestParams.Builder().setTabName(params.tabName).setPage(1).setStatus(RequestParams.STATUS_DEFAULT)
                .setTabId(params.tabId).build();
    }

    public RequestParams buildError() {
        return new RequestParams.Builder().setTabName(params.tabName).setPage(1).setStatus(RequestParams.STATUS_ERROR)
                .setTabId(params.tabId).build();
    }

    /**
     * After setPage(3) the template is at page 3, so this returns page 4 with status next. The
     * template itself is not advanced.
     */
    public RequestParams buildNextPage() {
        return new RequestParams.Builder().setTabName(params.tabName).setPage(params.page + 1)
                .setStatus(RequestParams.STATUS_NEXT).setTabId(params.tabId).build();
    }

    /**
     * Values below 1 are ignored, so the template page stays at 1 or more.
     */
    public void setPage(int page) {
        if (page >= 1) {
            this.params.page = page;
        }
    }

    public int getTabId() {
        return this.params.tabId;
    }
}
