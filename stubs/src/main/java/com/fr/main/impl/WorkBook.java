// Stand-in of the host: a workbook template (.cpt), read from its XML (root <WorkBook>).
package com.fr.main.impl;

import com.fr.base.io.XMLReadHelper;
import com.fr.data.TableData;
import com.fr.report.poly.AbstractPolyReport;
import com.fr.report.report.Report;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.attr.ReportWebAttr;
import org.w3c.dom.Element;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class WorkBook {

    private String templateID;
    private List<TableData> tableDataList = new ArrayList<TableData>();
    private final List<Report> reports = new ArrayList<Report>();
    private ReportWebAttr reportWebAttr;
    private ReportParameterAttr reportParameterAttr;

    /**
     * Reads the workbook: templateID attribute, <TableData>, <ReportWebAttr>, <ParameterUI> and
     * <Report> children; a <Report> with <Block> children is a poly report, any other a WorkSheet.
     */
    public void readStream(InputStream in) throws Exception {
        Element root = XMLReadHelper.readRoot(in);
        templateID = XMLReadHelper.attr(root, "templateID");
        tableDataList = TableData.readAll(root);
        Element webAttr = XMLReadHelper.element(root, "ReportWebAttr");
        reportWebAttr = webAttr == null ? null : new ReportWebAttr(webAttr);
        Element parameterUI = XMLReadHelper.element(root, "ParameterUI");
        reportParameterAttr = parameterUI == null ? null : new ReportParameterAttr(new ParameterUI(parameterUI));
        reports.clear();
        for (Element report : XMLReadHelper.elements(root, "Report")) {
            reports.add(XMLReadHelper.element(report, "Block") != null ? new AbstractPolyReport(report) {
            } : new WorkSheet(report));
        }
    }

    public String getTemplateID() {
        return templateID;
    }

    public int getReportCount() {
        return reports.size();
    }

    public Report getReport(int index) {
        return reports.get(index);
    }

    /**
     * The workbook's own web settings, or null when it has none.
     */
    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    /**
     * The parameter settings, or null when the workbook has no parameter panel.
     */
    public ReportParameterAttr getReportParameterAttr() {
        return reportParameterAttr;
    }

    public Iterator getTableDataNameIterator() {
        List<String> names = new ArrayList<String>();
        for (TableData tableData : tableDataList) {
            names.add(tableData.getName());
        }
        return names.iterator();
    }

    public TableData getTableData(String name) {
        for (TableData tableData : tableDataList) {
            if (Objects.equals(tableData.getName(), name)) {
                return tableData;
            }
        }
        return null;
    }
}
