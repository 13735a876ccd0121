package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.stable.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelper {

    public static final String POINT = ".";

    private static final Pattern PATTERN = Pattern.compile("[\t\r\n]");

    private static final int ZERO = 0;

    /**
     * <p>Joins the elements of the provided array into a single String
     * containing the provided list of elements.</p>
     */
    public static String join(Object[] array, String separator) {
        // A null array gives null. Otherwise every element is joined.
        return array == null? null: join(array, separator, 0, array.length);
    }

    /**
     * <p>Joins the elements of the provided array into a single String
     * containing the provided list of elements.</p>
     *
     * @param array     the array of values to join together, may be null
     * @param separator the separator character to use
     * @param startIndex the first index to start joining from.  It is
     * an error to pass in an end index past the end of the array
     * @param endIndex the index to stop joining from (exclusive). It is
     * an error to pass in an end index past the end of the array
     * @return the joined String, <code>null</code> if null array input
     * @throws IndexOutOfBoundsException if endIndex is greater than
     *      <code>startIndex</code> and <code>array.length</code> is less than the endIndex.
     */
    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) return null;

        if (separator == null) separator = "";

        // An empty range, or endIndex before startIndex, gives "" with no exception. Null elements
        // add nothing, but separators remain: {"a", null, "b"} gives "a,,b".
        int bufSize = (endIndex - startIndex);

        if (bufSize <= 0) return "";

        StringBuilder buf = new StringBuilder();
        for (int i = startIndex; i < endIndex; i++) {
            if (i > startIndex) buf.append(separator);
            if (array[i] != null) buf.append(array[i]);
        }
        return buf.toString();
    }

    /**
     * 移除每行中首尾的空白和多个连续的空行
     *
     * @param str
     * @return
     */
    public static String removeBlankLinesAndSpaces(String str) {
        if (str == null) {
            return null;
        }
        int count = 0;
        StringBuilder sb = new StringBuilder();
        // Tabs, CRs and LFs are removed from each line and the line is trimmed. Lines left empty
        // are dropped, so "a  \n\n b" gives "a\nb" with no trailing newline.
        for (String eachLine : str.split("\n")) {
            eachLine = PATTERN.matcher(eachLine).replaceAll("").trim();
            if (StringUtils.isNotEmpty(eachLine)) {
                if (count > 0) {
                    sb.append("\n");
                }
                sb.append(eachLine);
                count++;
            }
        }
        return sb.toString();
    }

    /**
     * 选择[start, end)范围内的行
     *
     * @param str
     * @return
     */
    public static String selectLines(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        // start > end gives the empty string. Otherwise the bounds are clamped to [0,
        // lines.length].
        if (start > end) {
            return StringUtils.EMPTY;
        }
        // split drops trailing empty strings, so a final "\n" adds no line.
        String[] lines = str.split("\n");
        if (start < 0) {
            start = 0;
        }
        if (end > lines.length) {
            end = lines.length;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            // Empty lines inside the range are skipped.
            if (StringUtils.isNotEmpty(lines[i])) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(lines[i]);
            }
        }
        return sb.toString();
    }
    /**
     * 获取特定的匹配正则的字串的个数
     *
     * @param str
     * @return
     */
    public static int getWordCount(String str, String regex) {
        // A null input or null regex gives 0. Matches do not overlap because find resumes after
        // each one, so "aaa" with "aa" counts 1.
        if (str == null || regex == null) {
            return 0;
        }
        int counter = 0;
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(str);
        while (matcher.find()) {
            counter++;
        }
        return counter;
    }

    /**
     * 转为标准的树的路径
     *
     * @param origin
     * @return
     */
    public static String convertToStandardName(String origin) {
        // Only one leading separator is removed: "//a" gives "/a". Null and empty input come back
        // unchanged.
        if (StringUtils.isNotEmpty(origin) && (origin.startsWith("/") || origin.startsWith("\\"))) {
            return origin.substring(1);
        }
        return origin;
    }
}
