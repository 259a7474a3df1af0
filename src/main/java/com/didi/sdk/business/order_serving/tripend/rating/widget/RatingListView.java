/*
 * Wraps a ListView with a shadow view, showing the shadow only while the list content is taller
 * than the list. The scroll listener makes this decision each time onScroll is called, using the
 * children that are laid out. setAdapter passes the adapter straight through to the ListView,
 * which is already created by the constructor.
 */
package com.didi.sdk.business.order_serving.tripend.rating.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.didi.sdk.business.order_serving.tripend.rating.view.TagAdapter;

public class RatingListView extends RelativeLayout {


    private ListView listView;
    private TagAdapter adapter;

    public RatingListView (Context context) {
        super(context);
        initView(context);
    }

    public RatingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.multi_filter_listview, this, true);
        listView = layout.findViewById(R.id.listview);
        final View shadow = layout.findViewById(R.id.shadow);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every item is visible, only the last child's bottom edge decides. For
                // example, a bottom at 420 in a list 400 tall shows the shadow, and a bottom at
                // 380 hides it. If some items are off screen, the shadow always shows.
                if (visibleItemCount == totalItemCount) {
                    View lastItem = listView.getChildAt(visibleItemCount - 1);
                    // The child can be null before the list has laid out its items, and the shadow
                    // is then left as it was.
                    if (lastItem == null) {
                        return;
                    }
                    // 如果可见帮讯的高度大于listview高度，显示阴影区域，否则隐藏
                    if (lastItem.getBottom() > listView.getHeight()) {
                        shadow.setVisibility(VISIBLE);
                    } else {
                        shadow.setVisibility(GONE);
                    }
                } else {
                    shadow.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * listView is set in initView, which both constructors call, so the null check only matters if
     * that lookup found nothing.
     */
    public void setAdapter(TagAdapter tagAdapter) {
        adapter = tagAdapter;

        if (listView != null) {
            listView.setAdapter(tagAdapter);
        }
    }
}
