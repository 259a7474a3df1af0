/*
 * Supplies the stock footer row for BaseLoadMoreAdapter by inflating a layout that holds a hint
 * text and a loading animation. It switches that row between a spinning loading state and a static
 * no-more state. Both labels are read from string resources each time a footer holder is built and
 * stored on the controller, so all its holders share them.
 */
package com.zenvinia.driver.msg.msgbox.view.widgets.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;
import com.zenvinia.driver.msg.msgbox.view.widgets.refresh.RefreshLoadingView;

public class DefaultFooterController implements FooterController {
    private String noMoreText = "";
    private String loadingText = "";

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_component_footer_refresh, parent, false);
        return new FooterViewHolder(itemView);
    }

    @Override
    public void setNoMore(RecyclerView.ViewHolder viewHolder, boolean isShowFooter) {
        // Holders that are not this controller's FooterViewHolder are left untouched; when the
        // footer is hidden, its text and animation keep their previous state.
        if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            footerViewHolder.setItemVisible(isShowFooter);
            if (isShowFooter) {
                footerViewHolder.showNoMore();
            }
        }
    }

    @Override
    public void setLoading(RecyclerView.ViewHolder viewHolder, boolean isShowFooter) {
        if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            footerViewHolder.setItemVisible(isShowFooter);
            if (isShowFooter) {
                footerViewHolder.showLoading();
            }
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public RefreshLoadingView loadingView;
        public KfTextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            textView = (KfTextView) itemView.findViewById(R.id.refresh_hint_view);
            loadingView = (RefreshLoadingView) itemView.findViewById(R.id.refresh_loading_view);
            // These assign the enclosing controller's fields, not the holder's, so every later
            // showLoading or showNoMore uses the strings loaded here.
            noMoreText = itemView.getResources().getString(R.string.drv_ptr_components_footer_load_no_more);
            loadingText = itemView.getResources().getString(R.string.drv_ptr_components_loading);

        }

        public void setItemVisible(boolean visible) {
            if (itemView != null) {
                // Visibility changes only when it differs from the request; hiding uses INVISIBLE
                // rather than GONE, so the row keeps its height and the list does not shift.
                if (itemView.getVisibility() != View.VISIBLE && visible) {
                    itemView.setVisibility(View.VISIBLE);
                } else if (itemView.getVisibility() == View.VISIBLE && !visible) {
                    itemView.setVisibility(View.INVISIBLE);
                }
            }
        }

        public void showLoading() {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
            }
            textView.setText(loadingText);
        }

        /**
         * Stops the animation before hiding it, then swaps the text; the loading view may be
         * absent from the layout.
         */
        public void showNoMore() {
            if (loadingView != null) {
                loadingView.stopLoading();
                loadingView.setVisibility(View.GONE);
            }
            textView.setText(noMoreText);
        }
    }
}
