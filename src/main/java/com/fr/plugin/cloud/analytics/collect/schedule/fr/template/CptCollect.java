/*
 * Reads one .cpt report template from the workspace and turns its structure into one metrics
 * record that is submitted as a focus point. It loads the template into a WorkBook, then walks
 * every report, every element case and every cell in a single pass. Along the way it fills local
 * counters, flags, sets and a shared assistFillMap. TplCollectHelper does the detailed checks and
 * adds to the chart and fill maps passed to it. Only after all counting is done is the body map
 * built, truncated where needed, and submitted. A locked or unreadable template produces a log
 * warning and no record.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.template;

import com.fr.base.extension.FileExtension;
import com.fr.exception.TplLockedException;
import com.fr.file.filetree.FileNode;
import com.fr.form.ui.RichStyleWidgetProvider;
import com.fr.form.ui.Widget;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.invoke.Reflect;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.main.impl.WorkBook;
import com.fr.plugin.cloud.analytics.core.utils.StringHelper;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.Report;
import com.fr.report.web.button.form.TreeNodeToggleButton;
import com.fr.report.worksheet.WorkSheet;
import com.fr.report.write.ReportWriteAttr;
import com.fr.stable.FormulaProvider;
import com.fr.web.attr.ReportWebAttr;
import com.fr.workspace.WorkContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collector for report templates; TemplateInfoCollectTask picks it for file names that match
 * extension(). Holds no mutable state, so each collect call works only on its own locals.
 */
public class CptCollect implements TemplateInfoCollect {

    private static final long serialVersionUID = -1579874042938634969L;
    private static final String TID = "tid";
    private static final String T_NAME = "tName";
    private static final String C_NUM = "cNums";
    private static final String FORM_NUM = "formNums";
    private static final String SHEET_NUM = "sheetNums";
    private static final String DS_NUM = "dsNums";
    private static final String COMP_FORM_NUM = "compFormNums";
    private static final String SUBMIT_NUM = "submitNums";
    private static final String FROZEN = "isFrozen";
    private static final String FOLD_TREE = "isFoldTree";
    private static final String WIDGET_NUM = "widgetNums";
    private static final String FILTER_NUM = "filterNums";
    private static final String INJECT_NUM = "injectNums";
    private static final String FORMULA = "formula";
    private static final String JS_API = "jsAPI";
    private static final String T_SIZE = "tSize";
    private static final String IMAGE_SIZE = "imgSize";
    private static final String LINE_ENGINE = "lineEngine";
    private static final String WIDGETS = "widgets";
    private static final String CONNECTION_NUM = "connectionNum";
    private static final String DICTIONARY = "dictionary";
    private static final String REUSE_CMPT_LIST = "reuseCmptList";

    /**
     * These five fill-count keys and the three below are public because FormCollect uses them to
     * write the same body keys.
     */
    public static final String SMART_FILL_NUM = "smartFillNum";
    public static final String DELETE_FILL_NUM = "deleteFillNum";
    public static final String INSERT_FILL_NUM = "insertFillNum";
    public static final String UPDATE_FILL_NUM = "updateFillNum";
    public static final String CUSTOM_FILL_NUM = "customFillNum";
    public static final String DS_SHARE_NUM = "dsShareNum";
    public static final String CACHE_TIME = "cacheTime";
    public static final String CHARTS = "charts";
    private static final String PARAMETER_AMOUNT = "parameterAmount";

    private static final String SEMICOLON=";";
    /**
     * Maximum size for the joined formula and JS strings before they are cut.
     */
    private static final int MAX_LENGTH=1024;



    @Override
    public FileExtension extension() {
        return FileExtension.CPT;
    }

