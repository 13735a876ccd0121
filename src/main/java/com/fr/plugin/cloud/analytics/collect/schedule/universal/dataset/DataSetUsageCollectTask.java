/*
 * Counts the server data sets held by TableDataConfig: the total, how many are database queries,
 * stored procedures or other kinds, how many take parameters, and how many connections they use.
 * All six counts are submitted as one metric record. Each count is an AbstractAnalysisData passed
 * to the inherited append with its key, a value callback and ERROR_NUM as fallback. Each callback
 * reads the configuration anew through tableDatas(), except the parameter count, which iterates
 * the config directly. The six appends run in order before the single submit.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.universal.dataset;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.file.TableDataConfig;
import com.fr.general.CloudCenter;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.plugin.cloud.analytics.collect.schedule.AbstractAnalysisData;
import com.fr.plugin.cloud.analytics.collect.schedule.AnalysisDataCollector;
import com.fr.plugin.cloud.analytics.collect.schedule.fr.template.TplCollectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器数据集使用情况收集任务
 */
public class DataSetUsageCollectTask extends AnalysisDataCollector implements AnalysisCollectTask {

    private static final long serialVersionUID = 3358201793402617745L;

    public static final String NAME = "dataSetUsage";

    private static final String DATA_SET_CRON = "0 30 3 ? * 1";
    /**
     * Read once at class load. "market.analyze.config.dataset" overrides the weekly default.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.dataset", DATA_SET_CRON);

    private static final String ID = "FR-F2011";

    /**
     * Long fallback for every count here. The first five counts, when they succeed, are boxed
     * Integers, so one record can mix Integer and Long values.
     */
    private static final long ERROR_NUM = -1L;

    /**
     * 服务器数据集数
     */
    private static final String DATA_SET_NUM = "dataSetNum";

    /**
     * 数据库查询数据集数
     */
    private static final String DB_DATA_SET_NUM = "dbDataSetNum";

    /**
     * 存储过程数据集数
     */
    private static final String PROCEDURE_DATA_SET_NUM = "procedureDataSetNum";

    /**
     * 其他类型的数据集数
     */
    private static final String OTHER_DATA_SET_NUM = "otherDataSetNum";

    /**
     * 带参数的数据集数
     */
    private static final String PARAM_DATA_SET_NUM = "paramDataSetNum";

    /**
     * 数据集用到的数据连接数，同名连接算一个
     */
    private static final String DATA_SET_CONNECTION_NUM = "dataSetConnectionNum";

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
        // A new map each run; a count that throws is sent as -1.
        Map<String, Object> dataSetUsage = new HashMap<>();
        append(dataSetUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return DATA_SET_NUM;
            }

            @Override
            public Object value() throws Exception {
                // The other-kind count takes whatever is neither DBTableData nor StoreProcedure.
                // So if no data set is both, database plus procedure plus other equals this total,
                // for example 3 + 1 + 1 = 5, provided the configuration does not change between
                // the separate reads.
                return tableDatas().size();
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(dataSetUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return DB_DATA_SET_NUM;
            }

            @Override
            public Object value() throws Exception {
                int num = 0;
                for (Object tableData : tableDatas()) {
                    // instanceof also counts subclasses of DBTableData.
                    if (tableData instanceof DBTableData) {
                        num++;
                    }
                }
                return num;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(dataSetUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PROCEDURE_DATA_SET_NUM;
            }

            @Override
            public Object value() throws Exception {
                int num = 0;
                for (Object tableData : tableDatas()) {
                    if (tableData instanceof StoreProcedure) {
                        num++;
                    }
                }
                return num;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(dataSetUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return OTHER_DATA_SET_NUM;
            }

            @Override
            public Object value() throws Exception {
                int num = 0;
                for (Object tableData : tableDatas()) {
                    // This is the complement of the two checks above, so a data set is counted
                    // here only when neither earlier count took it.
                    if (!(tableData instanceof DBTableData) && !(tableData instanceof StoreProcedure)) {
                        num++;
                    }
                }
                return num;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(dataSetUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return PARAM_DATA_SET_NUM;
            }

            @Override
            public Object value() throws Exception {
                // Parameters are listed without a calculator, as the template collectors do.
                int num = 0;
                // Iterates the config values directly rather than tableDatas(), because
                // getParameters needs the typed TableData instead of Object.
                for (TableData tableData : TableDataConfig.getInstance().getTableDatas().values()) {
                    // A data set counts once however many parameters it declares: one with three
                    // parameters adds 1.
                    if (tableData.getParameters(null).length > 0) {
                        num++;
                    }
                }
                return num;
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });

        append(dataSetUsage, new AbstractAnalysisData() {
            @Override
            public String key() {
                return DATA_SET_CONNECTION_NUM;
            }

            @Override
            public Object value() throws Exception {
                // The counting rule belongs to TplCollectHelper; this task only passes in a fresh
                // copy of the data sets.
                return TplCollectHelper.calculateConnectionNum(tableDatas());
            }

            @Override
            public Object defaultValue() {
                return ERROR_NUM;
            }
        });
        // Submitted once, after all six appends have run in order.
        MetricRegistry.getMetric().submit(FocusPoint.create(ID, "", Original.EMBED, dataSetUsage));
    }

    /**
     * 服务器数据集
     */
    private List<Object> tableDatas() throws Exception {
        // Copies the config's values into a new list on every call, so each count works on its own
        // snapshot. It declares Exception so the value() callbacks can pass failures on.
        return new ArrayList<Object>(TableDataConfig.getInstance().getTableDatas().values());
    }
}
