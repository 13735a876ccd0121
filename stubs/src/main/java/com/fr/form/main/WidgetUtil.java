// Stand-in of the host: traversals of a form's widgets.
package com.fr.form.main;

import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WLayout;

import java.util.ArrayDeque;
import java.util.Deque;

public class WidgetUtil {

    /**
     * Visits the layout and the widgets below it breadth first, handing those of the type to the
     * gather; when the gather answers true for a widget, the widgets below it are not visited.
     */
    public static <T> void bfsTraversalWidget(WLayout root, BfsWidgetGather<T> gather, Class<T> type) {
        Deque<Widget> queue = new ArrayDeque<Widget>();
        queue.add(root);
        while (!queue.isEmpty()) {
            Widget widget = queue.poll();
            if (type.isInstance(widget) && gather.dealWith(type.cast(widget))) {
                continue;
            }
            if (widget instanceof WLayout) {
                WLayout layout = (WLayout) widget;
                for (int i = 0; i < layout.getWidgetCount(); i++) {
                    queue.add(layout.getWidget(i));
                }
            }
        }
    }

    public interface BfsWidgetGather<T> {

        /**
         * Handles the widget; true means it is done with, so the widgets below it are skipped.
         */
        boolean dealWith(T widget);
    }
}
