// Stand-in of the host: a cell bound to a data set column, read from a <DSColumn> element.
package com.fr.report.cell.cellattr.core.group;

import com.fr.base.io.XMLReadHelper;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class DSColumn {

    private final String condition;
    private final List<String> parameters = new ArrayList<String>();

    public DSColumn(Element xml) {
        condition = XMLReadHelper.attr(xml, "condition");
        for (Element parameter : XMLReadHelper.elements(xml, "Parameter")) {
            parameters.add(XMLReadHelper.attr(parameter, "name"));
        }
    }

    /**
     * The filter condition (condition attribute), or null when the column is not filtered.
     */
    public Object getCondition() {
        return condition;
    }

    /**
     * The parameters passed to the data set (their names).
     */
    public Object[] getParameters() {
        return parameters.toArray();
    }
}
