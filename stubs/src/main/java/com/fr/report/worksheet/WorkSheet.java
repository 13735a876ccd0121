// Stand-in of the host: a sheet of a workbook, read from a <Report> element without <Block> children.
package com.fr.report.worksheet;

import com.fr.base.io.XMLReadHelper;
import com.fr.report.elementcase.ElementCaseGrid;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.AbstractECReport;
import com.fr.report.write.ReportWriteAttr;
import org.w3c.dom.Element;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WorkSheet extends AbstractECReport {

    // stand-in state: the sheet's cells, its layerReport attribute and its attributes by name
    private final TemplateElementCase elementCase;
    private final String layerReportAttr;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public WorkSheet(Element xml) {
        super(xml);
        elementCase = new ElementCaseGrid(XMLReadHelper.element(xml, "ElementCase"));
        layerReportAttr = XMLReadHelper.attr(xml, "layerReport");
        Element writeAttr = XMLReadHelper.element(xml, "ReportWriteAttr");
        if (writeAttr != null) {
            attributes.put("ReportWriteAttr", new ReportWriteAttr(writeAttr));
        }
    }

    @Override
    public Iterator<TemplateElementCase> iteratorOfElementCase() {
        return Collections.singletonList(elementCase).iterator();
    }

    /**
     * The line-engine (layer report) settings: the layerReport attribute, or null when the sheet does
     * not use the line engine.
     */
    public Object getLayerReportAttr() {
        return layerReportAttr;
    }

    /**
     * The sheet's attribute of that name ("ReportWriteAttr"), or null.
     */
    public Object getAttributeTarget(String name) {
        return attributes.get(name);
    }
}
