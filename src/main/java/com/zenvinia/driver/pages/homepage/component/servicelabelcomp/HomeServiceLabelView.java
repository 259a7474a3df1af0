/*
 * Shows service labels from home_service_label_layout. initView pads the content below the status
 * bar. It also caches two LinearLayout containers, one for sub-info views and one for bottom
 * views, plus a more-data entry and its icon. Callers clear and refill each container with lists
 * of views, where the weight sum follows the list size. They also toggle the more-data entry,
 * which changes the sub-info container's right padding.
 */
package com.zenvinia.driver.pages.homepage.component.servicelabelcomp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvinia.driver.R;
import com.zenvinia.driver.pages.base.BaseLayout;
import com.zenvinia.driver.pages.base.PageView;
import com.zenvinia.driver.util.StatusBarUtil;

import java.util.List;

public class HomeServiceLabelView extends BaseLayout implements PageView {

    private LinearLayout subInfoContainer;

    private View dataMoreView;

    private View dataMoreIcon;

    private int dataMorePadding;

    private LinearLayout bottomContainer;

    public HomeServiceLabelView(Context context) {
        super(context);
    }

    public HomeServiceLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeServiceLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_service_label_layout;
    }

    @Override
    protected void initView() {
        View contentView = findViewById(R.id.service_label_content_view);
        // Top padding becomes the status bar height so content starts below it; left, right and
        // bottom padding are kept.
        contentView.setPadding(contentView.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(getContext()),
                contentView.getPaddingRight(), contentView.getPaddingBottom());

        subInfoContainer = (LinearLayout) findViewById(R.id.sub_service_container);

        dataMoreView = findViewById(R.id.data_more_data_view);

        dataMoreIcon = findViewById(R.id.data_more_icon);

        bottomContainer = (LinearLayout)findViewById(R.id.service_bottom_container);

        // Right padding the sub-info container gets whenever the more-data entry is not visible.
        dataMorePadding = getResources().getDimensionPixelSize(R.dimen.small);

    }

    public void setSubInfoViewGroupVisible(int visible) {
        if (subInfoContainer != null) {
            subInfoContainer.setVisibility(visible);
        }
    }

    public void clearSubInfo() {
        if (subInfoContainer != null) {
            subInfoContainer.removeAllViews();
        }
    }

    public void addSubInfoViews(List<View> viewList) {
        if (subInfoContainer == null) return;
        if (viewList != null && viewList.size() > 0) {
            // The weight sum equals the count in this list. If each of three views has weight 1,
            // each takes a third of the space. Views left from earlier calls without clearSubInfo
            // are not counted in the sum.
            subInfoContainer.setWeightSum(viewList.size());
            for (View view : viewList) {
                subInfoContainer.addView(view);
            }
        }
    }

    public void addBottomViews(List<View> viewList) {
        // A null or empty list leaves the container and its weight sum unchanged.
        if (bottomContainer == null || viewList == null || viewList.size() <= 0) {
            return;
        }
        bottomContainer.setWeightSum(viewList.size());
        for (View view : viewList) {
            bottomContainer.addView(view);
        }
    }

    public void clearBottomViews() {
        if (bottomContainer != null) {
            bottomContainer.removeAllViews();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void destroyView() {
        // Exposes the superclass onDestroy to callers of this view.
        super.onDestroy();
    }

    /**
     * 设置“更多数据”入口的可见性
     */
    public void setDataMoreVisibility(int visibility) {
        if (dataMoreView != null) {
            dataMoreView.setVisibility(visibility);
        }
        if (dataMoreIcon != null) {
            dataMoreIcon.setVisibility(visibility);
        }
        // Right padding is 0 while the entry is VISIBLE and dataMorePadding for any other value;
        // left, top and bottom padding are kept.
        subInfoContainer.setPadding(
                subInfoContainer.getPaddingLeft(),
                subInfoContainer.getPaddingTop(),
                visibility == View.VISIBLE ? 0 : dataMorePadding,
                subInfoContainer.getPaddingBottom());
    }

    /**
     * 设置“更多数据”入口的点击事件
     */
    public void setDataMoreViewOnClickListener(View.OnClickListener listener) {
        if (dataMoreView != null) {
            dataMoreView.setOnClickListener(listener);
        }
    }

}
