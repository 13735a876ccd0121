/*
 * Formats numbers and numeric strings as plain decimal text.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    private static final int SCALE = 4;

    /**
     * 数字保留四位小数(四舍五入)并去掉末尾的0；数字字符串先去掉首尾空白；其他值为空串
     */
    public static String format(Object value) {
        BigDecimal number;
        try {
            if (value instanceof Number) {
                // Goes through toString, so a double keeps its printed form. For example, 0.1
                // stays exactly 0.1 rather than its binary expansion, while NaN and Infinity fail
                // to parse and give "".
                number = new BigDecimal(value.toString());
            } else if (value instanceof String) {
                number = new BigDecimal(((String) value).trim());
            } else {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
        // For example, 2.50005 rounds to 2.5001. The value 100 comes out as "100", because
        // toPlainString avoids the "1E+2" that stripTrailingZeros alone would give.
        return number.setScale(SCALE, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
