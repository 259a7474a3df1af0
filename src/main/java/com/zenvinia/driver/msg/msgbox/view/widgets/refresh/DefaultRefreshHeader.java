/*
 * Pull-to-refresh header view that reacts to RefreshLayout's PtrHandler callbacks by starting or
 * stopping a loading animation and swapping a status label between a pull hint and a loading
 * message. It inflates its own layout into itself on construction and reads both labels from
 * string resources. The callbacks only toggle the animation and text and keep no other state.
 */
package com.zenvinia.driver.msg.msgbox.view.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.R;

public class DefaultRefreshHeader extends FrameLayout implements PtrHandler {
    private RefreshLoadingView loadingView;
    private KfTextView statusText;

    private String pullText = "";
    private String refreshingText = "";

    public DefaultRefreshHeader(Context context) {
        super(context);
        initView(null);
    }

    public DefaultRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DefaultRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    protected void initView(AttributeSet attrs) {
        // Inflating with this as root attaches the layout to the header itself, so the views are
        // found under this FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_component_header_refresh, this);
        statusText = (KfTextView) view.findViewById(R.id.refresh_hint_view);
        loadingView = (RefreshLoadingView) view.findViewById(R.id.refresh_loading_view);

        pullText = getResources().getString(R.string.drv_ptr_components_pull_refresh);
        refreshingText = getResources().getString(R.string.drv_ptr_components_loading);
    }

    @Override
    public void onReset(RefreshLayout refreshLayout) {
        hideLoading();
    }

    @Override
    public void onRelease(RefreshLayout refreshLayout) {
        hideLoading();
        statusText.setText(pullText);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts the animation through onLoadMore, which here only runs loadingView.startLoading.
        onLoadMore();
        statusText.setText(refreshingText);
    }

    @Override
    public void onFinish(RefreshLayout refreshLayout) {
        hideLoading();
        statusText.setText(refreshingText);
    }

    @Override
    public void onMoving(RefreshLayout refreshLayout, boolean header, byte status, RefreshIndicator indicator) {
        int offsetToRefresh = refreshLayout.getOffsetToRefresh();
        int currentPos = indicator.getCurrentPos();
        int lastPos = indicator.getLastPos();
        boolean isUnderTouch = header;
        byte offset = status;
        // The pull hint is set when the current position crosses offsetToRefresh in either
        // direction since the last move, and only when header is true and status equals 2; for
        // example, offsetToRefresh 100, lastPos 110 and currentPos 90 match the first branch.
        if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            if (isUnderTouch && offset == 2) {
                statusText.setText(pullText);
            }
        } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
            if (isUnderTouch && offset == 2) {
                statusText.setText(pullText);
            }
        }
    }

    private void onLoadMore() {
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }
}
