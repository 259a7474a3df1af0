/*
 * Hands out device identifiers, language and OS version from one lazily created instance, passing
 * each request on to the SafeInfoService that ServiceLoader finds.
 */
package com.didi.sdk.business.api;

import android.os.Build;

import com.didichuxing.foundation.spi.ServiceLoader;

/** The device-info facade: forwards to the SafeInfoService that ServiceRegistry registers. */
public final class DeviceInfo {
    private static final class Holder {
        static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Loaded once, when the instance is made; if no provider is found it stays null, and the id,
     * fingerprint and language getters then return null.
     */
    private final SafeInfoService delegate = ServiceLoader.load(SafeInfoService.class).get();

    private DeviceInfo() {
    }

    public String getDeviceId() {
        return delegate != null ? delegate.getDeviceId() : null;
    }

    public String getAndroidId() {
        return delegate != null ? delegate.getAndroidId() : null;
    }

    public String getImei() {
        return delegate != null ? delegate.getImei() : null;
    }

    /** No subscriber id is read; the device id stands for it. */
    public String getImsi() {
        return getDeviceId();
    }

    public String getOsVersion() {
        // Without a provider the OS version still comes from the platform release string; getModel
        // never consults the provider.
        return delegate != null ? delegate.getOsVersion() : Build.VERSION.RELEASE;
    }

    public String getDdfp() {
        return delegate != null ? delegate.getSecurityId() : null;
    }

    public String getLanguage() {
        return delegate != null ? delegate.getLanguage() : null;
    }

    public String getLang() {
        return getLanguage();
    }

    public String getModel() {
        return Build.MODEL;
    }
}