    @Override
    public void collect(FileNode fileNode) {
        // The environment path is used three ways: to open the stream, as the reported template
        // name, and as the input for the image-size and JS scanners.
        String envPath = fileNode.getEnvPath();
        // try-with-resources closes the stream even when parsing or collecting fails.
        try (InputStream is = WorkContext.getWorkResource().openStream(envPath)) {
            WorkBook workBook = new WorkBook();
            workBook.readStream(is);
            Map<String, Object> body = new HashMap<>();
            //template
            body.put(TID, workBook.getTemplateID());
            body.put(T_NAME, envPath);
            body.put(IMAGE_SIZE, TplCollectHelper.imageSize(envPath));
            body.put(T_SIZE, WorkContext.getWorkResource().length(envPath));

            //report
            body.put(SHEET_NUM, workBook.getReportCount());

            //ds
            List tableDataList = Reflect.on(workBook).field("tableDataList").get();
            // tableDataList is read by reflection from the workbook field of that name. It is
            // reused later for the shared-table count and the connection count. If it were null,
            // size() would throw and the generic catch would only log.
            body.put(DS_NUM, tableDataList.size());
            //collect
            int highlightNum = 0,
                    builtinSubmitNum = 0,
                    formulaNum = 0,
                    complexFormulaNum = 0,
                    filterNum = 0,
                    paraNum = 0,
                    widgetNum = 0;
            boolean isFrozen = false;
            boolean isFoldTree = false;
            boolean isLineEngine = false;
            boolean isDictionary = false;
            // Formula texts are de-duplicated here. Two cells with the same formula add 2 to
            // formulaNum but appear once in FORMULA.
            Set<String> pureFormulas=new HashSet<>();
            Set<String> jsAPISet=new HashSet<>();
            // Holds each distinct widget toString() value. This gives the WIDGETS list, while
            // widgetNum counts every widget.
            JSONArray widgetJA = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
            HashMap<String, Integer> chartMap = new HashMap<>();
            // All five keys start at 0 so the final gets return 0 rather than null when no helper
            // changes them. The same map is shared by every helper call below.
            Map<String, Integer> assistFillMap = new HashMap<>();
            assistFillMap.put(DELETE_FILL_NUM, 0);
            assistFillMap.put(INSERT_FILL_NUM, 0);
            assistFillMap.put(UPDATE_FILL_NUM, 0);
            assistFillMap.put(SMART_FILL_NUM, 0);
            assistFillMap.put(CUSTOM_FILL_NUM, 0);
            int reusePoly = 0;

            // Stays 0 when the template has no web attributes.
            long validTime = 0;
            List<Widget> widgets = new ArrayList<>();
            //parameter panel widgets, if any
            try {
                // Parameter-panel widgets go first in the list. Any exception while reaching them,
                // for example a null parameter attribute or UI, is swallowed so templates without
                // a panel are still collected.
                Collections.addAll(widgets, workBook.getReportParameterAttr().getParameterUI().getAllWidgets());
            } catch (Exception ignore) {
            }
            //填报
            ReportWebAttr reportWebAttr = workBook.getReportWebAttr();
            if (reportWebAttr != null) {
                // The write, view and page web attributes are each passed through the same submit
                // helper and add to the same fill counts.
                TplCollectHelper.observerSubmitHelper(reportWebAttr.getWebWrite(), assistFillMap);
                TplCollectHelper.observerSubmitHelper(reportWebAttr.getWebView(), assistFillMap);
                TplCollectHelper.observerSubmitHelper(reportWebAttr.getWebPage(), assistFillMap);

                validTime = reportWebAttr.getCacheValidateTime();
            }
            int reportCount = workBook.getReportCount();
            // Reports are visited by index, from 0 up to reportCount-1.
            for (int rp = 0; rp < reportCount; rp++) {
                Report report = workBook.getReport(rp);

                //chart
                TplCollectHelper.getChartInFloatElement(report, chartMap);
                TplCollectHelper.getChartInBlock(report, chartMap);

                //highlight formula
                //frozen
                Iterator<TemplateElementCase> it = report.iteratorOfElementCase();
                while (it.hasNext()) {
                    TemplateElementCase elementCase = it.next();
                    // The flag is set once; after that, the short-circuit skips further
                    // isUseFrozen checks.
                    if (!isFrozen && TplCollectHelper.isUseFrozen(elementCase)) {
                        isFrozen = true;
                    }

                    int columnCount = elementCase.getColumnCount();
                    int rowCount = elementCase.getRowCount();
                    // Every grid position is looked up. For 3 columns and 4 rows that is 12
                    // lookups, and empty positions return null and are skipped.
                    for (int col = 0; col < columnCount; col++) {
                        for (int row = 0; row < rowCount; row++) {
                            TemplateCellElement tce = elementCase.getTemplateCellElement(col, row);
                            // Cells that isHide reports as hidden are left out of every count:
                            // highlights, formulas, filters, charts and widgets.
                            if (tce != null && !TplCollectHelper.isHide(tce, col, row)) {

                                HighlightGroup hg = tce.getHighlightGroup();
                                if (hg != null) {
                                    // Adds the number of conditions in the group, so a cell with 2
                                    // highlight conditions adds 2 to C_NUM.
                                    highlightNum += hg.size();
                                    TplCollectHelper.getConditionAction(hg, assistFillMap);
                                }

                                //formula
                                Object value = tce.getValue();
                                // The formula and DSColumn checks are independent. A value is
                                // counted by whichever of the two types it is.
                                if (value instanceof FormulaProvider) {
                                    FormulaProvider formula = (FormulaProvider) value;
                                    formulaNum++;
                                    if (TplCollectHelper.isComplexFormula(formula)) {
                                        complexFormulaNum++;
                                    }
                                    pureFormulas.add(formula.getPureContent());
                                }

                                if (value instanceof DSColumn) {
                                    DSColumn dsColumn = (DSColumn) value;

                                    if (dsColumn.getCondition() != null) {
                                        filterNum++;
                                    }
                                    // Sums the parameter count of each data column; this total is
                                    // reported as INJECT_NUM.
                                    paraNum += dsColumn.getParameters().length;
                                }

                                // Called for every visible cell value. The helper receives the
                                // value whatever its type, together with the chart map.
                                TplCollectHelper.getChartInCollection(value, chartMap);

                                //widget
                                Widget widget = tce.getWidget();
                                if (widget != null) {
                                    // Cell widgets are appended after the parameter widgets and
                                    // are processed in the widget loop after all reports.
                                    widgets.add(widget);
                                }
                            }
                        }
                    }
                }
                // Only WorkSheet reports can set the line-engine flag or contribute submit counts.
                if (report instanceof WorkSheet) {
                    WorkSheet sheet = (WorkSheet) report;

                    if (sheet.getLayerReportAttr() != null) {
                        isLineEngine = true;
                    }
                    // The write attribute is fetched by its string key and cast; a null result
                    // skips the submit counting for this sheet.
                    ReportWriteAttr reportWriteAttr = (ReportWriteAttr) sheet.getAttributeTarget("ReportWriteAttr");
                    if (reportWriteAttr != null) {
                        // Only built-in submit visitors are counted into builtinSubmitNum.
                        int size = reportWriteAttr.getSubmitVisitorCount();
                        for (int i = 0; i < size; i++) {
                            if (reportWriteAttr.getSubmitVisitor(i).isBuiltin()) {
                                builtinSubmitNum++;
                            }
                        }
                        TplCollectHelper.cptSubmitHelper(reportWriteAttr, assistFillMap);
                    }
                }
            }
            //数据集共享
            int sharedTimes = TplCollectHelper.getSharedTableCount(tableDataList);

            //widget
            for (Widget widget : widgets) {
                //数据提交
                TplCollectHelper.observerSubmitHelper(widget, assistFillMap);

                if (widget instanceof RichStyleWidgetProvider) {
                    // Rich-style widgets are excluded from widgetNum, the name list, the fold-tree
                    // flag and the dictionary check.
                    continue;
                }

                if (!isFoldTree && widget instanceof TreeNodeToggleButton) {
                    isFoldTree = true;
                }
                String widgetName = widget.toString();
                // Names are de-duplicated with contains. Two widgets with the same toString give
                // one entry but still add 2 to widgetNum.
                if (!widgetJA.contains(widgetName)) {
                    widgetJA.put(widgetName);
                }

                //是否使用数据字典
                if (!isDictionary) {
                    // The guard keeps the flag true once any widget uses a dictionary; later
                    // widgets are not checked.
                    isDictionary = TplCollectHelper.isUseDictionary(widget);
                }
                widgetNum++;
            }
            int parameterAmount=0;
            // Adds up getParameters(null).length for every named table data. This is counted
            // separately from INJECT_NUM, which comes from cell data columns.
            Iterator ite = workBook.getTableDataNameIterator();
            while (ite.hasNext()) {
                parameterAmount+=workBook.getTableData((String) ite.next()).getParameters(null).length;
            }
            body.put(PARAMETER_AMOUNT,parameterAmount);
            // The JS set is filled from two sources, the file path and the web attribute imports,
            // and the set removes duplicates between them.
            TplCollectHelper.extractJSByRegular(jsAPISet, envPath);
            TplCollectHelper.collectJSByImport(jsAPISet,workBook.getReportWebAttr());

            body.put(C_NUM, highlightNum);
            body.put(SUBMIT_NUM, builtinSubmitNum);
            body.put(FORM_NUM, formulaNum);
            body.put(COMP_FORM_NUM, complexFormulaNum);
            body.put(FROZEN, isFrozen);
            body.put(FOLD_TREE, isFoldTree);
            body.put(WIDGET_NUM, widgetNum);
            body.put(FILTER_NUM, filterNum);
            body.put(INJECT_NUM, paraNum);
            String formulaStr=StringHelper.join(pureFormulas.toArray(),SEMICOLON);
            // A joined string longer than 1024 characters is cut to its first 1023; shorter
            // strings are kept whole. The same rule applies to JS_API below.
            body.put(FORMULA,formulaStr.length()>MAX_LENGTH? formulaStr.substring(0,MAX_LENGTH-1):formulaStr);
            String jsStr = StringHelper.join(jsAPISet.toArray(),SEMICOLON);
            body.put(JS_API, jsStr.length()>MAX_LENGTH?jsStr.substring(0,MAX_LENGTH-1):jsStr);
            body.put(LINE_ENGINE, isLineEngine);
            body.put(WIDGETS, widgetJA.toString());
            body.put(CONNECTION_NUM, TplCollectHelper.calculateConnectionNum(tableDataList));
            body.put(DICTIONARY, isDictionary);
            // This collector always sends an empty JSON array string for the reuse list.
            body.put(REUSE_CMPT_LIST, ((JSONArray) JSONFactory.createJSON(JSON.ARRAY)).toString());
            body.put(SMART_FILL_NUM, assistFillMap.get(SMART_FILL_NUM));
            body.put(INSERT_FILL_NUM, assistFillMap.get(INSERT_FILL_NUM));
            body.put(UPDATE_FILL_NUM, assistFillMap.get(UPDATE_FILL_NUM));
            body.put(DELETE_FILL_NUM, assistFillMap.get(DELETE_FILL_NUM));
            body.put(CUSTOM_FILL_NUM, assistFillMap.get(CUSTOM_FILL_NUM));
            body.put(DS_SHARE_NUM, sharedTimes);
            body.put(CACHE_TIME, validTime);
            // The chart map is sent in HashMap's toString form, such as {name=count}.
            body.put(CHARTS, chartMap.toString());

            // Lets the helper add data, looked up by the template ID, into body. It runs before
            // the build, so those entries are part of the submitted record.
            TplCollectHelper.setPoly(TplCollectHelper.getPoly(workBook.getTemplateID()), body);
            // The record carries the task's ID and TITLE with EMBED as its source. Submission is
            // the last step, so any earlier failure sends nothing.
            FocusPoint focusPoint = FocusPoint.newBuilder().id(TemplateInfoCollectTask.ID).source(Original.EMBED).title(TemplateInfoCollectTask.TITLE).body(body).build();
            MetricRegistry.getMetric().submit(focusPoint);

        } catch (TplLockedException e) {
            // Locked templates are logged with their name only, with no stack trace.
            FineLoggerFactory.getLogger().warn(fileNode.getName() + " locked!");
        } catch (Exception e) {
            // Any other failure logs the message together with the exception and skips this
            // template without stopping the task.
            FineLoggerFactory.getLogger().warn(fileNode.getName() + " " + e.getMessage(), e);
        }
    }
}
