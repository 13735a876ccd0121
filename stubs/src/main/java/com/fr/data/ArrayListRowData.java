// Stand-in of the host: one row of table data, its values in column order.
package com.fr.data;

import java.util.ArrayList;
import java.util.List;

public class ArrayListRowData extends ArrayList<Object> {

    public ArrayListRowData(List<Object> values) {
        super(values);
    }
}
