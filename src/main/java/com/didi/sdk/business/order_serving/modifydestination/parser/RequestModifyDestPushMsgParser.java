/*
 * Handles a type-111 push in which the passenger asks to change the destination. After the same
 * current-order and order-id checks as the result parser, it only forwards the parsed request by
 * broadcast and never edits the cached order.
 */
package com.didi.sdk.business.order_serving.modifydestination.parser;

import android.text.TextUtils;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.modifydestination.ModifyDestinationHelper;
import com.didi.sdk.business.order_serving.modifydestination.model.RequestModifyDestinationModel;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider
public class RequestModifyDestPushMsgParser extends PushMsgParser {
    @Override
    public void onMessage(String jsonMessage) throws Exception {
        super.onMessage(jsonMessage);
        NOrderInfo currentOrderInfo = OrderCache.getInstance().getCurrentOrder();
        if (currentOrderInfo == null || currentOrderInfo.isOtherStatus()) {
            Logger2.getInstance().debug("RequestModifyDestPushMsgParser -> Failed to handlePushMsg.(current order is" +
                    " illegal)");
            return;
        }
        RequestModifyDestinationModel model = RequestModifyDestinationModel.parseRequest(jsonMessage);
        // A null model from parseRequest, or an oid that differs from the current order's id,
        // drops the message, so requests for any other order are ignored.
        if (model == null || !TextUtils.equals(model.oid, currentOrderInfo.mOrderId)) {
            Logger2.getInstance().debug("RequestModifyDestPushMsgParser -> Failed to handlePushMsg.(oid mismatch)");
            return;
        }

        ModifyDestinationHelper.broadcastRequestModifyDestination(model);
    }

    @Override
    public int priority() {
        return 111;
    }
}
