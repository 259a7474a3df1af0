/*
 * Supplies the hosts, paths and full URLs used for network calls, mostly as fixed strings, while
 * the push address, three API URLs and the activity URL can be replaced at runtime. Each
 * replaceable getter checks a static override in ConfigHolder first, then (for push) the remote
 * config, and otherwise builds a default by joining a host getter with a path getter and passing
 * it to NetClient.resolveUrl. ConfigHolder's observers set those overrides when a new value
 * differs from the current one, and a changed push address also releases the push service and
 * resumes it later. The overrides are static, so all instances share them.
 */
package com.zenvinia.driver.bridge;

import androidx.lifecycle.Observer;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.HostUrlProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.service.annotation.ServiceMarker;

@ServiceMarker
public class HostUrlConfig implements HostUrlProvider {
    public String getHttpDnsHost() {
        return "httpdns.driverapp.example";
    }

    @Override
    public String getApiHost() {
        return "api.driverapp.example";
    }

    @Override
    public String getCommonHost() {
        return "common.driverapp.example";
    }

    @Override
    public String getPassportHost() {
        return "epassport.driverapp.example";
    }

    @Override
    public String getMsgGateHost() {
        return "msggate.driverapp.example";
    }

    @Override
    public String getResHost() {
        return "res.driverapp.example";
    }

    @Override
    public String getSecGuardHost() {
        return "sec-guard.driverapp.example";
    }

    @Override
    public String getOmgUpHost() {
        return "omgup.driverapp.example";
    }

    @Override
    public String getPushHost() {

        // A non-blank runtime override written by pushAddressObserver wins over both the remote
        // config and the built-in host.
        if (!SpannableUtilsKt.isBlankText(ConfigHolder.pushHost)) {
            return ConfigHolder.pushHost;
        }

        String host = AppConfig.getInstance().getRemoteConfig().getPushHost();

        // A blank remote value falls back to the built-in host, so a blank remote host is never
        // returned from here.
        return SpannableUtilsKt.isBlankText(host) ? "dpush.driverapp.example" : host;

    }

    @Override
    public int getPushPort() {
        // pushPort stays 0 until an address has been parsed, so 0 or below means no override is
        // set.
        if (ConfigHolder.pushPort > 0) {
            return ConfigHolder.pushPort;
        }

        int port = AppConfig.getInstance().getRemoteConfig().getPushPort();

        // A remote port of 0 or below counts as unset and is replaced by the built-in port; for
        // example, remote 0 gives 25269 and remote 443 gives 443.
        return port <= 0 ? 25269 : port;
    }

    @Override
    public String getDoradoHost() {
        return "dorado.partner.example";
    }

    @Override
    public String getConfuciusHost() {
        return "api.driverapp.example";
    }

    @Override
    public String getDriverApiUrl() {

        // This override is set by apiUrlObserver, and a null or blank one falls through to the
        // computed URL.
        if (!SpannableUtilsKt.isBlankText(ConfigHolder.driverApiUrl)) {
            return ConfigHolder.driverApiUrl;
        }

        // For example, the joined string is "api.driverapp.example/gulfstream/api/v1/driver/"
        // before NetClient.resolveUrl produces the final URL. The other API, driver path and
        // activity URLs below follow the same host-plus-path pattern.
        return NetClient.resolveUrl(getApiHost() + getDriverApiPath());
    }

    @Override
    public String getDriverApiPath() {
        return "/gulfstream/api/v1/driver/";
    }

    @Override
    public String getOtherApiUrl() {

        if (!SpannableUtilsKt.isBlankText(ConfigHolder.otherApiUrl)) {
            return ConfigHolder.otherApiUrl;
        }

        return NetClient.resolveUrl(getApiHost() + getOtherApiPath());
    }

    @Override
    public String getOtherApiPath() {
        return "/gulfstream/driver/v2/other/";
    }

    @Override
    public String getDriverPathUrl() {

        if (!SpannableUtilsKt.isBlankText(ConfigHolder.driverPathUrl)) {
            return ConfigHolder.driverPathUrl;
        }

        return NetClient.resolveUrl(getApiHost() + getDriverPath());
    }

    @Override
    public String getDriverPath() {
        return "/gulfstream/driver/v2/driver/";
    }

    @Override
    public String getDriverCenterUrl() {
        // Unlike its neighbours, this URL has no runtime override and is always built from the API
        // host and the driver-center path.
        return NetClient.resolveUrl(getApiHost() + getDriverCenterPath());
    }

    @Override
    public String getSoterPath() {
        return "/gulfstream/soter/v1";
    }

    @Override
    public String getActivityUrl() {

        if (!SpannableUtilsKt.isBlankText(ConfigHolder.activityUrl)) {
            return ConfigHolder.activityUrl;
        }

        return NetClient.resolveUrl(getResHost() + getActivityPath());
    }

    @Override
    public String getActivityPath() {
        return "/os/gs/resapi/activity/";
    }

    @Override
    public String getLoginPath() {
        return "/passport/login/";
    }

    @Override
    public String getHttpDnsUrl() {
        return NetClient.resolveUrl(getHttpDnsHost() + "/d?");
    }

    @Override
    public String getShareTripsUrl() {
        return NetClient.resolveUrl(getCommonHost() + "/webapp/sharetrips/");
    }

    @Override
    public String getRecruitUrl() {
        return NetClient.resolveUrl(getDoradoHost() + getRecruitPath());
    }

    @Override
    public String getRecruitPath() {
        return "/usce-api/v2/recruit/";
    }

    public String getDriverCenterPath() {
        return "/gulfstream/driver-center/v1/";
    }

