// Stand-in of the host: the grid of cells of a template.
package com.fr.report.elementcase;

import com.fr.report.cell.TemplateCellElement;

public interface TemplateElementCase extends ElementCase {

    int getColumnCount();

    int getRowCount();

    /**
     * The cell at that position, or covering it when merged; null for an empty position.
     */
    TemplateCellElement getTemplateCellElement(int column, int row);
}
