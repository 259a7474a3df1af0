/*
 * Splits a name string into two parts, using the first brace pair when present and the first two
 * characters otherwise.
 */
package com.didi.sdk.business.order_serving.tripend.rating.util;

import android.text.TextUtils;

public final class RatingNameSplitter {

    /**
     * 拆分
     * @param name name
     * @return 返回数组，只有null 和 2项
     */
    public static String[] split(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        String[] nameItems = new String[2];

        int leftIndex = name.indexOf("{");
        int rightIndex = name.indexOf("}");

        // E.g. "ab{cd}ef" gives ["ab","cd"], and the text after '}' is dropped; "abcde" gives
        // ["ab","cde"]; for a one-character "a", substring throws, so the result is ["a", null].
        if (leftIndex == -1 || rightIndex == -1 || leftIndex >= rightIndex) {
            // 拆分开头两个
            try {
                nameItems[0] = name.substring(0, 2);
                nameItems[1] = name.substring(2);
            } catch (Exception e) {
                nameItems[0] = name;
                nameItems[1] = null;
            }
        } else {
            nameItems[0] = name.substring(0, leftIndex);
            nameItems[1] = name.substring(leftIndex + 1, rightIndex);
        }

        return nameItems;
    }
}
