// Stand-in of the host: a grid of cells with its page settings.
package com.fr.report.elementcase;

import com.fr.page.ReportPageAttrProvider;

public interface ElementCase {

    ReportPageAttrProvider getReportPageAttr();
}
