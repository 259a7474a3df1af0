/*
 * A BaseLayout that holds a RecyclerView arranged as a vertical list and exposes its adapter
 * through setAdapter and getAdapter. It returns itself as the PageView view.
 */
package com.zenvinia.driver.pages.homepage.component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.zenvinia.driver.pages.base.PageView;

public class HomePageListView extends BaseLayout implements PageView {

    private RecyclerView recyclerView;

    public HomePageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public HomePageListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public HomePageListView(Context context) {
        super(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_home_page_list_view;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        // The LinearLayoutManager is vertical and not reversed, so the first item appears at the
        // top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    public void setAdapter(HomePageListAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns null until setAdapter has been called.
     */
    public HomePageListAdapter getAdapter() {
        return (HomePageListAdapter) recyclerView.getAdapter();
    }

    @Override
    public View getView() {
        return this;
    }
}
