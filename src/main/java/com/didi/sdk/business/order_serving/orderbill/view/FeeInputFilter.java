/*
 * Limits fee input to a non-negative amount of at most 9999.99 with up to two decimals. For each
 * edit it builds the text the field would then hold and checks that the inserted characters are
 * only digits or dots. It also checks the result against the allowed shapes. It then accepts the
 * insertion, rejects it by returning the replaced text, or prefixes a 0 when the result starts
 * with a dot.
 */
package com.didi.sdk.business.order_serving.orderbill.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeeInputFilter implements InputFilter {
    /**
     * 整数部分：0、[1、9]、任意数字
     * 小数部分：小数点，0-2位数字
     */
    private final String integerRegex = "(^[1-9]([0-9]*)(\\.)?[0-9]{0,2}$)";
    private final String zeroRegex = "(^(0)$)";
    private final String fractionRegex = "(^(0)?\\.[0-9]{0,2}$)";

    /**
     * 整个正则表达式最大支持2位小数，整数没有上限
     */
    private final Pattern matchingPattern = Pattern.compile("([0-9]|\\.)*");
    /**
     * Accepted results are of three kinds: an integer not starting with 0, with an optional dot
     * and up to two decimals ("120.5"); a lone "0"; or an optional 0 followed by a dot and up to
     * two decimals ("0.25", ".5"). "05" and "1.234" fail.
     */
    private final Pattern removingPattern = Pattern.compile(
            integerRegex +
                    "|" + zeroRegex +
                    "|" + fractionRegex
    );

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        try {
            String sourceText = source.toString();
            String destText = dest.toString();

            // The text the field would hold after this edit; for example, dest "12" with "3"
            // inserted at 2 gives "123".
            String text = destText.substring(0, dstart) + sourceText + destText.substring(dend);

            double d = 0.0;

            try {
                // An unparseable result such as "." or "" leaves d at 0, so only the patterns
                // decide.
                d = Double.parseDouble(text);
            } catch (NullPointerException | NumberFormatException e) {
                e.printStackTrace();
            }

            Matcher matcher = matchingPattern.matcher(source);
            Matcher removingMatcher = removingPattern.matcher(text);

            if (!matcher.matches() || !removingMatcher.matches() || d > 9999.99) {
                // Deleting everything gives empty text, which fails the patterns but is accepted
                // here by returning "".
                if (TextUtils.isEmpty(text)) {
                    return "";
                } else {
                    // A deletion that removes the only dot and leaves an invalid result puts the
                    // dot back. For example, deleting the dot in "0.5" gives "05", which fails, so
                    // "." is returned. Other rejections return the replaced slice, which leaves
                    // the field unchanged.
                    if (matcher.matches()
                            && destText.contains(".")
                            && !text.contains("."))
                        return ".";
                    else
                        return destText.substring(dstart, dend);
                }
            }
            // 结果以“.”开头时，前面补0
            if (text.indexOf(".") == 0) {
                // For example, typing "." into an empty field yields "0.".
                return "0" + sourceText;
            }

            return sourceText;
        } catch (Exception e) {
            e.printStackTrace();
            // Any unexpected error discards the edit's new characters.
            return "";
        }
    }

}
