/*
 * Contract for drawing the footer row of BaseLoadMoreAdapter, plus the two footer modes the
 * adapter switches between; the adapter treats MODE_NONE as end of list and every other value as
 * loading.
 */
package com.zenvinia.driver.msg.msgbox.view.widgets.loadmore;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface FooterController {
    int MODE_LOADING = 2;
    int MODE_NONE = 1;

    /**
     * viewType为VIEW_TYPE_FOOTER_ITEM [9999] 的Footer
     */
    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     *  FooterViewHolder设置未更多
     * @param viewHolder
     * @param isShowFooter
     */
    void setNoMore(RecyclerView.ViewHolder viewHolder, boolean isShowFooter);

    /**
     *  FooterViewHolder设置加载中
     * @param viewHolder
     * @param isShowFooter
     */
    void setLoading(RecyclerView.ViewHolder viewHolder, boolean isShowFooter);
}
