// Stand-in of the host: a cell of a template, read from a <Cell> element.
package com.fr.report.cell;

import com.fr.base.io.XMLReadHelper;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.form.ui.Widget;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import org.w3c.dom.Element;

public class TemplateCellElement {

    private final int column;
    private final int row;
    private final Object value;
    private final HighlightGroup highlightGroup;
    private final Widget widget;

    /**
     * Position from the c and r attributes; value from a <Formula>, <DSColumn> or <ChartCollection>
     * child; highlights from <Highlight> children; widget from a <Widget> child.
     */
    public TemplateCellElement(Element xml) {
        column = (int) XMLReadHelper.number(xml, "c", 0);
        row = (int) XMLReadHelper.number(xml, "r", 0);
        Element formula = XMLReadHelper.element(xml, "Formula");
        Element dsColumn = XMLReadHelper.element(xml, "DSColumn");
        value = formula != null ? new Formula(XMLReadHelper.text(formula))
                : dsColumn != null ? new DSColumn(dsColumn)
                : ChartCollection.read(XMLReadHelper.element(xml, "ChartCollection"));
        highlightGroup = XMLReadHelper.element(xml, "Highlight") == null ? null : new HighlightGroup(xml);
        widget = Widget.read(XMLReadHelper.element(xml, "Widget"));
    }

    /**
     * The highlights of the cell, or null when it has none.
     */
    public HighlightGroup getHighlightGroup() {
        return highlightGroup;
    }

    /**
     * A Formula, DSColumn or ChartCollection, or null.
     */
    public Object getValue() {
        return value;
    }

    public Widget getWidget() {
        return widget;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }
}
