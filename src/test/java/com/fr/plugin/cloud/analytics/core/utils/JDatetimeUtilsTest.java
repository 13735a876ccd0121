/*
 * Checks getIncludedYearMonthBeans across a year boundary, where December 2019 to January 2020
 * gives two months in order, and with equal endpoints, which gives a single month.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.plugin.cloud.analytics.webservice.bean.CloudAnalyticsTimeBean;

import java.util.List;

import junit.framework.TestCase;

import org.junit.Test;

public class JDatetimeUtilsTest  extends TestCase {

    @Test
    public void testGetIncludedYearMonthBeans(){

        List<CloudAnalyticsTimeBean> list = JDatetimeUtils.getIncludedYearMonthBeans(new CloudAnalyticsTimeBean(2019, 12), new CloudAnalyticsTimeBean(2020, 1));
        assertEquals(list.size(), 2);
        assertEquals(list.get(0).getYear(), 2019);
        assertEquals(list.get(0).getMonth(), 12);
        assertEquals(list.get(1).getYear(), 2020);
        assertEquals(list.get(1).getMonth(), 1);

        List<CloudAnalyticsTimeBean> list1 = JDatetimeUtils.getIncludedYearMonthBeans(new CloudAnalyticsTimeBean(2019, 9), new CloudAnalyticsTimeBean(2019, 9));
        assertEquals(list1.size(), 1);
        assertEquals(list1.get(0).getYear(), 2019);
        assertEquals(list1.get(0).getMonth(), 9);

    }


}
