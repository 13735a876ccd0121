/*
 * Reads one .frm form template and submits one metrics record with the same body keys as the
 * report collector. It loads the template into a Form, then gathers widgets in two ways: by
 * walking the root layout, and from the cells of every embedded element case. All these widgets
 * are then scanned in one loop. Counters, flags and the chart and fill maps are filled locally,
 * with TplCollectHelper doing the detailed checks. The body is built only at the end, then
 * submitted. A locked or unreadable form produces a warning and no record.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.template;

import com.fr.base.extension.FileExtension;
import com.fr.exception.TplLockedException;
import com.fr.file.filetree.FileNode;
import com.fr.form.main.Form;
import com.fr.form.main.WidgetGather;
import com.fr.form.ui.ChartEditor;
import com.fr.form.ui.ElementCaseEditorProvider;
import com.fr.form.ui.RichStyleWidgetProvider;
import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WLayout;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.Original;
import com.fr.invoke.Reflect;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.core.utils.StringHelper;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.web.button.form.TreeNodeToggleButton;
import com.fr.report.worksheet.FormElementCase;
import com.fr.stable.FormulaProvider;
import com.fr.workspace.WorkContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collector for form templates; TemplateInfoCollectTask picks it for file names that match
 * extension().
 */
public class FormCollect implements TemplateInfoCollect {
    private static final long serialVersionUID = -8037278809052994192L;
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
    /**
     * This key differs from the report collector's reuse-list key, so forms and reports report the
     * reuse list under different names.
     */
    private static final String REUSE_CMP_LIST = "reuseCmpList";
    private static final String PARAMETER_AMOUNT = "parameterAmount";
    private static final String SEMICOLON=";";
    private static final int MAX_LENGTH=1024;


    @Override
    public FileExtension extension() {
        return FileExtension.FRM;
    }

    @Override
    public void collect(FileNode fileNode) {
        // Both maps are created before the try block. Their literal keys equal CptCollect's public
        // constants, which are used at the end to read the counts back.
        HashMap<String, Integer> charts = new HashMap<>();
        Map<String, Integer> assistFillMap = new HashMap<>();
        assistFillMap.put("customFillNum", 0);
        assistFillMap.put("deleteFillNum", 0);
        assistFillMap.put("updateFillNum", 0);
        assistFillMap.put("insertFillNum", 0);
        assistFillMap.put("smartFillNum", 0);
        String envPath = fileNode.getEnvPath();
        try (InputStream is = WorkContext.getWorkResource().openStream(envPath)) {
            Form form = new Form();
            form.readStream(is);
            Map<String, Object> body = new HashMap<>();
            //template
            body.put(TID, form.getTemplateID());
            body.put(T_NAME, envPath);
            body.put(IMAGE_SIZE, TplCollectHelper.imageSize(envPath));
            body.put(T_SIZE, WorkContext.getWorkResource().length(envPath));
            //report
            body.put(SHEET_NUM, 1);
            //ds
            List tableDataList = Reflect.on(form).field("tableDataList").get();
            // tableDataList is read by reflection from the form. It is reused for the shared-table
            // and connection counts; a null result would throw here and end in the generic catch.
            body.put(DS_NUM, tableDataList.size());
            //collect
            int highlightNum = 0,
                    builtinSubmitNum = 0,
                    formulaNum = 0,
                    complexFormulaNum = 0,
                    filterNum = 0,
                    parameterNum = 0,
                    widgetNum = 0;
            // isLineEngine and builtinSubmitNum are never changed in this method, so a form
            // always reports LINE_ENGINE false and SUBMIT_NUM 0.
            boolean isFrozen = false;
            boolean isFoldTree = false;
            boolean isLineEngine = false;
            boolean isDictionary = false;
            // A set, so repeated formula texts appear once in FORMULA while formulaNum counts
            // every cell.
            Set<String> pureFormulas = new HashSet<>();
            JSONArray widgetJA = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);

            Set<String> jsAPISet = new HashSet<>();
            // The root layout itself is passed to the submit helper first, before any of its child
            // widgets.
            WLayout container = form.getContainer();
            TplCollectHelper.observerSubmitHelper(container, assistFillMap);
            //获取所有控件
            List<Widget> widgets = new ArrayList<>();
            // For each top-level widget of the root layout, the traversal calls dealWith on the
            // widgets it visits, and each one is appended to the list.
            for (int i = 0, len = container.getWidgetCount(); i < len; i++) {
                //先取控件
                Form.traversalFormWidget(container.getWidget(i), new WidgetGather() {
                    @Override
                    public void dealWith(Widget widget) {
                        widgets.add(widget);
                    }

                    @Override
                    public boolean dealWithAllCards() {
                        // Returns true on every call.
                        return true;
                    }
                });
            }
            //单元格控件和表单的单元格
            for (ElementCaseEditorProvider ec : form.getElementCases()) {
                // Each element case is cast to FormElementCase. Any other type throws, and the
                // generic catch skips the whole form.
                FormElementCase formElementCase=(FormElementCase) ec.getElementCase();
                // The flag is set once; the short-circuit avoids further checks after that.
                if (!isFrozen && TplCollectHelper.isUseFrozen(formElementCase)) {
                    isFrozen = true;
                }

                int columnCount = formElementCase.getColumnCount();
                int rowCount = formElementCase.getRowCount();
                // i is the column and j is the row. Every position is looked up, and null or
                // hidden cells are skipped.
                for (int i = 0; i < columnCount; i++) {
                    for (int j = 0; j < rowCount; j++) {
                        TemplateCellElement tce = formElementCase.getTemplateCellElement(i, j);
                        if (tce != null && !TplCollectHelper.isHide(tce, i, j)) {
                            HighlightGroup hg = tce.getHighlightGroup();
                            if (hg != null) {
                                // Adds one per highlight condition, so 2 conditions in one cell
                                // add 2.
                                highlightNum += hg.size();
                                TplCollectHelper.getConditionAction(hg, assistFillMap);
                            }

                            Object value = tce.getValue();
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
                                // The data-column parameter counts are summed here and reported as
                                // INJECT_NUM.
                                parameterNum += dsColumn.getParameters().length;
                            }

                            TplCollectHelper.getChartInCollection(value, charts);

                            //widget
                            Widget widget = tce.getWidget();
                            if (widget != null) {
                                // Cell widgets are appended after the layout widgets, so they are
                                // also scanned by the loop below.
                                widgets.add(widget);
                            }
                        }
                    }
                }
            }

