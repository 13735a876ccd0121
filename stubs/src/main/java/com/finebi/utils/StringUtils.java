// Stand-in of the host: the BI product's string helpers.
package com.finebi.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
