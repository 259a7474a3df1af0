package com.didi.sdk.business.api;

import android.os.SystemClock;

import com.didichuxing.foundation.spi.ServiceLoader;

import org.json.JSONObject;

/**
 * The app's remote configuration and the server's clock. The configuration is the one the
 * backend sent (the ConfigInfo that ServiceRegistry registers); the clock is the device clock
 * corrected by the offset of the last server time the app was told (sync).
 */
public final class AppConfig {
    private static final class Holder {
        static final AppConfig INSTANCE = new AppConfig();
    }

    public static AppConfig getInstance() {
        return Holder.INSTANCE;
    }

    private final ConfigInfo delegate = ServiceLoader.load(ConfigInfo.class).get();
    private final RemoteConfig remote = new RemoteConfig();
    private final ServerClock clock = new ServerClock();

    private AppConfig() {
    }

    public RemoteConfig getRemoteConfig() { return remote; }
    public RemoteConfig getConfig() { return remote; }
    public RemoteConfig getServerConfig() { return remote; }

    public ServerClock getTimeProvider() { return clock; }
    public ServerClock getServerTime() { return clock; }
    public ServerClock getTimeService() { return clock; }
    public ServerClock getClock() { return clock; }

    /** The page URLs (customer service, ...). */
    public ServiceUrlProvider getUrlConfig() {
        return ServiceUrlProvider.getInstance();
    }

    /** Values of the backend's configuration; absent keys give the defaults. */
    public final class RemoteConfig {
        private JSONObject json() {
            JSONObject j = delegate != null ? delegate.getConfig() : null;
            return j != null ? j : new JSONObject();
        }

        public String getString(String key) {
            return json().optString(key, null);
        }

        public String getString(String key, String def) {
            return json().optString(key, def);
        }

        public int getInt(String key, int def) {
            return json().optInt(key, def);
        }

        public long getLong(String key, long def) {
            return json().optLong(key, def);
        }

        public boolean getBoolean(String key, boolean def) {
            return json().optBoolean(key, def);
        }

        public String getPushHost() {
            return getString("push_host");
        }

        public int getPushPort() {
            return getInt("push_port", 0);
        }

        /** Seconds between checks of the order in service. */
        public int getOrderCheckInterval() {
            return getInt("order_check_interval", 30);
        }

        /** The configuration's switch to the new order flow ("enabled"); off when absent. */
        public boolean isEnabled() {
            return json().optBoolean("enabled", false);
        }

        /** The whole configuration as text. */
        public String getValue() {
            return json().toString();
        }
    }

    /** The server's time: the device's clock plus the offset of the last sync. */
    public static final class ServerClock {
        private volatile long offsetMs;
        private volatile long syncedAt = -1L;

        /** Tells the clock the server's time now (from a reply). */
        public void sync(long serverTimeMs) {
            offsetMs = serverTimeMs - System.currentTimeMillis();
            syncedAt = SystemClock.elapsedRealtime();
        }

        public long getCurrentTime() {
            return System.currentTimeMillis() + offsetMs;
        }

        public long currentTime() {
            return getCurrentTime();
        }

        public long getCurrentSeconds() {
            return getCurrentTime() / 1000L;
        }

        public long getCurrentTimeSeconds() {
            return getCurrentSeconds();
        }

        public long getSeconds() {
            return getCurrentSeconds();
        }

        /** Server minus device time, in milliseconds. */
        public long getDValue() {
            return offsetMs;
        }

        /** True when never synced, or last synced over an hour ago. */
        public boolean needSync() {
            return syncedAt < 0 || SystemClock.elapsedRealtime() - syncedAt > 3600_000L;
        }
    }
}
