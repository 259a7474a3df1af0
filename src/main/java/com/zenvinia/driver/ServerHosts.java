/*
 * Lists the host names that SchemeRouter.isKnownHost accepts for web links: ten come from the
 * service URL provider and eight are fixed names.
 */
package com.zenvinia.driver;

import com.didi.sdk.business.api.ServiceUrlProvider;

public interface ServerHosts {
    /**
     * As an interface field this array is implicitly static and final and is filled once, when the
     * interface is first initialized, so provider hosts are captured at that moment; blank entries
     * are skipped by the host check.
     */
    String[] hosts = {ServiceUrlProvider.getInstance().getApiHost(),
            ServiceUrlProvider.getInstance().getPushHost(),
            ServiceUrlProvider.getInstance().getHybridHost(),
            ServiceUrlProvider.getInstance().getOrderHost(),
            ServiceUrlProvider.getInstance().getUploadHost(),
            ServiceUrlProvider.getInstance().getWebHost(),
            ServiceUrlProvider.getInstance().getConfigHost(),
            ServiceUrlProvider.getInstance().getLogHost(),
            ServiceUrlProvider.getInstance().getPassportHost(),
            ServiceUrlProvider.getInstance().getMapHost(),
            "as.service.example",
            "catchdata.service.example",
            "conf.service.example",
            "lion.service.example",
            "map-api.service.example",
            "map-poi.service.example",
            "mpx.service.example",
            "security.service.example"};
}
