/*
 * On the configured schedule, reads the template SQL execution records of the last seven days,
 * groups them by connection and trimmed SQL text, and submits only the counts as an embedded focus
 * point. collect works out three values: how many distinct statements ran, how many executions
 * there were in all, and a histogram from run count to the number of statements that ran that
 * often. The maps are local to each run, so runs share no state.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.recommend;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.log.FineLoggerFactory;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * SQL执行频次收集任务，SQL文本本身不上传
 */
public class SqlFrequencyCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = -6150382749017263842L;

    public static final String NAME = "sqlFrequency";

    /**
     * The same default weekly expression as the schedule and workflow collect tasks.
     */
    private static final String SQL_FREQUENCY_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.sql" overrides the weekly default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.sql", SQL_FREQUENCY_CRON);

    /**
     * Focus point id under which the three counts are sent.
     */
    private static final String ID = "FR-F5012";

    /**
     * 统计近7天的SQL执行记录，与默认的每周执行对应
     */
    private static final long WINDOW = 7 * 24 * 60 * 60 * 1000L;

    /**
     * 不同的SQL数（同一连接上的同一SQL文本算一条）
     */
    private static final String SQL_NUM = "sqlNum";

    /**
     * SQL执行次数
     */
    private static final String EXECUTE_NUM = "executeNum";

    /**
     * 执行次数 -> 执行了这么多次的SQL数
     */
    private static final String FREQUENCY = "frequency";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return false;
    }

    @Override
    public void collect() {
        try {
            // Now is read once, so both bounds use the same instant and the window is [now - 7
            // days, now).
            long now = System.currentTimeMillis();
            QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.and(
                    RestrictionFactory.gte("time", now - WINDOW),
                    RestrictionFactory.lt("time", now)
            ));
            // All matching records are loaded into one list before any counting.
            List<TemplateSQLMessage> messages = MetricRegistry.getMetric().find(TemplateSQLMessage.class, condition).getList();
            // Records without SQL text are left out of every count.
            Map<String, Integer> timesBySql = new HashMap<>();
            long executeNum = 0;
            for (TemplateSQLMessage message : messages) {
                if (StringUtils.isEmpty(message.getSql())) {
                    continue;
                }
                // Connection and SQL are joined by a newline, so the same text on two connections
                // counts as two statements, while trimming makes " select 1 " and "select 1" one
                // entry.
                String sql = message.getConnection() + "\n" + message.getSql().trim();
                Integer times = timesBySql.get(sql);
                // A null means the statement is seen for the first time, so its count starts at 1.
                timesBySql.put(sql, times == null ? 1 : times + 1);
                // Counts only kept records, so it equals the sum of all values in timesBySql.
                executeNum++;
            }
            // e.g. {1: 40, 3: 2} means 40 statements ran once and 2 ran three times
            Map<Integer, Integer> frequency = new TreeMap<>();
            // Inverts the per-statement counts, e.g. counts {a:1, b:1, c:3} give {1:2, 3:1}.
            for (Integer times : timesBySql.values()) {
                Integer sqlNum = frequency.get(times);
                frequency.put(times, sqlNum == null ? 1 : sqlNum + 1);
            }
            Map<String, Object> map = new HashMap<>();
            // Equals the sum of the histogram's values; executeNum equals the sum of each key
            // times its value, e.g. 1*2 + 3*1 = 5 above.
            map.put(SQL_NUM, timesBySql.size());
            map.put(EXECUTE_NUM, executeNum);
            // A TreeMap, so the histogram iterates in ascending run count.
            map.put(FREQUENCY, frequency);
            MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, map));
        } catch (Exception e) {
            // Nothing is submitted for a run whose records cannot be read; the next run tries again.
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }
}