            //widget
            for (Widget widget : widgets) {
                //数据提交
                TplCollectHelper.observerSubmitHelper(widget, assistFillMap);

                if (widget instanceof RichStyleWidgetProvider) {
                    // A chart editor is the only rich-style widget that adds to the chart map. All
                    // rich-style widgets are then left out of the remaining counts.
                    if (widget instanceof ChartEditor) {
                        ChartEditor chartEditor = (ChartEditor) widget;
                        TplCollectHelper.getChartInCollection(chartEditor.getChartCollection(), charts);
                    }
                    continue;
                }

                if (!isFoldTree && widget instanceof TreeNodeToggleButton) {
                    isFoldTree = true;
                }
                String widgetName = widget.toString();
                // Names are de-duplicated, but widgetNum still counts each widget.
                if (!widgetJA.contains(widgetName)) {
                    widgetJA.put(widgetName);
                }

                //是否使用数据字典
                if (!isDictionary) {
                    // Once true, the guard stops further dictionary checks.
                    isDictionary = TplCollectHelper.isUseDictionary(widget);
                }
                widgetNum++;
            }
            //数据集共享
            int sharedTimes = TplCollectHelper.getSharedTableCount(tableDataList);
            // Here jsAPISet is filled only from the file path.
            TplCollectHelper.extractJSByRegular(jsAPISet, envPath);

            int parameterAmount=0;
            // Sums getParameters(null).length over every named table data into PARAMETER_AMOUNT.
            Iterator it = form.getTableDataNameIterator();
            while (it.hasNext()){
                parameterAmount+= form.getTableData((String) it.next()).getParameters(null).length;
            }
            body.put(PARAMETER_AMOUNT,parameterAmount);

            body.put(C_NUM, highlightNum);
            body.put(SUBMIT_NUM, builtinSubmitNum);
            body.put(FORM_NUM, formulaNum);
            body.put(COMP_FORM_NUM, complexFormulaNum);
            body.put(FROZEN, isFrozen);
            body.put(FOLD_TREE, isFoldTree);
            body.put(WIDGET_NUM, widgetNum);
            body.put(FILTER_NUM, filterNum);
            body.put(INJECT_NUM, parameterNum);
            String formulaStr=StringHelper.join(pureFormulas.toArray(),SEMICOLON);
            // A string over 1024 characters keeps only its first 1023; the same rule is used for
            // JS_API.
            body.put(FORMULA,formulaStr.length()>MAX_LENGTH? formulaStr.substring(0,MAX_LENGTH-1):formulaStr);
            String jsStr = StringHelper.join(jsAPISet.toArray(),SEMICOLON);
            body.put(JS_API, jsStr.length()>MAX_LENGTH?jsStr.substring(0,MAX_LENGTH-1):jsStr);
            body.put(LINE_ENGINE, isLineEngine);
            body.put(WIDGETS, widgetJA.toString());
            body.put(CONNECTION_NUM, TplCollectHelper.calculateConnectionNum(tableDataList));
            body.put(DICTIONARY, isDictionary);
            // Unlike the report collector, the reuse list here comes from the helper, using the
            // form.
            body.put(REUSE_CMP_LIST, TplCollectHelper.getReuseCmpList(form));
            body.put(CptCollect.SMART_FILL_NUM, assistFillMap.get(CptCollect.SMART_FILL_NUM));
            body.put(CptCollect.INSERT_FILL_NUM, assistFillMap.get(CptCollect.INSERT_FILL_NUM));
            body.put(CptCollect.UPDATE_FILL_NUM, assistFillMap.get(CptCollect.UPDATE_FILL_NUM));
            body.put(CptCollect.DELETE_FILL_NUM, assistFillMap.get(CptCollect.DELETE_FILL_NUM));
            body.put(CptCollect.CUSTOM_FILL_NUM, assistFillMap.get(CptCollect.CUSTOM_FILL_NUM));
            body.put(CptCollect.DS_SHARE_NUM, sharedTimes);
            // Forms send a null cache time, while report templates send the web cache validity
            // time, which is 0 when absent.
            body.put(CptCollect.CACHE_TIME, null);
            body.put(CptCollect.CHARTS, charts.toString());

            // The helper may add data keyed by template ID into body; this must happen before the
            // record is built.
            TplCollectHelper.setPoly(TplCollectHelper.getPoly(form.getTemplateID()), body);

            FocusPoint focusPoint = FocusPoint.newBuilder().id(TemplateInfoCollectTask.ID).source(Original.EMBED).title(TemplateInfoCollectTask.TITLE).body(body).build();
            // Submission is the last statement in the try block, so any failure before it means no
            // record for this form.
            MetricRegistry.getMetric().submit(focusPoint);

        } catch (TplLockedException e) {
            // Locked forms log only their name; other errors below are logged with the stack
            // trace.
            FineLoggerFactory.getLogger().warn(fileNode.getName() + " locked!");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(fileNode.getName() + " " + e.getMessage(), e);
        }
    }

}
