package com.didi.sdk.business.order_serving.traveldetail.loader;

/**
 * Detail loader to load travel detail.
 */
public interface DetailLoader {
    /**
     * A null callback means no request is made and nothing is reported.
     */
    void loadDetail(String oid, DetailCallback detailCallback);

}
