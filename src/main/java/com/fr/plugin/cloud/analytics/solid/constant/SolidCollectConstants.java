/*
 * Shared constants for the solid collectors, exporter and executor: page size and page cap, JSON
 * array size cap, storage directories and file suffix, time intervals in milliseconds, the
 * encryption public key and the report version string.
 */
package com.fr.plugin.cloud.analytics.solid.constant;

import com.fr.stable.StableUtils;

import java.util.regex.Pattern;

public class SolidCollectConstants {

    /**
     * 行分隔符
     */
    public static Pattern NEW_LINE = Pattern.compile("\n");
    /**
     * 最大查询条数
     */
    public static final int LIMIT = 10000;
    /**
     * json array 最大长度
     */
    public static final int ARRAY_MAX_SIZE = 10000;
    /**
     * 最大条数限制, 10000 * 1000 = 一千万条
     */
    public static final int MAX_PAGE_COUNT = 1000;

    /**
     * 一千万条,大概1G
     */
    public static final int MAX_SIZE = 1024 * 1024 * 1024;

    /**
     * 基础信息文件父目录
     */
    public static final String OLD_FILE_PATH = StableUtils.pathJoin(new String[]{"assist", "clouds", "solid"});

    /**
     * The executor stores this path as the state-hub lock value and reads report content from it.
     */
    public static final String FILE_PATH = StableUtils.pathJoin(new String[]{"assets", "clouds", "solid"});

    /**
     * 基础信息文件名后缀
     */
    public static final String FILE_SUFFIX = ".json";

    /**
     * One hour in milliseconds: 1000 * 60 * 60 = 3,600,000.
     */
    public static final long TIME_INTERVAL = 1000 * 60 * 60;
    /**
     * One day in milliseconds, 86,400,000, which still fits in int arithmetic; the executor clears
     * its lock once this much time has passed since the last grant.
     */
    public static final long LOCK_TIME_INTERVAL = 24 * 60 * 60 * 1000;

    public static final String FUNCTION_ID = "function_";

    /**
     * 分析时间跨度
     */
    public static final long CONSUME_FIVE_SECONDS = 5000;

    /**
     * Ten seconds in milliseconds; the five-second value above follows the same unit.
     */
    public static final long CONSUME_TEN_SECONDS = 10000;

    /**
     * Thirty seconds in milliseconds.
     */
    public static final long CONSUME_THIRTY_SECONDS = 30000;

    /**
     * 数据加密用到的公钥
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApJxGT5Lavckne1+YftQWksXeOLjSn9Y3v3/Y007mGYnWXgOjMR8xcwWdv21HCUoE3VF2ATQF4DA8zGBBkwJrBLbl2JNgUUXVKLpOZTjs9/Jel34OhHPkPbGPtsDWFC+cZcB0zfoIFUosek+NQ+2TRpV+BsqI+k8GDk/KomNSPKhy/O/CAgGWVFZi1xrq5oMe8qLfTG6s9OCWymTegwdoLHBDnxm3L1BW0/sNowOGcyiQKTf7d0jlrsCwa8KUhLyDV5MUJeiWJ0dM3ktMxrdmgV078NFYc3XqyyouO0MI6RcvLq9UUv6Hf9H9k96X8PiDw+SrGkZUPAPpYOyBGT/NnQIDAQAB";

    /**
     * solid file version
     */
    public static final String SOLID_VERSION = "2.1";
}
