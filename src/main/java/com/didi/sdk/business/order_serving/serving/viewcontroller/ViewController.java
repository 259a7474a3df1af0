package com.didi.sdk.business.order_serving.serving.viewcontroller;

import android.view.KeyEvent;
import android.view.View;

import com.didi.sdk.business.order_serving.serving.ServingPresenterGroup;

/**
 * Lifecycle of the view layer on the serving page. create() is called before destroy(), once each.
 */
public interface ViewController {

    /**
     *
     * @param rootView serving page 根视图
     * @param group 组件presenter 组
     */
    void create(View rootView,ServingPresenterGroup group);

    /**
     * 释放资源操作
     */
    void destroy();

    /**
     * Returns true only if the key event was consumed.
     */
    boolean onKeyDown(int keyCode, KeyEvent keyEvent);
}
