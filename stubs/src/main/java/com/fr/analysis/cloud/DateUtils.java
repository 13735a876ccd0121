// Stand-in of the host: dates relative to today.
package com.fr.analysis.cloud;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Yesterday at 00:00:00.000.
     */
    public static Date getPrevDayFirst() {
        Calendar day = today();
        day.add(Calendar.DAY_OF_MONTH, -1);
        return day.getTime();
    }

    /**
     * Yesterday at 23:59:59.999.
     */
    public static Date getPrevDayLast() {
        return new Date(today().getTimeInMillis() - 1);
    }

    public static String getPrevDayString(String pattern) {
        return new SimpleDateFormat(pattern).format(getPrevDayFirst());
    }

    public static String getPrevMonthString(String pattern) {
        Calendar month = today();
        month.add(Calendar.MONTH, -1);
        return new SimpleDateFormat(pattern).format(month.getTime());
    }

    public static String getMonthString(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static Calendar today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
