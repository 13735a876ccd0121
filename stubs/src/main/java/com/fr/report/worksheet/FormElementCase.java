// Stand-in of the host: the element case of a form widget, read from its <ElementCase> child.
package com.fr.report.worksheet;

import com.fr.report.elementcase.ElementCaseGrid;
import org.w3c.dom.Element;

public class FormElementCase extends ElementCaseGrid {

    public FormElementCase(Element xml) {
        super(xml);
    }
}
