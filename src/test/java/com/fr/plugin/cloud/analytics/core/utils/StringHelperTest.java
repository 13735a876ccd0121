/*
 * Covers StringHelper's join, blank-line and whitespace stripping, and line-range selection with
 * null, empty and out-of-range inputs.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import org.junit.Assert;
import org.junit.Test;

public class StringHelperTest {
    @Test
    public void testJoin() {
        // An empty array gives an empty string, and a single element gets no separator.
        Assert.assertEquals("", StringHelper.join(new String[]{}, ","));
        Assert.assertEquals("str1", StringHelper.join(new String[]{"str1"}, ","));
        Assert.assertEquals("str1,str2", StringHelper.join(new String[]{"str1", "str2"}, ","));
    }

    /**
     * Tabs and carriage returns are removed inside each line, lines are trimmed and empty ones
     * dropped, and the rest are joined with single newlines.
     */
    @Test
    public void testRemoveBlankLinesAndSpaces() {
        // null
        Assert.assertNull(StringHelper.removeBlankLinesAndSpaces(null));
        // normal
        Assert.assertEquals("WorkingSetSize\n24576\n376832", StringHelper.removeBlankLinesAndSpaces("WorkingSetSize\n24576\n376832"));
        // 去除首尾空白和空行
        Assert.assertEquals("WorkingSetSize\n24576\n376832", StringHelper.removeBlankLinesAndSpaces("WorkingSetSize  \n\n24576           \n\n376832"));
        // 去除首尾空白和空行
        Assert.assertEquals("WorkingSetSize\n24576\n376832", StringHelper.removeBlankLinesAndSpaces("WorkingSetSize  \n\r\t   24576           \n\r\t   376832   \n\t\r"));
    }

    /**
     * A start equal to or above end gives an empty string; a negative start is raised to 0 and an
     * end past the line count is cut to it.
     */
    @Test
    public void testSelectLines() {
        // null
        Assert.assertNull(StringHelper.selectLines(null, 0, 1));
        // == start
        Assert.assertEquals("", StringHelper.selectLines("WorkingSetSize\n8192\n790528", 1, 1));
        // > end
        Assert.assertEquals("", StringHelper.selectLines("WorkingSetSize\n8192\n790528", 3, 1));
        // < 0
        Assert.assertEquals("WorkingSetSize\n8192\n790528", StringHelper.selectLines("WorkingSetSize\n8192\n790528", -1, 4));
        // > 0
        Assert.assertEquals("8192\n790528", StringHelper.selectLines("WorkingSetSize\n8192\n790528", 1, 3));
        // A trailing newline adds no extra line because String.split drops trailing empty strings,
        // so the result matches the case without it.
        Assert.assertEquals("8192\n790528", StringHelper.selectLines("WorkingSetSize\n8192\n790528\n", 1, 3));
    }
}
