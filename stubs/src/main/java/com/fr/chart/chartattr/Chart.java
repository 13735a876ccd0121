// Stand-in of the host: a chart, whose plot's class is named by the plot attribute of its <Chart> element.
package com.fr.chart.chartattr;

import com.fr.chartx.attr.ChartProvider;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Chart implements ChartProvider {

    // stand-in state: plot classes made so far, by simple name
    private static final Map<String, Class<?>> PLOT_CLASSES = new ConcurrentHashMap<String, Class<?>>();

    // stand-in state: the simple name of the plot's class, e.g. "BarPlot"
    private final String plot;

    public Chart(String plot) {
        this.plot = plot;
    }

    /**
     * The chart's plot: an instance of a class whose simple name is the plot attribute (the stand-in
     * makes that class on first use); fails for a missing or invalid name.
     */
    public Object getPlot() {
        try {
            return PLOT_CLASSES.computeIfAbsent(plot, name -> new ByteBuddy().subclass(Object.class)
                    .name("com.fr.chart.plot." + name).make()
                    .load(Chart.class.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER).getLoaded())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
