// Stand-in of the host: an entry of a chart collection.
package com.fr.chartx.attr;

public class NameAndChart {

    private final ChartProvider chart;

    // stand-in state: the entry's chart
    public NameAndChart(ChartProvider chart) {
        this.chart = chart;
    }

    public ChartProvider getChart() {
        return chart;
    }
}
