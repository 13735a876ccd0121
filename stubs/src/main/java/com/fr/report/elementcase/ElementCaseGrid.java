// Stand-in of the host: an element case read from an <ElementCase> element (its <Cell> children and frozen flags).
package com.fr.report.elementcase;

import com.fr.base.io.XMLReadHelper;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.cell.TemplateCellElement;
import org.w3c.dom.Element;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in: the element case of sheets, poly report blocks and form element cases.
 */
public class ElementCaseGrid implements TemplateElementCase {

    // stand-in state: each cell under every position it covers ("column,row"), the grid's size
    private final Map<String, TemplateCellElement> cells = new HashMap<String, TemplateCellElement>();
    private int columnCount;
    private int rowCount;
    private final ReportPageAttrProvider pageAttr;

    /**
     * A cell spans cs columns and rs rows from its c and r (all 0-based, spans 1 by default).
     */
    public ElementCaseGrid(Element xml) {
        for (Element cellXml : XMLReadHelper.elements(xml, "Cell")) {
            TemplateCellElement cell = new TemplateCellElement(cellXml);
            int columns = (int) XMLReadHelper.number(cellXml, "cs", 1);
            int rows = (int) XMLReadHelper.number(cellXml, "rs", 1);
            for (int column = cell.getColumn(); column < cell.getColumn() + columns; column++) {
                for (int row = cell.getRow(); row < cell.getRow() + rows; row++) {
                    cells.put(column + "," + row, cell);
                }
            }
            columnCount = Math.max(columnCount, cell.getColumn() + columns);
            rowCount = Math.max(rowCount, cell.getRow() + rows);
        }
        boolean frozenColumn = Boolean.parseBoolean(XMLReadHelper.attr(xml, "usePageFrozenColumn"));
        boolean frozenRow = Boolean.parseBoolean(XMLReadHelper.attr(xml, "usePageFrozenRow"));
        pageAttr = new ReportPageAttrProvider() {
            @Override
            public boolean isUsePageFrozenColumn() {
                return frozenColumn;
            }

            @Override
            public boolean isUsePageFrozenRow() {
                return frozenRow;
            }
        };
    }

    @Override
    public ReportPageAttrProvider getReportPageAttr() {
        return pageAttr;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public TemplateCellElement getTemplateCellElement(int column, int row) {
        return cells.get(column + "," + row);
    }
}
