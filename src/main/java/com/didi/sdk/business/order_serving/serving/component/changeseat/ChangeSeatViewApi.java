/*
 * Marks ChangeSeatView as a BaseView2 without adding methods.
 */
package com.didi.sdk.business.order_serving.serving.component.changeseat;

import com.didi.sdk.business.view.base.BaseView2;

public interface ChangeSeatViewApi extends BaseView2 {
}
