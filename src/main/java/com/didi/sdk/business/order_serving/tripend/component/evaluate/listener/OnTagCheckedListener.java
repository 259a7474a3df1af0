/*
 * A callback that receives a tag and its new selected state after a toggle.
 */
package com.didi.sdk.business.order_serving.tripend.component.evaluate.listener;

import com.didi.sdk.business.order_serving.tripend.component.evaluate.model.EvaluateTag;

public interface OnTagCheckedListener {
    void onTagChecked(EvaluateTag tag, boolean isChecked);
}
