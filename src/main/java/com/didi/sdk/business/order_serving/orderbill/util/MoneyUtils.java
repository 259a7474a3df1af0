/*
 * String helpers for money amounts: parsing a fee string to a double, and checking or forcing the
 * number of digits after the decimal point. padOrTruncateDecimals calls hasDecimalPlaces first and
 * only rewrites the string when the digit count differs.
 */
package com.didi.sdk.business.order_serving.orderbill.util;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.tools.utils.BlankUtils;

public final class MoneyUtils {

    /**
     * 字符串转为double值
     *
     * @param amount 金额
     */
    public static double parseAmount(String amount) {
        double a = 0.0;
        try {
            // Blank input becomes "0", and a parse failure is logged and leaves 0.0. For example,
            // "" and "abc" both return 0.0, while "12.5" returns 12.5.
            a = Double.parseDouble(BlankUtils.isBlankText(amount) ? "0" : amount);
        } catch (Exception e) {
            Logger2.getInstance().error("parseDouble Exception");
        }
        return a;
    }

    /**
     * 检查小数点后有几位
     *
     * @param num                数字字符串
     * @param decimalPlacesCount 需要判断的位数
     * @return false: 不是小数点后有decimalPlacesCount位
     */
    public static boolean hasDecimalPlaces(String num, int decimalPlacesCount) {
        // A missing dot is treated as a trailing one, so "12" is checked as "12.".
        // hasDecimalPlaces("12", 0) is true, and ("12.50", 2) is true because 2+1+2 equals the
        // length 5.
        int dotIndex = num.indexOf(".");
        if (dotIndex == -1) {
            num += ".";
            dotIndex = num.indexOf(".");
        }
        return dotIndex + 1 + decimalPlacesCount == num.length();
    }

    /**
     * 保留小数点后decimalPlacesCount位
     *
     * @param num                原字符串
     * @param decimalPlacesCount 需要判断的位数
     * @return 符合要求的字符串
     */
    public static String padOrTruncateDecimals(String num, int decimalPlacesCount) {
        if (hasDecimalPlaces(num, decimalPlacesCount)) {
            return num;
        }
        // 小数点最大index
        int maxIndex = num.indexOf(".");
        if (maxIndex == -1) {
            num += ".";
            maxIndex = num.indexOf(".");
        }
        // maxIndex becomes the target length. "3.1" with 2 places gives 1+1+2=4, so one 0 is
        // appended to make "3.10". "3.456" is cut to "3.45" with no rounding.
        maxIndex = maxIndex + 1 + decimalPlacesCount;
        if (maxIndex > num.length()) {
            // 小数点位数不够的话，后面补0
            for (int i = 0, len = maxIndex - num.length(); i < len; i++) {
                num += "0";
            }
        } else {
            // 小数点位数有多余的，截取超出部分
            num = num.substring(0, maxIndex);
        }
        return num;
    }
}
