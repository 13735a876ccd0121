/*
 * Pins the date rules of SolidCollectUtils with fixed dates. Together the cases show that the
 * first day of a month is treated as belonging to the previous month: the period start, period end
 * and year-month label all step back on the 1st, while later days map to the current month. The
 * last case checks that a yyyyMM string converts back to a date.
 */
package com.fr.plugin.cloud.analytics.solid.utils;

import com.fr.third.jodd.datetime.JDateTime;

import org.junit.Assert;
import org.junit.Test;

/**
 * Description:
 *      收集工具类测试
 * 
 */
public class SolidCollectUtilsTest {

    @Test
    public void calculateStartDateTest() throws Exception {
        // 2019-08-27 gives a start of 2019-08-01, but 2019-08-01 itself gives 2019-07-01, one
        // month earlier.
        JDateTime jDateTime = new JDateTime("2019-08-27", "YYYY-MM-DD");
        Assert.assertEquals(new JDateTime("2019-08-01", "YYYY-MM-DD"), SolidCollectUtils.calculateStartDate(jDateTime));
        JDateTime jDateTime2 = new JDateTime("2019-08-1", "YYYY-MM-DD");
        Assert.assertEquals(new JDateTime("2019-07-01", "YYYY-MM-DD"), SolidCollectUtils.calculateStartDate(jDateTime2));
    }

    @Test
    public void calculateEndDateTest() throws Exception {
        // On the 1st the end date stays 2019-08-01; on 2019-08-14 it moves to the first of the
        // next month, 2019-09-01.
        JDateTime jDateTime = new JDateTime("2019-08-1", "YYYY-MM-DD");
        Assert.assertEquals(new JDateTime("2019-08-01", "YYYY-MM-DD"), SolidCollectUtils.calculateEndDate(jDateTime));
        JDateTime jDateTime2 = new JDateTime("2019-08-14", "YYYY-MM-DD");
        Assert.assertEquals(new JDateTime("2019-09-01", "YYYY-MM-DD"), SolidCollectUtils.calculateEndDate(jDateTime2));
    }

    @Test
    public void getSolidFileYearMonth() throws Exception {
        // The 1st of August labels July as "201907", while the 11th labels August as "201908".
        Assert.assertEquals("201907", SolidCollectUtils.getSolidFileYearMonth(new JDateTime("2019-08-1", "YYYY-MM-DD")));
        Assert.assertEquals("201908", SolidCollectUtils.getSolidFileYearMonth(new JDateTime("2019-08-11", "YYYY-MM-DD")));
    }

    @Test
    public void toDate() throws Exception {
        // "201908" is expected to convert to 2 August 2019, not to the first of the month.
        Assert.assertEquals(new JDateTime("20190802", "YYYYMMDD"), SolidCollectUtils.toDate("201908"));
    }
}
