// Stand-in of the host: the fill-in (write) settings of a sheet, read from a <ReportWriteAttr> element.
package com.fr.report.write;

import com.fr.base.io.XMLReadHelper;
import com.fr.write.config.DMLConfig;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class ReportWriteAttr {

    private final List<SubmitVisitor> submitVisitors = new ArrayList<SubmitVisitor>();

    /**
     * A <SubmitVisitor> holding a <DMLConfig> is a BuiltInSQLSubmiter; any other a custom submitter.
     */
    public ReportWriteAttr(Element xml) {
        for (Element visitor : XMLReadHelper.elements(xml, "SubmitVisitor")) {
            Element dmlConfig = XMLReadHelper.element(visitor, "DMLConfig");
            submitVisitors.add(dmlConfig != null ? new BuiltInSQLSubmiter(DMLConfig.read(dmlConfig)) : () -> false);
        }
    }

    public int getSubmitVisitorCount() {
        return submitVisitors.size();
    }

    public SubmitVisitor getSubmitVisitor(int index) {
        return submitVisitors.get(index);
    }
}
