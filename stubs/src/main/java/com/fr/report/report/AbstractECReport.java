// Stand-in of the host: a report laid out as one element case, with float elements over it.
package com.fr.report.report;

import com.fr.base.io.XMLReadHelper;
import com.fr.report.cell.FloatElement;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractECReport implements Report {

    private final List<FloatElement> floatElements = new ArrayList<FloatElement>();

    protected AbstractECReport(Element xml) {
        for (Element floatElement : XMLReadHelper.elements(xml, "FloatElement")) {
            floatElements.add(new FloatElement(floatElement));
        }
    }

    public Iterator floatIterator() {
        return floatElements.iterator();
    }
}
