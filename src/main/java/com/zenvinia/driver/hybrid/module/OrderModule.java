/*
 * Bridges order actions from the page to the order managers. checkOrderDetail reads an order id,
 * records it in the trace, opens order serving for it and then signals completion. orderDetailInfo
 * copies the page's cancellation result into a DriverCancelModel, hands it to the cancel manager
 * and closes the activity. The constants name the JSON keys, and the order id has two spellings:
 * "OId" is read by the cancel path and "oid" by the detail path.
 */
package com.zenvinia.driver.hybrid.module;

import com.didi.onehybrid.bridge.HybridMethod;
import com.didi.onehybrid.bridge.JsCallback;
import com.didi.onehybrid.container.HybridContainer;
import com.didi.sdk.foundation.logger.Logger;
import com.zenvinia.driver.hybrid.HybridNavigator;
import com.didi.sdk.business.order_serving.OrderServingManager;
import com.didi.sdk.business.order_serving.cancel.model.DriverCancelModel;
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.util.TraceLogger;

import org.json.JSONObject;

/**
 * 订单相关能力
 *
 */
@HybridNavigator.HybridModule(value = "OrderModule")
public class OrderModule extends AbstractHybridModule {

    /**
     * Read only by getOrderDetailInfo; checkOrderDetail reads PARAMS_COMMON_OID instead.
     */
    public static final String PARAMS_OID = "OId";
    public static final String PARAMS_COMMON_OID = "oid";
    public static final String PARAMS_TRAVEL_ID = "travel_id";
    public static final String PARAMS_STATE = "dState";
    public static final String PARAMS_IS_SUCCESS = "isSuccess";
    public static final String PARAMS_SOURCE = "source";
    public static final String PARAMS_ORDER_STATUS = "orderStatus";
    public static final String PARAMS_TRAVELID = "travelId";
    public static final String PARAMS_IS_FORBIDDEN = "isForbidden";
    public static final String PARAMS_EVENT_TYPE = "eventType";

    public OrderModule(HybridContainer hybridContainer) {
        super(hybridContainer);

    }

    /**
     * 打开订单详情
     *
     * @param jsonObject json参数
     * @param jsCallback 完成回调
     */
    @HybridMethod(value = "checkOrderDetail")
    public void checkOrderDetail(JSONObject jsonObject, JsCallback jsCallback) {
        Logger.getInstance().error("checkOrderDetail-->jsonObject = " + jsonObject);
        Logger.getInstance().debug("Web==checkOrderDetail-->jsonObject = " + jsonObject);
        TraceLogger.trace("checkOrderDetail");

        if (jsonObject != null) {
            String oid = jsonObject.optString(PARAMS_COMMON_OID);
            String source = jsonObject.optString(PARAMS_SOURCE);
            String orderStatus = jsonObject.optString(PARAMS_ORDER_STATUS);
            // The trace is written even when oid is empty, so a request without an id still leaves
            // a record.
            TraceLogger.traceOrder(source,oid,orderStatus);
            // Serving is started only for a non-empty id; an empty or missing "oid" skips it
            // without telling the page.
            if (!StringUtil.isEmpty(oid)) {
                OrderServingManager.getInstance().startServingWithOptions(oid, true, null, null);
            }

        }

        // Completion is sent whether or not an order was opened, but only when a callback exists
        // and the activity is still alive.
        if (jsCallback != null && isActivityAlive("checkOrderDetail")) {
            jsCallback.onComplete();
        }

    }

    /**
     * 回传订单详情信息并关闭页面
     *
     * @param jsonObject json参数
     * @param jsCallback 未使用
     */
    @HybridMethod(value = "orderDetailInfo")
    public void getOrderDetailInfo(JSONObject jsonObject, JsCallback jsCallback) {
        TraceLogger.trace("orderDetailInfo");

        if (jsonObject != null) {
            Logger.getInstance().info("WebViewActivity orderDetailInfo = " + jsonObject.toString());
            // Missing keys fall back to optXxx defaults, for example isSuccess false, isForbidden
            // false and endOffScene 0. result is fixed at -1 for every cancel that the page
            // reports.
            DriverCancelModel info = new DriverCancelModel();
            info.travelId = jsonObject.optString(PARAMS_TRAVELID);
            info.oid = jsonObject.optString(PARAMS_OID);
            info.isSuccess = jsonObject.optBoolean(PARAMS_IS_SUCCESS);
            info.state = jsonObject.optString(PARAMS_STATE);
            info.isForbidden = jsonObject.optBoolean(PARAMS_IS_FORBIDDEN, false);
            info.endOffScene = jsonObject.optInt(PARAMS_EVENT_TYPE, 0);
            info.result = -1;

            OrderCancelManager.getInstance().handleDriverCancel(info);

        }

        // Runs even when jsonObject is null, so calling orderDetailInfo always closes the page,
        // with or without a cancel being handed over.
        getActivity().finish();

    }
}
