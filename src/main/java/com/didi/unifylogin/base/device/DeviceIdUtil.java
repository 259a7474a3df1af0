/*
 * Builds a device fingerprint by joining the device serial, IMEI and CPU serial behind the
 * prefixes 1_, 2_ and 3_, then hashing that string with HashUtil. The hash is kept in a static
 * field, so later calls return it without collecting again. The serial comes from SecurityHelper,
 * which falls back to a default serial when no usable context is given.
 */
package com.didi.unifylogin.base.device;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.HashUtil;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.security.safecollector.SecurityHelper;

/**
 * deviceId生成
 */

public class DeviceIdUtil {

    private static String defaultValue = "";
    /**
     * Cached fingerprint. An empty value counts as not yet computed, so an empty hash would be
     * rebuilt on every call.
     */
    private static String deviceId;

    /**
     * 获取Device Serial
     */
    public static String getDeviceSerial(Context context) {
        String deviceSerial;
        // Without a context or content resolver, the device lookup is skipped and the default
        // serial is used instead.
        if (context == null || context.getContentResolver() == null) {
            deviceSerial = SecurityHelper.getDefaultSerial();
        } else {
            deviceSerial = SecurityHelper.getDeviceSerial(context);
        }
        return deviceSerial;
    }

    /**
     * 将DeviceSerial、IMEI、CPUSerial按此顺序拼接后生成，结果会被缓存
     */
    public static String getDeviceFingerprint(Context context) {
        String sourceId;

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        String serial = getDeviceSerial(context);

        String cpuSerial = SystemUtil.getCPUSerialno();
        String imei = SystemUtil.getIMEI();

        StringBuilder channelSb = new StringBuilder();
        // For serial A, IMEI B and CPU serial C, the source string is "1_A2_B3_C".
        channelSb.append("1_").append(serial).append("2_").append(imei).append("3_").append(cpuSerial);
        sourceId = channelSb.toString();

        deviceId = HashUtil.hash(sourceId);
        return deviceId;
    }

}
