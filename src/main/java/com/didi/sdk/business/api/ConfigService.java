package com.didi.sdk.business.api;

import androidx.lifecycle.MutableLiveData;

import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider;

/**
 * Configuration as the screens read it: values of the backend's configuration (AppConfig), the
 * server clock's offset, and the live data the home fills from its index menu (the order hall's
 * tabs, the hall entry and its diversion bubble).
 */
public final class ConfigService {
    private static final ConfigService INSTANCE = new ConfigService();

    private final LocalConfig localConfig = new LocalConfig();
    private final ServerConfig serverConfig = new ServerConfig();

    public static ConfigService getInstance() {
        return INSTANCE;
    }

    public LocalConfig getLocalConfig() {
        return localConfig;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /** The country of the driver's account. */
    public String getLocationCountry() {
        return UserInfoProvider.getInstance().getCountryCode();
    }

    /** What the app was last told: the hall tabs (also the hall entry's) and the diversion bubble. */
    public static final class LocalConfig {
        private final MutableLiveData<OrderSelectorServiceProvider.TabsConfig> tabsConfig = new MutableLiveData<>();
        private final MutableLiveData<OrderSelectorServiceProvider.CyborgDiversionInfo> diversionLiveData = new MutableLiveData<>();

        public MutableLiveData<OrderSelectorServiceProvider.TabsConfig> getTabsConfig() {
            return tabsConfig;
        }

        public MutableLiveData<OrderSelectorServiceProvider.TabsConfig> getOrderLiveData() {
            return tabsConfig;
        }

        public MutableLiveData<OrderSelectorServiceProvider.CyborgDiversionInfo> getDiversionLiveData() {
            return diversionLiveData;
        }
    }

    /** Values of the backend's configuration. */
    public static final class ServerConfig {
        /** Seconds between the safe-driving tracker's journey reports. */
        public int getIntervalSeconds() {
            return AppConfig.getInstance().getRemoteConfig().getInt("safe_drive_interval", 3);
        }

        /** Server time minus device time, in seconds. */
        public long getTimeOffset() {
            return AppConfig.getInstance().getServerTime().getDValue() / 1000L;
        }
    }
}
