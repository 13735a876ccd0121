// Stand-in of the host: a table of values.
package com.fr.general.data;

public interface DataModel {

    DataModel EMPTY_DATAMODEL = new DataModel() {
        @Override
        public int getRowCount() {
            return 0;
        }

        @Override
        public Object getValueAt(int row, int column) throws TableDataException {
            throw new TableDataException("empty data model");
        }

        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public String getColumnName(int column) throws TableDataException {
            throw new TableDataException("empty data model");
        }
    };

    int getRowCount() throws TableDataException;

    Object getValueAt(int row, int column) throws TableDataException;

    int getColumnCount() throws TableDataException;

    String getColumnName(int column) throws TableDataException;
}
