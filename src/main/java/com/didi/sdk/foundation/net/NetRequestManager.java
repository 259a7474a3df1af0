package com.didi.sdk.foundation.net;

import android.net.Uri;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.envconfig.HostRouter;
import com.didi.sdk.foundation.net.biz.filter.RequestFilter;
import com.didi.sdk.foundation.net.biz.filter.RequestRules;

import com.didichuxing.foundation.service.ServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What NetClient needs from the rest of the app: the default base URL (for requests that name only
 * an operation), the common params added to each request, and the request filters.
 */
public final class NetRequestManager {
    /** Gives the base URL of requests that name no base URL or host. */
    public interface BaseUrlProvider {
        String getBaseUrl();
    }

    /** Adds the common params (token, app version, city, ...) to a request's params. */
    public interface CommonParamsProvider {
        /** @param request the NetRequest, or null for an RPC call */
        void addCommonParams(NetRequest request, Map<String, Object> params);
    }

    private static final NetRequestManager INSTANCE = new NetRequestManager();

    private volatile BaseUrlProvider baseUrlProvider;
    private volatile String defaultBaseUrl;
    private final List<CommonParamsProvider> commonParams = new CopyOnWriteArrayList<>();
    private final List<RequestFilter> filters = new CopyOnWriteArrayList<>();

    private volatile boolean registeredFiltersLoaded;

    private NetRequestManager() {
        // the app's defaults: base URL and common params from the host settings and the signed-in
        // driver (the business.api facades; both give nothing until their services are registered)
        baseUrlProvider = new BaseUrlProvider() {
            @Override
            public String getBaseUrl() {
                return ServiceUrlProvider.getInstance().getBaseUrl();
            }
        };
        commonParams.add(new CommonParamsProvider() {
            @Override
            public void addCommonParams(NetRequest request, Map<String, Object> params) {
                String token = UserInfoProvider.getInstance().getToken();
                boolean auth = request == null || request.isNeedAuth();
                if (auth && token != null && !token.isEmpty()) {
                    params.put("token", token);
                }
                params.put("ostype", 2);
                String version = AppInfoService.getInstance().getAppVersion();
                if (version != null) {
                    params.put("appversion", version);
                }
            }
        });
    }

    /** The filters registered for RequestFilter (ServiceRegistry), loaded once, after those added. */
    private synchronized void loadRegisteredFilters() {
        if (registeredFiltersLoaded) {
            return;
        }
        registeredFiltersLoaded = true;
        for (RequestFilter f : ServiceLoader.load(RequestFilter.class)) {
            addRequestFilter(f);
        }
    }

    public static NetRequestManager getInstance() {
        return INSTANCE;
    }

    public void setBaseUrlProvider(BaseUrlProvider provider) {
        this.baseUrlProvider = provider;
    }

    public void setDefaultBaseUrl(String url) {
        this.defaultBaseUrl = url;
    }

    /**
     * The provider's base URL, else the one set, else the backend setting's root, else the
     * loopback root (nothing listens there unless the stand-in runs: the call fails).
     */
    public String getDefaultBaseUrl() {
        BaseUrlProvider p = baseUrlProvider;
        if (p != null) {
            String u = p.getBaseUrl();
            if (u != null && !u.isEmpty()) {
                return u;
            }
        }
        if (defaultBaseUrl != null && !defaultBaseUrl.isEmpty()) {
            return defaultBaseUrl;
        }
        String b = HostRouter.backendUrl();
        return b != null ? b + "/" : "http://127.0.0.1/";
    }

    public void addCommonParamsProvider(CommonParamsProvider provider) {
        if (provider != null && !commonParams.contains(provider)) {
            commonParams.add(provider);
        }
    }

    public void removeCommonParamsProvider(CommonParamsProvider provider) {
        commonParams.remove(provider);
    }

    public void addRequestFilter(RequestFilter filter) {
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void removeRequestFilter(RequestFilter filter) {
        filters.remove(filter);
    }

    /** Adds the common params a request asks for; a param the request set itself is kept. */
    void addCommonParams(NetRequest request, Map<String, Object> params) {
        if (!request.isNeedCommonParams()) {
            return;
        }
        collectCommonParams(request, params);
    }

    /**
     * Adds every provider's common params that params lacks. request is null for calls that are
     * not NetRequests (RPC).
     */
    public void collectCommonParams(NetRequest request, Map<String, Object> params) {
        for (CommonParamsProvider p : commonParams) {
            java.util.LinkedHashMap<String, Object> extra = new java.util.LinkedHashMap<>();
            p.addCommonParams(request, extra);
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                if (e.getValue() != null && !params.containsKey(e.getKey())) {
                    params.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** Runs the filters over params for the request going to url. */
    void applyFilters(String url, Map<String, Object> params) {
        loadRegisteredFilters();
        if (filters.isEmpty()) {
            return;
        }
        Uri uri = Uri.parse(url);
        for (RequestFilter f : filters) {
            RequestRules.RequestRule rule = f.matchRule(uri);
            if (rule == null && f.getRules() != null) {
                for (RequestRules.RequestRule r : f.getRules()) {
                    if (r != null && r.matches(uri)) {
                        rule = r;
                        break;
                    }
                }
            }
            if (rule != null) {
                rule.apply(params);
            }
        }
    }
}
