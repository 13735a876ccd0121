// Stand-in of the host: a report (sheet) of a workbook.
package com.fr.report.report;

import com.fr.report.elementcase.TemplateElementCase;

import java.util.Iterator;

public interface Report {

    Iterator<TemplateElementCase> iteratorOfElementCase();
}
