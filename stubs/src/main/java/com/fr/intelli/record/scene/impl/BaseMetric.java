// Stand-in of the host: base of a record store; answers column queries from find().
package com.fr.intelli.record.scene.impl;

import com.fr.intelli.record.Metric;
import com.fr.intelli.record.MetricException;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseMetric implements Metric {

    public BaseMetric() {
    }

    @Override
    public abstract <T> DataList<T> find(Class<T> type, QueryCondition condition) throws MetricException;

    @Override
    public abstract void pretreatment(List<Class> types) throws Exception;

    @Override
    public abstract void submit(Object record);

    @Override
    public abstract void submit(List<Object> records);

    @Override
    public abstract void clean(QueryCondition condition) throws Exception;

    @Override
    @SuppressWarnings("unchecked")
    public ResultSet findWithMetaData(Class type, QueryCondition condition, List<DataColumn> columns) throws MetricException {
        DataList<Object> found = find(type, condition);
        List<Object> records = found == null ? new ArrayList<Object>() : found.getList();
        List<Object[]> rows = new ArrayList<Object[]>();
        boolean counting = false;
        for (DataColumn column : columns) {
            counting |= column.getFunc() != null;
        }
        if (counting) {
            Object[] row = new Object[columns.size()];
            for (int i = 0; i < row.length; i++) {
                long count = 0;
                for (Object record : records) {
                    DataColumn column = columns.get(i);
                    if (column.getRestriction() == null || column.getRestriction().accept(record)) {
                        count++;
                    }
                }
                row[i] = count;
            }
            rows.add(row);
        } else {
            for (Object record : records) {
                Object[] row = new Object[columns.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = RestrictionFactory.property(record, columns.get(i).getName());
                }
                rows.add(row);
            }
        }
        try {
            return rowSet(columns, rows);
        } catch (SQLException e) {
            throw new MetricException(e.getMessage(), e);
        }
    }

    private static ResultSet rowSet(List<DataColumn> columns, List<Object[]> rows) throws SQLException {
        RowSetMetaDataImpl meta = new RowSetMetaDataImpl();
        meta.setColumnCount(columns.size());
        for (int i = 0; i < columns.size(); i++) {
            int type = Types.VARCHAR;
            for (Object[] row : rows) {
                if (row[i] != null) {
                    type = sqlType(row[i]);
                    break;
                }
            }
            meta.setColumnName(i + 1, columns.get(i).getAlias());
            meta.setColumnLabel(i + 1, columns.get(i).getAlias());
            meta.setColumnType(i + 1, type);
            meta.setNullable(i + 1, java.sql.ResultSetMetaData.columnNullable);
        }
        CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
        rowSet.setMetaData(meta);
        for (Object[] row : rows) {
            // a row is inserted after the current one, so the cursor goes to the last row first
            rowSet.last();
            rowSet.moveToInsertRow();
            for (int i = 0; i < row.length; i++) {
                Object value = row[i];
                if (value == null) {
                    rowSet.updateNull(i + 1);
                } else if (meta.getColumnType(i + 1) == Types.VARCHAR) {
                    rowSet.updateString(i + 1, value.toString());
                } else {
                    rowSet.updateObject(i + 1, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
                }
            }
            rowSet.insertRow();
            rowSet.moveToCurrentRow();
        }
        rowSet.beforeFirst();
        return rowSet;
    }

    private static int sqlType(Object value) {
        if (value instanceof Integer) {
            return Types.INTEGER;
        }
        if (value instanceof Long) {
            return Types.BIGINT;
        }
        if (value instanceof Double || value instanceof Float) {
            return Types.DOUBLE;
        }
        if (value instanceof Boolean) {
            return Types.BOOLEAN;
        }
        if (value instanceof Date) {
            return Types.TIMESTAMP;
        }
        return Types.VARCHAR;
    }

}
