// Stand-in of the host: the BI product's boolean helpers.
package com.finebi.utils.data;

public class BooleanUtils {

    /**
     * 1 for true, 0 for false.
     */
    public static Integer toInteger(boolean value) {
        return value ? 1 : 0;
    }
}
