/*
 * Handles destination-change results for the order in progress, whether they arrive as a type-54
 * push or as a reply response. Both paths require a current order that is not in another status
 * and whose id equals the result's oid. Both then call applyResult, which updates the cached order
 * only when the change was accepted and broadcasts the result in every case.
 */
package com.didi.sdk.business.order_serving.modifydestination.parser;

import android.text.TextUtils;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.modifydestination.ModifyDestinationHelper;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationReplyResponse;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationResultModel;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider
public class ModifyDestResultPushMsgParser extends PushMsgParser {
    @Override
    public void onMessage(String jsonMessage) throws Exception {
        // The base call only logs the raw message.
        super.onMessage(jsonMessage);
        NOrderInfo currentOrderInfo = OrderCache.getInstance().getCurrentOrder();
        if (currentOrderInfo == null || currentOrderInfo.isOtherStatus()) {
            Logger2.getInstance().debug("ModifyDestResultPushMsgParser -> Failed to handlePushMsg.(current" +
                    " currentOrder is illegal)");
            return;
        }
        // A null result from parseResult is dropped in the same way as an id mismatch.
        ModifyDestinationResultModel model = ModifyDestinationResultModel.parseResult(jsonMessage);
        if (model == null || !TextUtils.equals(model.oid, currentOrderInfo.mOrderId)) {
            Logger2.getInstance().debug("ModifyDestResultPushMsgParser -> Failed to handlePushMsg.(oid mismatch)");
            return;
        }

        applyResult(currentOrderInfo, model);
    }

    @Override
    public void onReplyResponse(ModifyDestinationReplyResponse response) {
        NOrderInfo currentOrderInfo = OrderCache.getInstance().getCurrentOrder();
        if (currentOrderInfo == null || currentOrderInfo.isOtherStatus()) {
            Logger2.getInstance().debug("ModifyDestResultPushMsgParser -> cancel updateDestinationReply on " +
                    "Succeed. (currentOrder is illegal)");
            return;
        }

        ModifyDestinationResultModel model = ModifyDestinationResultModel.fromReplyResponse(response);
        if (!TextUtils.equals(model.oid, currentOrderInfo.mOrderId)) {
            Logger2.getInstance().debug("ModifyDestResultPushMsgParser -> cancel updateDestinationReply on " +
                    "Succeed. (orderId mismatch)");
            return;
        }
        applyResult(currentOrderInfo, model);
    }

    /**
     * The order object from OrderCache is changed in place, so readers of the cache see the new
     * destination before refreshOrderDestination reloads the order. A rejected result skips both
     * steps but is still broadcast, so receivers also learn of refusals.
     */
    private void applyResult(NOrderInfo currentOrderInfo, ModifyDestinationResultModel model) {
        if (model.isAccept) {
            currentOrderInfo.mToLat = model.toLat;
            currentOrderInfo.mToLng = model.toLng;
            currentOrderInfo.mToName = model.toName;

            ModifyDestinationHelper.refreshOrderDestination(model.oid);
        }
        ModifyDestinationHelper.broadcastDestinationModified(model);
    }

    @Override
    public int priority() {
        // Matches the type that PushMsgParser.createParser maps to this class, and the base class
        // logs it as msgType.
        return 54;
    }
}
