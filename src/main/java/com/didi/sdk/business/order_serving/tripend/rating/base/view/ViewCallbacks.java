/*
 * View operations: toggle loading, show or hide content, look up strings, show messages, finish.
 */
package com.didi.sdk.business.order_serving.tripend.rating.base.view;

public interface ViewCallbacks {
    void setLoading(boolean pullToRefresh);

    void showContent();

    void hideContent();

    String getString(int resId);


    void showMessage(String message);

    void finishView();
}