    @Override
    public String getConfuciusUrl() {
        return NetClient.resolveUrl(getConfuciusHost() + "/gulfstream/confucius/api/");
    }

    @Override
    public String getCallAlarmUrl() {
        return NetClient.resolveUrl("https://sfe-page.driverapp.example/call-alarm/index.html");
    }

    /**
     * The value is read straight from remote config under this key, with no default applied here;
     * getContactUsUrl works the same way.
     */
    @Override
    public String getFeeDetailUrl() {
        return AppConfig.getInstance().getRemoteConfig().getString("fee_detail_h5_url");
    }

    @Override
    public String getContactUsUrl() {
        return AppConfig.getInstance().getRemoteConfig().getString("contact_us_url");
    }

    @Override
    public String getPolicyAgreementUrl(String scene) {
        // The scene is inserted as given, and String.format renders a null scene as the text
        // "null". The app id comes from AppInfoService.
        return String.format("https://page.driverapp.example/kf-driver-biz/kf-baichuan-policy-agreement/index.html?mode=2&bc_scene=%s&bc_appid=%s", scene, AppInfoService.getInstance().getAppId());
    }

    /**
     * This delegates to the same NetClient.resolveUrl call that the URL getters above use, so
     * callers resolve their own URLs the same way.
     */
    @Override
    public String resolveUrl(String h5) {
        return NetClient.resolveUrl(h5);
    }

    /**
     * Static holder for the runtime overrides read by the getters above. Each field stays null (or
     * 0 for the port) until its observer writes it.
     */
    public static class ConfigHolder {
        /**
         * Holds the last token seen, so that an unchanged token is not sent to UserInfoProvider
         * again.
         */
        private static String pushToken;
        private static String driverApiUrl;
        private static String driverPathUrl;
        private static String otherApiUrl;
        private static String pushHost;
        private static int pushPort;
        private static String activityUrl;

        private static final Observer<String> pushTokenObserver = new Observer<String>() {
            @Override
            public void onChanged(String newToken) {
                // isSameText suppresses duplicates, so repeated emissions of the same token lead
                // to a single setPushToken call.
                if (!SpannableUtilsKt.isSameText(newToken, pushToken)) {
                    pushToken = newToken;
                    UserInfoProvider.getInstance().setPushToken(pushToken);
                }
            }
        };

        // Address comes as "host:port"; a changed address restarts the push connection
        private static final Observer<String> pushAddressObserver = new Observer<String>() {
            @Override
            public void onChanged(String address) {
                // A null address is ignored, and so is one equal to the provider's current host
                // and port. For example, "push.example:443" is skipped while the provider already
                // reports that host and port 443.
                if (address == null
                        || address.equals(ServiceUrlProvider.getInstance().getPushHost() + ":" + ServiceUrlProvider.getInstance().getPushPort())) {
                    return;
                }

                String[] arr = address.split(":");
                // Only a value with exactly one separator is used: "h:443" splits into two parts,
                // while a value without a port or with extra colons gives another length and is
                // ignored.
                if (arr.length == 2) {
                    pushHost = arr[0];
                    // Integer.parseInt throws NumberFormatException for a non-numeric port, and
                    // the method then ends without restarting push.
                    pushPort = Integer.parseInt(arr[1]);
                    // Push is restarted only when the push service is active. Otherwise only the
                    // stored host and port change, and getPushHost and getPushPort read them
                    // later.
                    if (ServiceProxy.getInstance().isActive()) {
                        restartPush();
                    }
                }
            }
        };
        private static final Observer<String> apiUrlObserver = new Observer<String>() {
            @Override
            public void onChanged(String apiUrl) {
                // The URL is stored only when it differs from the provider's current driver API
                // URL. The driver path, other API and activity observers below apply the same rule
                // to their own fields.
                if (!SpannableUtilsKt.isSameText(apiUrl, ServiceUrlProvider.getInstance().getDriverApiUrl())) {
                    driverApiUrl = apiUrl;
                }
            }
        };

        private static final Observer<String> driverPathObserver = new Observer<String>() {
            @Override
            public void onChanged(String url) {
                if (!SpannableUtilsKt.isSameText(url, ServiceUrlProvider.getInstance().getDriverPathUrl())) {
                    driverPathUrl = url;
                }
            }
        };

        private static final Observer<String> otherApiObserver = new Observer<String>() {
            @Override
            public void onChanged(String url) {
                if (!SpannableUtilsKt.isSameText(url, ServiceUrlProvider.getInstance().getOtherApiUrl())) {
                    otherApiUrl = url;
                }
            }
        };

        private static final Observer<String> activityUrlObserver = new Observer<String>() {
            @Override
            public void onChanged(String url) {
                if (!SpannableUtilsKt.isSameText(url, ServiceUrlProvider.getInstance().getActivityUrl())) {
                    activityUrl = url;
                }
            }
        };

        /**
         * The bound method reference evaluates ServiceProxy.getInstance() once, when ConfigHolder
         * loads. Every restart posts this same Runnable instance.
         */
        private static final Runnable restartPushTask = ServiceProxy.getInstance()::resume;

        public static void restartPush() {
            if(!AppInfoService.getInstance().isReleaseBuild()){
                Logger2.getInstance().info("reStartPush");
            }
            // The release happens immediately while the resume is deferred, so the connection
            // stays down for the delay until restartPushTask runs on the main thread.
            ServiceProxy.getInstance().release();
            // Resume the push connection after two seconds
            ThreadUtils.repostMainDelayed(restartPushTask, 2000L);
        }
    }
}
