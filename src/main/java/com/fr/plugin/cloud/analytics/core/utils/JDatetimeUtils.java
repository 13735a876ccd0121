/*
 * Works out the days of a month and the zip paths under the treasures folder, to decide which days
 * still need exporting. getLackDates lists the month directory named with the same "treas" plus
 * yyyyMM scheme as getExportPath. It then compares each day produced by getSpecificDates against
 * the expected zip file names. For the current month the range ends today rather than at month
 * end, and today is always in the missing list. Month-range enumeration and future-month checks
 * read the system clock.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.plugin.cloud.analytics.core.constant.CloudAnalyticsConstants;
import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsTimeBean;
import com.fr.stable.StableUtils;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JDatetimeUtils {

    /**
     * treasures文件夹
     **/
    private static final String TREASURES_PATH = "treasures";
    private static final String FILE_NAME = "treas";
    private static final String ZIP_SUFFIX = CloudAnalyticsConstants.ZIP_SUFFIX;
    /**
     * 一天的毫秒数
     **/
    private static final long ONE_DAY = 24 * 3600 * 1000;

    /**
     * 获取特定日期导出的路径
     *
     * @param jDateTime
     * @return
     */
    public static String getExportPath(JDateTime jDateTime, int year, int month) {
        // For year 2020, month 1 and the date 5 January 2020 the joined parts are treasures,
        // treas202001 and treas20200105 followed by the zip suffix.
        return StableUtils.pathJoin(new String[]{TREASURES_PATH, FILE_NAME + getSpecificMonth(year, month), FILE_NAME + jDateTime.toString("YYYYMMDD") + CloudAnalyticsConstants.ZIP_SUFFIX});
    }

    /**
     * 获取特定月数据导出后导出缺失的日期
     *
     * @return
     */
    public static List<JDateTime> getLackDates(int year, int month) {
        // 特定月已经导出的日期列表
        List<String> dateList = new ArrayList<String>();
        String specificMonthPath = StableUtils.pathJoin(new String[]{TREASURES_PATH, FILE_NAME + getSpecificMonth(year, month)});
        if (ResourceIOUtils.isDirectory(specificMonthPath)) {
            // Only entry names are kept; they are later matched against the full expected name
            // including the suffix, so entries named any other way never count as exported.
            FineFileEntry[] treasFiles = ResourceIOUtils.listEntry(specificMonthPath);
            for (FineFileEntry treasFile : treasFiles) {
                dateList.add(treasFile.getName());
            }
        }
        // 特定月份含有的日期
        List<JDateTime> includeJDateTimeList = getSpecificDates(getFirstDay(year, month), getLastDay(year, month));
        // 未导出的日期列表
        List<JDateTime> lackDateList = new ArrayList<JDateTime>();
        for (JDateTime jDateTime : includeJDateTimeList) {
            if (!dateList.contains(FILE_NAME + jDateTime.toString("YYYYMMDD") + ZIP_SUFFIX)) {
                lackDateList.add(jDateTime);
            }
        }
        // 是否是当月月份
        if (isCurrentMonth(year, month) && !lackDateList.contains(getLastDay(year, month))) {
            lackDateList.add(getLastDay(year, month));
        }
        return lackDateList;
    }

    /**
     * 是否是未来月份
     *
     * @param year
     * @param month
     * @return
     */
    public static boolean isFutureMonth(int year, int month) {
        JDateTime jDateTime = new JDateTime();
        int currentYear = jDateTime.getYear();
        int currentMonth = jDateTime.getMonth();
        // Only months after the clock's current month count: the current month gives false, and
        // any later year gives true whatever the month.
        if (year > currentYear) {
            return true;
        } else return year == currentYear && month > currentMonth;
    }

    private static boolean isCurrentMonth(int year, int month) {
        // Compares the clock's yyyyMM string with the zero-padded request, so year 2020 and month
        // 3 match only while the clock is in March 2020.
        return new JDateTime().toString("YYYYMM").equals(getSpecificMonth(year, month));
    }

    private static String getSpecificMonth(int year, int month) {
        // Pads the month to two digits: 2020 and 3 give "202003". The same string is the directory
        // suffix and the isCurrentMonth comparison key.
        return year + String.format("%02d", month);
    }

    /**
     * 获取当月的第一天
     *
     * @param year
     * @param month
     * @return
     */
    private static JDateTime getFirstDay(int year, int month) {
        return new JDateTime().set(year, month, 1);
    }

    /**
     * 获取当月的最后一天
     * 如果查询的月份为当前月份，那最后一天则为今日
     * 如果最后一天为上次服务启动时间到本次服务时间之间，各服务同步导出压缩包的时间不同，导致未生成压缩包，则默认为最后一天也需要组织压缩\并上传
     *
     * @param year
     * @param month
     * @return
     */
    private static JDateTime getLastDay(int year, int month) {
        if (isCurrentMonth(year, month)) {
            // In the current month the last day is today, so a request made on the 10th covers
            // days 1 to 10.
            return new JDateTime(year, month, new JDateTime().getDay());
        } else {
            // Otherwise the first of the month plus one month minus one day: for February 2020
            // that is 29 February.
            return new JDateTime().set(year, month, 1).addMonth(1).subDay(1);
        }
    }

    /**
     * 获取特定范围中的JDateTime列表 [first, last]
     *
     * @param first
     * @param last
     * @return
     */
    private static List<JDateTime> getSpecificDates(JDateTime first, JDateTime last) {
        List<JDateTime> dateList = new ArrayList<JDateTime>();
        long millisFirst = first.getTimeInMillis();
        long millisLast = last.getTimeInMillis();
        // The range includes last: a first on the 1st and a last on the 3rd give three entries,
        // and a first after last gives an empty list. Each step adds a fixed 86,400,000 ms.
        while (millisFirst <= millisLast) {
            dateList.add(first);
            millisFirst += ONE_DAY;
            first = new JDateTime(millisFirst);
        }
        return dateList;
    }


    /**
     * 获取特定月的天数
     *
     * @return
     */
    public static int getDayCount(int year, int month) {
        // Counts the days the export range covers; for the current month that is the days elapsed
        // so far including today, not the month's length.
        return getSpecificDates(getFirstDay(year, month), getLastDay(year, month)).size();
    }

    /**
     * 获取从开始到结束日期的月份集合,[yearMonthBeanFrom,yearMonthBeanTo]
     *
     * @param yearMonthBeanFrom
     * @param yearMonthBeanTo
     * @return
     */
    public static List<CloudAnalyticsTimeBean> getIncludedYearMonthBeans(CloudAnalyticsTimeBean yearMonthBeanFrom, CloudAnalyticsTimeBean yearMonthBeanTo) {
        List<CloudAnalyticsTimeBean> list = new ArrayList<CloudAnalyticsTimeBean>();
        JDateTime from = new JDateTime(yearMonthBeanFrom.getYear(), yearMonthBeanFrom.getMonth(), 1);
        JDateTime to = new JDateTime(yearMonthBeanTo.getYear(), yearMonthBeanTo.getMonth(), 1);
        // Year is compared first, then month, so December 2019 to January 2020 yields two beans
        // and a from later than to yields an empty list. addMonth advances from in place.
        while (from.getYear() < to.getYear() || (from.getYear() == to.getYear() && from.getMonth() <= to.getMonth())) {
            list.add(new CloudAnalyticsTimeBean(from.getYear(), from.getMonth()));
            from.addMonth(1);
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * 是否是未来月份
     *
     * @param yearMonthBean
     * @return
     */
    public static boolean isFutureMonth(CloudAnalyticsTimeBean yearMonthBean) {
        JDateTime jDateTime = new JDateTime();
        int currentYear = jDateTime.getYear();
        int currentMonth = jDateTime.getMonth();
        // Same rule as the int overload, with year and month read from the bean.
        if (yearMonthBean.getYear() > currentYear) {
            return true;
        } else return yearMonthBean.getYear() == currentYear && yearMonthBean.getMonth() > currentMonth;
    }


    /**
     * 计算两个日期之间的天数
     *
     * @param now
     * @param exceedDate
     * @return
     */
    public static int calculateDaysBetween(JDateTime now, JDateTime exceedDate) {
        // Delegates to JDateTime.daysBetween, called on now with exceedDate as the argument.
        return now.daysBetween(exceedDate);
    }
}
