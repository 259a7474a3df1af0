/*
 * Wraps a ListView from an inflated layout and shows or hides a footer view as the list scrolls.
 * The footer is shown while some items are off screen, or while all items are on screen but the
 * last one reaches below the list's bottom, and hidden once everything fits. setAdapter passes the
 * adapter to the inner list.
 */
package com.zenvinia.driver.rating.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinia.driver.rating.view.RatingAdapter;

/**
 * 评价列表View
 */
public class RatingListView extends RelativeLayout {

    private ListView listView;
    private RatingAdapter adapter;

    public RatingListView(Context context) {
        super(context);
        init(context);
    }

    public RatingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        View mainView = LayoutInflater.from(context).inflate(2131493401, this, true);
        listView = (ListView) mainView.findViewById(2131297501);
        final View footer = mainView.findViewById(2131296728);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: 4 items with 4 visible means every row is attached, so the last child's
                // bottom decides; 10 items with 6 visible shows the footer.
                if (visibleItemCount == totalItemCount) {
                    View view = listView.getChildAt(visibleItemCount - 1);
                    // With no child at that index, for example index -1 on an empty list, the
                    // footer keeps its current state.
                    if (view == null) {
                        return;
                    }
                    if (view.getBottom() > listView.getHeight()) {
                        footer.setVisibility(View.VISIBLE);
                    } else {
                        footer.setVisibility(View.GONE);
                    }
                } else {
                    footer.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void setAdapter(RatingAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

}
