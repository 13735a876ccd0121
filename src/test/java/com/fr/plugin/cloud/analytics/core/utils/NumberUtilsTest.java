/*
 * Pins down NumberUtils.format: null and non-numeric objects give an empty string, numbers round
 * to at most four decimals with trailing zeros dropped, and numeric strings are trimmed first.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import java.util.Date;

import org.junit.Assert;
import org.junit.Test;

public class NumberUtilsTest {
    @Test
    public void testFormat() {
        // null
        Assert.assertEquals("", NumberUtils.format(null));
        // not Number Type
        Assert.assertEquals("", NumberUtils.format(new Date()));
        // Number Type
        Assert.assertEquals("0", NumberUtils.format(0));
        // 0.99999 rounds up at the fourth decimal and prints as "1", with no trailing zeros.
        Assert.assertEquals("1", NumberUtils.format(0.99999));
        Assert.assertEquals("1.1235", NumberUtils.format(1.12345));
        // Number String Type
        Assert.assertEquals("1.1235", NumberUtils.format(" 1.12345 "));
    }
}
