// Stand-in of the host: a highlight action that gives the cell a widget.
package com.fr.report.cell.cellattr.highlight;

import com.fr.form.ui.Widget;

public class WidgetHighlightAction implements HighlightAction {

    private final Widget widget;

    // stand-in state: the widget the action sets
    public WidgetHighlightAction(Widget widget) {
        this.widget = widget;
    }

    public Widget getWidget() {
        return widget;
    }
}
