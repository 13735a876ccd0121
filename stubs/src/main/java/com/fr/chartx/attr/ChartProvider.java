// Stand-in of the host: a chart of a chart collection.
package com.fr.chartx.attr;

public interface ChartProvider {
}
