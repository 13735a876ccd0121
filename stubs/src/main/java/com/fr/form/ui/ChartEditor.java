// Stand-in of the host: a chart widget, its charts read from its <ChartCollection> child.
package com.fr.form.ui;

import com.fr.base.io.XMLReadHelper;
import com.fr.chart.chartattr.ChartCollection;
import org.w3c.dom.Element;

public class ChartEditor extends AbstractBorderStyleWidget implements RichStyleWidgetProvider {

    private final ChartCollection chartCollection;

    public ChartEditor(Element xml) {
        super(xml);
        chartCollection = ChartCollection.read(XMLReadHelper.element(xml, "ChartCollection"));
    }

    public Object getChartCollection() {
        return chartCollection;
    }
}
