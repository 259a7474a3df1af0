/*
 * Decides which request paths get special rules in the networking layer, with every rule built
 * once when the class loads. A static block joins the provider's API path prefixes with endpoint
 * names into a fixed whitelist, and each rule carries a list of excluded parameter names. A
 * wildcard rule shares the same exclusions. getRules hands out that list, and matchRule returns
 * the wildcard rule only before login and outside the passport host.
 */
package com.zenvinia.driver.bridge;

import android.net.Uri;

import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.net.biz.filter.RequestFilter;
import com.didi.sdk.foundation.net.biz.filter.RequestRules;
import com.didichuxing.foundation.service.annotation.ServiceMarker;

import java.util.ArrayList;
import java.util.List;

@ServiceMarker
public class NetRequestFilter implements RequestFilter {
    private static final ServiceUrlProvider appConfig = ServiceUrlProvider.getInstance();
    private static final UserInfoProvider accountService = UserInfoProvider.getInstance();
    /**
     * The list is filled only in the static block, and getRules returns this same list object
     * rather than a copy.
     */
    private static final List<RequestRules.RequestRule> whitelist = new ArrayList<>();
    private static final RequestRules.RequestRule wildcardRule;

    static {
        List<String> exceptParams = new ArrayList<>();
        exceptParams.add("lat");
        exceptParams.add("lng");
        // This is a copy, so adding "phone" leaves exceptParams with just lat and lng. Only the
        // dIndexPopup rule uses the longer list.
        final List<String> exceptLongRespParams = new ArrayList<>(exceptParams);
        exceptLongRespParams.add("phone");

        // Paths are read from the provider once, at class load; for example, getDriverApiPath() +
        // "dGetOnlineStatus". Later provider changes do not alter these rules.
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getDriverApiPath() + "dGetOnlineStatus", null, exceptParams));
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getDriverApiPath() + "dGetRunningOrder", null, exceptParams));
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getDriverApiPath() + "dGetConfig", null, exceptParams));

        whitelist.add(RequestRules.RuleFactory.create(appConfig.getDriverPath() + "dInfoNew", null, exceptParams));
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getDriverPath() + "dMessageBox", null, exceptParams));
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getDriverPath() + "dIndexNew", null, exceptParams));
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getOtherApiPath() + "dGetGuideInfo", null, exceptParams));
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getOtherApiPath() + "dGetAuditStatus", null, exceptParams));
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getOtherApiPath() + "dIndexPopup", null, exceptLongRespParams));
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getOtherApiPath() + "dIndexActs", null, exceptParams));
        whitelist.add(RequestRules.RuleFactory.create(appConfig.getOtherApiPath() + "dStartAppDisplay", null, exceptParams));

        wildcardRule = RequestRules.RuleFactory.create("*", null, exceptParams);
    }

    @Override
    public RequestRules.RequestRule matchRule(Uri uri) {
        // Before login, every request outside the passport host falls under the wildcard rule
        if ((!accountService.getLoginInfo().isLoggedIn())
                && !RequestRules.matchesHost(appConfig.getPassportHost(), uri)) {
            return wildcardRule;
        }
        // Logged-in requests, and passport-host requests made before login, get no rule from this
        // method.
        return null;
    }

    @Override
    public List<RequestRules.RequestRule> getRules() {
        return whitelist;
    }

}
