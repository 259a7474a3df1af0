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
    }
}
