package com.didi.unifylogin.utils.input;

import android.text.TextUtils;

import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.country.CountryManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    /**
     * remove spaces in input phone text.
     *
     * @param input input phone number text
     * @return stripped phone number text
     */
    public static String stripSpaces(String input) {
        // Never returns null: null or empty input gives "". Only plain spaces are removed, not
        // tabs or other whitespace.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        return input.replaceAll(" ", "");
    }


    /**
     * Uses whatever country CountryManager holds at call time, so the same digits can be formatted
     * differently after the country changes.
     */
    public static String formatForCountry(String phone) {
        return formatPhone(phone, CountryManager.getInstance().getCurrentCountry());
    }

    /**
     * format input phone number text with space according to country rule.
     *
     * @param input    input phone number text
     * @param rule country rule specified the number format
     * @return formated phone number text
     */
    public static String formatPhone(String input, CountryListResponse.CountryRule rule) {
        // With empty input, a null rule or an empty format, the input is returned unchanged,
        // spaces included.
        if (!TextUtils.isEmpty(input) && rule != null) {
            String format = rule.format;
            if (!TextUtil.isEmpty(format)) {
                // Existing spaces are stripped first, so reformatting already formatted text gives
                // the same result.
                input = stripSpaces(input);
                StringBuffer realNumber = new StringBuffer();
                char[] chars = input.toCharArray();
                int charIndex = 0;
                // Only the spaces in the format count; every other format character is a
                // placeholder for one input char. With format "### #### ####", "13812345678"
                // becomes "138 1234 5678". Chars beyond the format's length are appended with no
                // spaces.
                for (int i = 0; i < chars.length; ++i) {
                    //space bar shows up at the point in given format.
                    if (charIndex < format.length() && format.charAt(charIndex) == ' ') {
                        realNumber.append(' ');
                        realNumber.append(chars[i]);
                        // This step consumes the space position; the increment below consumes the
                        // digit's position.
                        ++charIndex;
                    } else {
                        realNumber.append(chars[i]);
                    }
                    ++charIndex;
                }
                input = realNumber.toString();
            }
        }
        return input;
    }


    /**
     * check whether input phone number only has digits.
     *
     * @param input input phone number text.
     * @return yes if only digits, no otherwise.
     */
    public static boolean isDigitsOnly(String input) {
        // Empty or null counts as not digits. The pattern must match the whole string, and only
        // ASCII 0-9 pass.
        if (TextUtil.isEmpty(input)) {
            return false;
        }
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(input);
        if (m.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 格式化手机号显示。
     */
    public static String maskPhone(String input) {
        if (TextUtils.isEmpty(input) || input.length() < 2) {
            return input;
        }
        int mid = input.length() / 2;

        String prefix;
        if (mid > 3) {
            prefix = input.substring(0, 3);
        } else {
            prefix = input.substring(0, mid);
        }

        String postfix;
        if (input.length() - mid > 3) {
            postfix = input.substring(input.length() - 3, input.length());
        } else {
            postfix = input.substring(mid, input.length());
        }

        int asterisk = input.length() - prefix.length() - postfix.length();

        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        for (int i = 0; i < asterisk; ++i) {
            sb.append("*");
        }
        sb.append(postfix);
        return sb.toString();
    }
}
