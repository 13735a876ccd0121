// Stand-in of the host: the charts of a cell, float element, block or chart widget (a <ChartCollection>).
package com.fr.chart.chartattr;

import com.fr.base.io.XMLReadHelper;
import com.fr.chartx.attr.NameAndChart;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class ChartCollection {

    private final List<NameAndChart> nameAndChartList = new ArrayList<NameAndChart>();

    public ChartCollection(Element xml) {
        for (Element chart : XMLReadHelper.elements(xml, "Chart")) {
            nameAndChartList.add(new NameAndChart(new Chart(XMLReadHelper.attr(chart, "plot"))));
        }
    }

    /**
     * Stand-in: the collection of a <ChartCollection> element, or null for no element.
     */
    public static ChartCollection read(Element xml) {
        return xml == null ? null : new ChartCollection(xml);
    }
}
