package com.didi.sdk.business.api;

/** The name CallServiceImpl implements; the same service, with the order type a call needs. */
public interface CallServiceProvider extends CallService {
    interface CallInfo {
        String getOrderId();

        int getOrderType();

        int getStatus();

        int getSid();

        String getPhone();

        String getDrvBindData();

        String getPsgHeadUrl();

        String getPsgNickName();

        boolean isPay();

        /** The phone of the one who booked the order for the rider; null when the rider booked it. */
        default String getCallerPhone() {
            return null;
        }

        default String getCallerDrvBindData() {
            return null;
        }
    }
}
