// Stand-in of the host: the entities a query found.
package com.fr.stable.query.data;

import java.util.ArrayList;
import java.util.List;

public class DataList<T> {

    private List<T> list = new ArrayList<T>();
    private long totalCount = -1;

    public DataList() {
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * All the entities the query matched, before any paging.
     */
    public long getTotalCount() {
        return totalCount < 0 ? list.size() : totalCount;
    }

    // stand-in state: set by the store when it pages the result
    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
