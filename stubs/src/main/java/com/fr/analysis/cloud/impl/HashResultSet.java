// Stand-in of the host: the rows of a result set with the named columns' values replaced by their MD5
// digest, so exported records carry no user names or addresses.
package com.fr.analysis.cloud.impl;

import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.stable.CodeUtils;

import java.sql.ResultSet;
import java.util.List;

public class HashResultSet extends SimpleMemCachedDataModel {

    public HashResultSet(ResultSet resultSet, List<String> hashColumns) {
        super(resultSet);
        for (int i = 0; i < columnNames.length; i++) {
            if (hashColumns.contains(columnNames[i])) {
                for (List<Object> row : rows) {
                    if (row.get(i) != null) {
                        row.set(i, CodeUtils.md5Encode(row.get(i).toString(), "", "MD5"));
                    }
                }
            }
        }
    }
}
