package com.dalterio.sdk.safetyguard.api;

/**
 * ClassName: ISceneParameters
 * <p>description: 场景参数接口</p>
 */

public interface ISceneParameters {

    String getAppId();

    String getLanguage();

    String getToken();


    String getOrderId();


    int getCityId();


    int getProductId();


    String getUid();


    int getScene();


    OrderStatus getOrderStatus();


    /**
     * Passenger and driver codes overlap, for example 1, 2, 4 and 5 each appear twice, so value()
     * alone does not tell which constant it is.
     */
    enum OrderStatus {
        //乘客权益
        SATUS_ORDER_EXTENTION(-1),//订单扩展状态：(预分配或者计价器开启后未生成orderId)
        STATUS_ORDER_PRE(1),//预分
        STATUS_WAITING_CAR(2),//待上车
        STATUS_BUBBLE(101),//播单中
        STATUS_ORDER_SERVING(3),//服务中
        STATUS_UNPAID(4),//待支付
        STATUS_PAID(5),//已支付
        STATUS_CANCELED(6),//已取消
        STATUS_WAIT_REPLY(201),//等待订单发生
        STATUS_WAIT_PICK(202),//等待接人单

        //司机权益
        DRV_STATUS_PRE(0),  //司机预分配
        DRV_STATUS_STRIVED(1),  //抢单成功未出发
        DRV_STATUS_GO_PICK(2),  //出发接驾途中
        DRV_STATUS_SERVICE(4),  //行程接驾中
        DRV_STATUS_FINISH(5),   //乘客下车，结单成功
        DRV_STATUS_CANCEL(7),     //司机主动取消订单
        DRV_STATUS_DISPATCH(8),  //抢单失败后，播单阶段（同步订单）
        DRV_STATUS_ORDER_SERVER_CANCEL(11),  //结单成功后,待付款（CEL 人工判责）
        DRV_STATUS_ORDER_INVALID(12),   //作废单进入服务中
        DRV_STATUS_OTHERS(3000);    //其他情况进入服务中

        private final int mType;

        OrderStatus(int type) {
            mType = type;
        }

        /**
         * Returns the first constant whose code is type, or this one when no constant has it. The
         * constants themselves are never changed.
         */
        public OrderStatus trans(int type) {
            for (OrderStatus status : values()) {
                if (status.mType == type) {
                    return status;
                }
            }
            return this;
        }

        public int value() {
            return mType;
        }


    }


}
