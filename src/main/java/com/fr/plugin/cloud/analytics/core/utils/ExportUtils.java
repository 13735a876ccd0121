/*
 * Builds metric-store queries over a half-open timestamp window, reads the matching rows, and
 * sends collected focus-point data to the cloud collector. getResultSet chains
 * queryBetweenStartEnd and getDataColumns into a single findWithMetaData call on the current
 * metric store. submitFocusPointWrapper does not depend on the query helpers and goes through the
 * current work context's RPC proxy.
 */
package com.fr.plugin.cloud.analytics.core.utils;

import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.collect.rpc.FocusPointWrapper;
import com.fr.plugin.cloud.analytics.collect.rpc.RPCDataCollector;
import com.fr.rpc.ExceptionHandler;
import com.fr.rpc.RPCInvokerExceptionInfo;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.workspace.WorkContext;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ExportUtils {

    /**
     * [startTs, endTs)
     */
    public static QueryCondition queryBetweenStartEnd(String fdTimestamp, long startTs, long endTs) {
        QueryCondition queryCondition = QueryFactory.create();
        // Both bounds go on the same field inside one AND, so a row at exactly endTs is left out;
        // with startTs 100 and endTs 200, values 100 through 199 match.
        queryCondition.addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.gte(fdTimestamp, startTs), RestrictionFactory.lt(fdTimestamp, endTs)}));
        return queryCondition;
    }

    public static List<DataColumn> getDataColumns(String[] fieldNames) {
        List<DataColumn> dataColumns = new ArrayList<DataColumn>();
        for (String fieldName : fieldNames) {
            // One column per name, in the order given; duplicate names are not removed.
            dataColumns.add(new DataColumn(fieldName));
        }
        return dataColumns;
    }

    public static <T> ResultSet getResultSet(String fdTimestamp, long startTs, long endTs,
                                             String[] fieldNames, Class<T> entityClazz) {
        QueryCondition queryCondition = queryBetweenStartEnd(fdTimestamp, startTs, endTs);
        List<DataColumn> dataColumns = getDataColumns(fieldNames);
        // On MetricException the error is logged and null is returned, so callers must check for
        // null before reading rows.
        ResultSet resultSet = null;
        try {
            resultSet = MetricRegistry.getMetric().findWithMetaData(entityClazz, queryCondition, dataColumns);
        } catch (MetricException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return resultSet;
    }

    /**
     * 提交智能运营到云端数据收集器
     */
    public static void submitFocusPointWrapper(FocusPointWrapper content) {
        // Remote invocation errors go to this handler, which logs them at warn level and returns
        // null rather than rethrowing them to the caller.
        RPCDataCollector rpcDataCollector = WorkContext.getCurrent().get(RPCDataCollector.class, new ExceptionHandler<Void>() {
            @Override
            public Void callHandler(RPCInvokerExceptionInfo exceptionInfo) {
                FineLoggerFactory.getLogger().warn(exceptionInfo.getException().getMessage(), exceptionInfo.getException());
                return null;
            }
        });
        rpcDataCollector.submit(content);
    }

}
