// Stand-in of the host: the BI product's comparison helpers.
package com.finebi.utils;

import java.util.Objects;

public class CompareUtils {

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
