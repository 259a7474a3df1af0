/*
 * Two static helpers with no shared state. One builds random strings over lowercase letters and
 * digits. The other reports whether any package in a comma-separated list is installed on the
 * device.
 */
package com.didi.sdk.foundation.hybrid.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.didi.sdk.foundation.hybrid.HybridSdk;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.Random;

public class HybridUtil {
    /**
     * 生成随机字符串
     *
     * @param length 长度
     */
    public static String randomAlphanumeric(int length) {
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        // 36 characters: a to z, then 0 to 9.
        String alphanumberic = "abcdefghijklmnopqrstuvwxyz0123456789"; // 字母数字字符集
        final Random random = new Random();
        // A length of 0 gives an empty string. Each position is drawn on its own, so a length of 4
        // gives something like "k3a9".
        char[] result = new char[length];
        for (int i = 0; i < result.length; i++) {
            result[i] = alphanumberic.charAt(random.nextInt(alphanumberic.length()));
        }
        return new String(result);
    }

    /**
     * 检查指定的包名是否安装了
     *
     * @param packages 包名列表，通过逗号隔开
     */
    public static boolean isAnyPackageInstalled(String packages) {
        // Blank or null input returns false before the package manager is touched.
        if (SpannableUtilsKt.isBlankText(packages)) return false;

        try {
            // No trimming is done, so "a.b, c.d" looks up " c.d" with a leading space.
            String[] pkgs = packages.split(",");
            PackageManager pm = HybridSdk.getContext().getPackageManager();
            if (pkgs != null) {
                for (int i = 0; i < pkgs.length; i++) {
                    try {
                        PackageInfo info = pm.getPackageInfo(pkgs[i], PackageManager.GET_ACTIVITIES);
                        if (info != null) {
                            // Stops at the first package found, so the order of the list only
                            // affects how many lookups run.
                            return true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {

                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
}
