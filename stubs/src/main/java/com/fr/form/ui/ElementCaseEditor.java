// Stand-in of the host: the form widget that holds an element case, from its <ElementCase> child.
package com.fr.form.ui;

import com.fr.base.io.XMLReadHelper;
import com.fr.report.worksheet.FormElementCase;
import org.w3c.dom.Element;

public class ElementCaseEditor extends AbstractBorderStyleWidget implements ElementCaseEditorProvider {

    private final FormElementCase elementCase;

    public ElementCaseEditor(Element xml) {
        super(xml);
        elementCase = new FormElementCase(XMLReadHelper.element(xml, "ElementCase"));
    }

    @Override
    public Object getElementCase() {
        return elementCase;
    }
}
