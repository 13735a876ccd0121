// Stand-in of the host: an element floating over a sheet, read from a <FloatElement> element.
package com.fr.report.cell;

import com.fr.base.io.XMLReadHelper;
import com.fr.chart.chartattr.ChartCollection;
import org.w3c.dom.Element;

public class FloatElement {

    private final Object value;

    public FloatElement(Element xml) {
        value = ChartCollection.read(XMLReadHelper.element(xml, "ChartCollection"));
    }

    /**
     * Its ChartCollection, or null.
     */
    public Object getValue() {
        return value;
    }
}
