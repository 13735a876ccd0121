// Stand-in of the host: a data set of a template, read from a <TableData> element.
package com.fr.data;

import com.fr.base.io.XMLReadHelper;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.script.Calculator;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class TableData {

    // stand-in state: the data set's name and the names of its parameters
    private final String name;
    private final List<String> parameters = new ArrayList<String>();

    public TableData(Element xml) {
        name = XMLReadHelper.attr(xml, "name");
        for (Element parameter : XMLReadHelper.elements(xml, "Parameter")) {
            parameters.add(XMLReadHelper.attr(parameter, "name"));
        }
    }

    /**
     * The data set's parameters (their names).
     */
    public Object[] getParameters(Calculator calculator) {
        return parameters.toArray();
    }

    /**
     * Stand-in: the data set's name in its template.
     */
    public String getName() {
        return name;
    }

    /**
     * Stand-in: the template's data sets, from the <TableData> children of its root, by their type
     * attribute (DBTableData, StoreProcedure, or any other for a plain data set).
     */
    public static List<TableData> readAll(Element root) {
        List<TableData> all = new ArrayList<TableData>();
        for (Element xml : XMLReadHelper.elements(root, "TableData")) {
            String type = String.valueOf(XMLReadHelper.attr(xml, "type"));
            all.add("DBTableData".equals(type) ? new DBTableData(xml)
                    : "StoreProcedure".equals(type) ? new StoreProcedure(xml) : new TableData(xml));
        }
        return all;
    }
}
