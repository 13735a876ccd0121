// Stand-in of the host: the store of the server's records (focus points, executions, logs...).
package com.fr.intelli.record;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;

import java.sql.ResultSet;
import java.util.List;

public interface Metric {

    void submit(Object record);

    void submit(List<Object> records);

    <T> DataList<T> find(Class<T> type, QueryCondition condition) throws MetricException;

    /**
     * The named columns of the records of the type that meet the condition; with a COUNT column,
     * one row of counts.
     */
    ResultSet findWithMetaData(Class type, QueryCondition condition, List<DataColumn> columns) throws MetricException;

    /**
     * Registers the record classes the store keeps.
     */
    void pretreatment(List<Class> types) throws Exception;

    void clean(QueryCondition condition) throws Exception;
}
