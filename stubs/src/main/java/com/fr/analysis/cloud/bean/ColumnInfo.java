// Stand-in of the host: one counting bucket of a column, from start (inclusive) to end.
package com.fr.analysis.cloud.bean;

public class ColumnInfo {

    private String column;
    private String name;
    private Object start;
    private Object end;

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getStart() {
        return start;
    }

    public void setStart(Object start) {
        this.start = start;
    }

    /**
     * Null for a bucket with no upper bound.
     */
    public Object getEnd() {
        return end;
    }

    public void setEnd(Object end) {
        this.end = end;
    }
}
