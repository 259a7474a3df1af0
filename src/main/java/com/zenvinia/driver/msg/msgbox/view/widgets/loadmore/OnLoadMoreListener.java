/*
 * Callback that the adapter's scroll listener invokes to request the next page.
 */
package com.zenvinia.driver.msg.msgbox.view.widgets.loadmore;

public interface OnLoadMoreListener {
    /**
     * 列表开始加载更多
     */
    void onLoadMore();
}
