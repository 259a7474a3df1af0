/*
 * Holds the data a trip bill needs: the end-of-charge response passed in, and the order looked up
 * by id in OrderCache2 when the model is built. getTotalFee adds total_fee to each bill_info fee.
 * Each amount string goes through MoneyUtils.parseAmount, so blank or unparseable amounts count as
 * zero.
 */
package com.didi.sdk.business.order_serving.orderbill.model;

import com.didi.sdk.business.order_serving.orderbill.util.MoneyUtils;
import com.didi.sdk.business.order_serving.serving.model.NOrderEndChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;

/*
 * 存储账单需要数据
 * */
public class OrderBillModel {

    private final NOrderInfo orderInfo;
    private final NOrderEndChargeResponse endChargeResponse;

    public OrderBillModel(NOrderEndChargeResponse response, String oId) {
        endChargeResponse = response;
        // The order is looked up once, here; later getters return this reference rather than
        // querying the cache again.
        orderInfo = OrderCache2.getOrder(oId);
    }

    public NOrderEndChargeResponse getEndChargeResponse() {
        return endChargeResponse;
    }

    public NOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public String getOrderId() {
        if (orderInfo == null) {
            // A null order gives an empty id rather than null.
            return "";
        }
        return orderInfo.mOrderId;
    }

    /*
     * @desc total_fee加上其他各项行程费用
     * @return 总费用
     * */
    public double getTotalFee() {
        double totalFee = 0d;
        // total_fee is always counted; the bill_info fees are added when the list is present.
        // Example: total_fee "30" with fees "5" and "2.5" gives 37.5. Null entries are skipped.
        if (endChargeResponse != null) {
            totalFee = MoneyUtils.parseAmount(endChargeResponse.total_fee);
        }
        if (endChargeResponse != null
                && endChargeResponse.bill_info != null) {
            for (NOrderEndChargeResponse.OrderFeeInfo feeInfo : endChargeResponse.bill_info) {
                if (feeInfo == null) {
                    continue;
                }
                totalFee += MoneyUtils.parseAmount(feeInfo.fee_value);
            }
        }
        return totalFee;
    }

}
