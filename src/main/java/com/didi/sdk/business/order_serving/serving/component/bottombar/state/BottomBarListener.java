/*
 * Callback for a full slide on the bottom bar; the presenter passes a null bundle.
 */
package com.didi.sdk.business.order_serving.serving.component.bottombar.state;

import android.os.Bundle;

/**
 * 底部卡片点击回调
 */
public interface BottomBarListener {

    void onAction(Bundle bundle);
}
