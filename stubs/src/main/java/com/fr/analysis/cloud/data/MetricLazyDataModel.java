// Stand-in of the host: a table over a scrollable result set of records, each row read when asked.
package com.fr.analysis.cloud.data;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MetricLazyDataModel implements DataModel {

    private final ResultSet resultSet;

    public MetricLazyDataModel(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    @Override
    public int getRowCount() throws TableDataException {
        try {
            return resultSet.last() ? resultSet.getRow() : 0;
        } catch (SQLException e) {
            throw new TableDataException(e.getMessage(), e);
        }
    }

    @Override
    public Object getValueAt(int row, int column) throws TableDataException {
        try {
            if (!resultSet.absolute(row + 1)) {
                throw new TableDataException("no row " + row);
            }
            return resultSet.getObject(column + 1);
        } catch (SQLException e) {
            throw new TableDataException(e.getMessage(), e);
        }
    }

    @Override
    public int getColumnCount() throws TableDataException {
        try {
            return resultSet.getMetaData().getColumnCount();
        } catch (SQLException e) {
            throw new TableDataException(e.getMessage(), e);
        }
    }

    @Override
    public String getColumnName(int column) throws TableDataException {
        try {
            return resultSet.getMetaData().getColumnLabel(column + 1);
        } catch (SQLException e) {
            throw new TableDataException(e.getMessage(), e);
        }
    }
}
