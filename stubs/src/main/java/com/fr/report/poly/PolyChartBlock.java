// Stand-in of the host: a chart block of a poly report, its charts read from its <ChartCollection> child.
package com.fr.report.poly;

import com.fr.base.io.XMLReadHelper;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.report.block.Block;
import org.w3c.dom.Element;

public class PolyChartBlock implements Block {

    private final ChartCollection chartCollection;

    public PolyChartBlock(Element xml) {
        chartCollection = ChartCollection.read(XMLReadHelper.element(xml, "ChartCollection"));
    }

    public Object getChartCollection() {
        return chartCollection;
    }
}
