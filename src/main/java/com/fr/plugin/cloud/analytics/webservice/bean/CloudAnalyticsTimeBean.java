/*
 * Immutable year-and-month pair that the service methods take as range ends and iterate as months;
 * yearMonth renders it as yyyyMM.
 */
package com.fr.plugin.cloud.analytics.webservice.bean;

/**
 * 年月，月份从1开始
 */
public class CloudAnalyticsTimeBean {

    private final int year;
    private final int month;

    public CloudAnalyticsTimeBean(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
