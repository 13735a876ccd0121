// Stand-in of the host: a table of values held in memory.
package com.fr.analysis.cloud.data;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SimpleMemCachedDataModel implements DataModel {

    // stand-in state: the column names and the rows
    protected final String[] columnNames;
    protected final List<List<Object>> rows = new ArrayList<List<Object>>();

    /**
     * Reads every row of the result set.
     */
    public SimpleMemCachedDataModel(ResultSet resultSet) {
        try {
            ResultSetMetaData meta = resultSet.getMetaData();
            columnNames = new String[meta.getColumnCount()];
            for (int i = 0; i < columnNames.length; i++) {
                columnNames[i] = meta.getColumnLabel(i + 1);
            }
            while (resultSet.next()) {
                List<Object> row = new ArrayList<Object>();
                for (int i = 0; i < columnNames.length; i++) {
                    row.add(resultSet.getObject(i + 1));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Rows given as lists of values in the order of the column names.
     */
    @SuppressWarnings("unchecked")
    public SimpleMemCachedDataModel(List rowList, String[] columnNames) {
        this.columnNames = columnNames;
        for (Object row : rowList) {
            rows.add((List<Object>) row);
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int row, int column) throws TableDataException {
        if (row < 0 || row >= rows.size() || column < 0 || column >= columnNames.length) {
            throw new TableDataException("no cell at row " + row + ", column " + column);
        }
        List<Object> values = rows.get(row);
        return column < values.size() ? values.get(column) : null;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }
}
