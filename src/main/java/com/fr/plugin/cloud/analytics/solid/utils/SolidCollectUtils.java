/*
 * Derives the month window and file name for solid exports from one date. Start and end bound a
 * half-open month, and both the year-month and the file name come from the start.
 */
package com.fr.plugin.cloud.analytics.solid.utils;

import com.fr.third.jodd.datetime.JDateTime;

/**
 * 固化数据的时间范围：每月1号导出上个月，其他日子导出本月至今
 */
public class SolidCollectUtils {

    private static final String FILE_PREFIX = "solid";
    private static final String YEAR_MONTH = "YYYYMM";
    private static final String DATE = "YYYYMMDD";
    /**
     * toDate gives the 2nd of the month, so the date falls inside that month's own window.
     */
    private static final String SECOND_DAY = "02";

    /**
     * 本月1号；当天为1号时为上个月1号
     */
    public static JDateTime calculateStartDate(JDateTime date) {
        JDateTime start = new JDateTime(date.getYear(), date.getMonth(), 1);
        // Example: 2024-01-01 gives a start of 2023-12-01 and an end of 2024-01-01, so the window
        // is all of December. 2024-01-15 gives 2024-01-01 to 2024-02-01.
        return date.getDay() == 1 ? start.subMonth(1) : start;
    }

    /**
     * 下个月1号；当天为1号时为当天
     */
    public static JDateTime calculateEndDate(JDateTime date) {
        JDateTime first = new JDateTime(date.getYear(), date.getMonth(), 1);
        return date.getDay() == 1 ? first : first.addMonth(1);
    }

    /**
     * 数据所属的年月，1号属于上个月
     */
    public static String getSolidFileYearMonth(JDateTime date) {
        return calculateStartDate(date).toString(YEAR_MONTH);
    }

    /**
     * yyyyMM -> 该月2号0点
     */
    public static JDateTime toDate(String yearMonth) throws Exception {
        return new JDateTime(yearMonth + SECOND_DAY, DATE);
    }

    public static String getFileName(JDateTime date) {
        // Example: any date in March 2024 other than the 1st gives solid202403.
        return FILE_PREFIX + getSolidFileYearMonth(date);
    }
}
