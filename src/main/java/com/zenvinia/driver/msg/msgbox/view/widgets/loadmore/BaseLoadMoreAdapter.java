/*
 * Turns a subclass's data rows into a list with one extra footer row, and asks a listener for more
 * data when scrolling stops with that footer in view. getItemCount adds the footer to getDataCount
 * and caches the total. getItemViewType and onBindViewHolder then use that cached total to tell
 * the footer position from data positions. The footer's look is delegated to a FooterController
 * and chosen by footerMode and footerVisible. The scroll listener that fires the request is added
 * when the adapter is attached to a RecyclerView.
 */
package com.zenvinia.driver.msg.msgbox.view.widgets.loadmore;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseLoadMoreAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type reserved for the footer row; a subclass's getDataItemViewType must not return
     * 9999, or its rows would be built by the footer controller.
     */
    private static final int VIEW_TYPE_FOOTER_ITEM = 9999;

    private OnLoadMoreListener loadMoreListener;
    private FooterController footerController;

    private int footerMode = FooterController.MODE_LOADING;
    private boolean loadMoreEnabled = true;
    private ScrollListener scrollListener;
    private boolean footerVisible = true;
    /**
     * Total rows reported by the last getItemCount call, data plus footer; getItemViewType,
     * onBindViewHolder and setFooterVisible read this instead of recomputing, so they rely on
     * getItemCount having run first.
     */
    private int cachedItemCount;

    public BaseLoadMoreAdapter(FooterController footerController) {
        this.footerController = footerController;
        // A null controller falls back to the default footer that inflates its own layout.
        if (this.footerController == null) {
            this.footerController = new DefaultFooterController();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER_ITEM) {
            return footerController.createViewHolder(parent, viewType);
        } else {
            return createDataViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The last row is the footer: footerMode MODE_NONE shows the end-of-list state, and any
        // other mode shows loading.
        if (position == cachedItemCount - 1) {
            if (footerMode == FooterController.MODE_NONE) {
                footerController.setNoMore(holder, footerVisible);
            } else {
                footerController.setLoading(holder, footerVisible);
            }
        } else {
            bindDataViewHolder((T) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 data items give 11 rows with the footer at position 10; with no data the
        // count is 0 and no footer appears.
        if (loadMoreEnabled && getDataCount() > 0) {
            cachedItemCount = getDataCount() + 1;
        } else {
            cachedItemCount = getDataCount();
        }
        return cachedItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (loadMoreEnabled && cachedItemCount > 0) {
            if (cachedItemCount - 1 == position) {
                return VIEW_TYPE_FOOTER_ITEM;
            }
        }
        return getDataItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachScrollListener(recyclerView);
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // The null check means this adapter instance adds its listener only once, so repeated
        // attachment does not stack listeners.
        if (scrollListener == null) {
            scrollListener = new ScrollListener();
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public abstract int getDataCount();

    public abstract int getDataItemViewType(int position);

    public abstract T createDataViewHolder(ViewGroup parent, int viewType);

    public abstract void bindDataViewHolder(T holder, int position);

    /**
     * Only stores the mode; the footer row changes on its next bind, not now.
     */
    public void showLoading() {
        this.footerMode = FooterController.MODE_LOADING;
    }

    public void showNoMore() {
        this.footerMode = FooterController.MODE_NONE;
    }

    /**
     * @return 当前是否可以触发加载更多
     */
    public boolean canLoadMore() {
        if (loadMoreEnabled && footerMode != FooterController.MODE_NONE) {
            return true;
        }
        return false;
    }

    /**
     * 设置footer的显隐状态
     *
     * @param visible
     */
    public void setFooterVisible(boolean visible) {
        if (footerVisible == visible) {
            return;
        }
        footerVisible = visible;
        //更新footer的显隐
        if (loadMoreEnabled && cachedItemCount > 0) {
            try {
                notifyItemChanged(cachedItemCount - 1);
            } catch (Exception e) {
            }
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 判断滚动到底
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (loadMoreListener == null) {
                return;
            }
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            if (!canLoadMore()) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (layoutManager != null) {
                int itemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();

                // Fires only when the last visible position is the footer (itemCount - 1) and the
                // list has children; with 11 rows, position 10 must be visible. The footer is made
                // visible first so the loading row shows.
                if (lastVisibleItem == itemCount - 1 && childCount > 0) {
                    setFooterVisible(true);
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }
}
