/*
 * Gathers usage statistics from report and form templates for cloud analytics. getPoly counts the
 * previous day's execution log rows for one report into duration, memory and SQL-time buckets, and
 * setPoly copies that single result row into fixed metric keys. Other methods scan template XML
 * and linked JS for image payload size and calls to a fixed list of front-end APIs. The rest tally
 * features such as dictionaries, named connections, shared datasets, charts by plot class,
 * reusable components and data-submit configurations. Counting methods add into maps supplied by
 * the caller, so one map can gather totals across many calls.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.template;

import com.fr.analysis.cloud.DateUtils;
import com.fr.analysis.cloud.bean.ColumnInfo;
import com.fr.analysis.cloud.data.SimpleMemCachedDataModel;
import com.fr.base.FRContext;
import com.fr.base.TableDataConnection;
import com.fr.base.io.XMLReadHelper;
import com.fr.base.iofile.attr.ExtendSharableAttrMark;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.chartx.attr.ChartProvider;
import com.fr.chartx.attr.NameAndChart;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.decision.log.ExecuteMessage;
import com.fr.form.event.Observer;
import com.fr.form.main.Form;
import com.fr.form.main.WidgetUtil;
import com.fr.form.ui.AbstractBorderStyleWidget;
import com.fr.form.ui.DictionaryContainer;
import com.fr.form.ui.TreeEditor;
import com.fr.form.ui.Widget;
import com.fr.form.ui.tree.LayerConfig;
import com.fr.general.CloudCenter;
import com.fr.general.IOUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.intelli.record.MetricRegistry;
import com.fr.invoke.Reflect;
import com.fr.js.Commit2DBJavaScript;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportPageAttrProvider;
import com.fr.parser.FunctionCall;
import com.fr.plugin.cloud.analytics.core.utils.StringHelper;
import com.fr.report.block.Block;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.highlight.DefaultHighlight;
import com.fr.report.cell.cellattr.highlight.Highlight;
import com.fr.report.cell.cellattr.highlight.HighlightAction;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.cell.cellattr.highlight.WidgetHighlightAction;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.poly.AbstractPolyReport;
import com.fr.report.poly.PolyChartBlock;
import com.fr.report.report.AbstractECReport;
import com.fr.report.report.Report;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ReportWriteAttr;
import com.fr.report.write.SubmitVisitor;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.NameReference;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.func.SimpleColumnFunc;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.script.Function;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.javax.xml.stream.XMLStreamException;
import com.fr.web.ImportJsCssProvider;
import com.fr.workspace.WorkContext;
import com.fr.write.DBManipulation;
import com.fr.write.DMLConfigJob;
import com.fr.write.config.DMLConfig;
import com.fr.write.config.DeleteConfig;
import com.fr.write.config.InsertConfig;
import com.fr.write.config.IntelliDMLConfig;
import com.fr.write.config.UpdateConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Static helpers only; apart from the constants below, no state is shared between calls.
 */
public class TplCollectHelper {

    /**
     * 决策系统日志metrics
     */
    private static final String EXECUTE_0 = "execute0";
    /**
     * The fifteen metric keys match, in order, the fifteen aliases in SECTION, and setPoly writes
     * them from result columns 0 to 14 in that order.
     */
    private static final String EXECUTE_1 = "execute1";
    private static final String EXECUTE_2 = "execute2";
    private static final String EXECUTE_3 = "execute3";
    private static final String EXECUTE_4 = "execute4";
    private static final String MEMORY_0 = "mem0";
    private static final String MEMORY_1 = "mem1";
    private static final String MEMORY_2 = "mem2";
    private static final String MEMORY_3 = "mem3";
    private static final String MEMORY_4 = "mem4";
    private static final String SQL_0 = "sql0";
    private static final String SQL_1 = "sql1";
    private static final String SQL_2 = "sql2";
    private static final String SQL_3 = "sql3";
    private static final String SQL_4 = "sql4";
    private static final String TIME = "time";

    /**
     * Default bucket list used by createCondition: each entry names a log column, an alias, and a
     * range that getPoly tests as start inclusive and end exclusive. For example, a consume value
     * of 3000 falls in execute1 (2000 to 5000). Some last buckets give no end.
     */
    private static final String SECTION =
            "[{\"column\":\"consume\",\"name\":\"execute0\",\"start\":0,\"end\":2000},{\"column\":\"consume\",\"name\":\"execute1\",\"start\":2000,\"end\":5000},{\"column\":\"consume\",\"name\":\"execute2\",\"start\":5000,\"end\":30000},{\"column\":\"consume\",\"name\":\"execute3\",\"start\":30000,\"end\":60000},{\"column\":\"consume\",\"name\":\"execute4\",\"start\":60000},{\"column\":\"memory\",\"name\":\"mem0\",\"start\":0,\"end\":1048576},{\"column\":\"memory\",\"name\":\"mem1\",\"start\":1048576,\"end\":104857600},{\"column\":\"memory\",\"name\":\"mem2\",\"start\":104857600,\"end\":536870912},{\"column\":\"memory\",\"name\":\"mem3\",\"start\":536870912,\"end\":1073741824},{\"column\":\"memory\",\"name\":\"mem4\",\"start\":1073741824},{\"column\":\"sqlTime\",\"name\":\"sql0\",\"start\":0,\"end\":2000},{\"column\":\"sqlTime\",\"name\":\"sql1\",\"start\":2000,\"end\":5000},{\"column\":\"sqlTime\",\"name\":\"sql2\",\"start\":5000,\"end\":30000},{\"column\":\"sqlTime\",\"name\":\"sql3\",\"start\":30000,\"end\":60000},{\"column\":\"sqlTime\",\"name\":\"sql4\",\"start\":60000}]";

    /**
     * 公式常量
     */
    private static final String SQL = "=SQL";

    /**
     * Compared against upper-cased formula text, so "=sql(...)" and "=value(...)" also match.
     */
    private static final String VALUE = "=VALUE";

    /**
     * 读文件缓冲区大小
     */
    private static final int BUFFER = 1024;

    /**
     * 工程路径
     */
    private static final String WEBROOT_PATH = FRContext.getCommonOperator().getWebRootPath();

    /**
     * Literal text "null": element text equal to it is skipped like blank text.
     */
    private static final String NULL = "null";

    /**
     * JS意图
     */
    private static final Pattern JS_PATTERN = Pattern.compile("<JavaScript([\\w\\W]+?)JavaScript>");
    /**
     * Tag fragments used by preHandleJS to count open and close markers in a regex match and to
     * close any left open.
     */
    private static final String LEFT_JS_LABEL = "<JavaScript";
    private static final String RIGHT_JS_LABEL = "JavaScript>";
    private static final String APPEND_JS_LABEL = "</JavaScript>";
    private static final String JS_CONTENT_TAG = "Content";
    private static final String JS_IMPORT_TAG = "JSImport";

    /**
     * Front-end API names searched for as plain substrings by appendFromJSContent; each one found
     * is added to the result set once.
     */
    private static final String[] JS_APIS = {
            // 网络请求
            "FR.ajax",
            "FR.closeDialog",
            // 超链接打开
            "FR.doHyperlinkByGet",
            // 超链接打开
            "FR.doHyperlinkByPost",
            // URL打印
            "FR.doURLPrint",
            // 判断是否为数组
            "FR.$.isArray",
            // 判断是否为空
            "FR.isEmpty",
            "FR.jsonDecode",
            "FR.jsonEncode",
            // 打开弹出框
            "FR.showDialog",
            "FR.remoteEvaluate",
            "FS.Trans.signOut",
            "FS.tabPane.closeActiveTab",
            "FS.tabPane.addItem",

            "contentPane.parameterEl",
            "contentPane.curLGP",
            "contentPane.currentPageIndex",
            "contentPane.reportTotalPage",
            "contentPane.zoom",
            "contentPane.appendReportRC",
            "contentPane.deleteReportRC",
            "contentPane.deleteRows",
            "contentPane.emailReport",
            "contentPane.exportReportToExcel",
            "contentPane.exportReportToImage",
            "contentPane.exportReportToPDF",
            "contentPane.exportReportToWord",
            "contentPane.fireEvent",
            "contentPane.flashPrint",
            "contentPane.getWidgetByName",
            "contentPane.getCellValue",
            "contentPane.gotoFirstPage",
            "contentPane.gotoLastPage",
            "contentPane.gotoPreviousPage",
            "contentPane.gotoNextPage",
            "contentPane.gotoPage",
            "contentPane.importExcelData",
            "contentPane.on",
            "contentPane.pdfPrint",
            "contentPane.printPreview",
            "contentPane.pageSetup",
            "contentPane.scale",
            "contentPane.setCellValue",
            "contentPane.verifyReport",
            "contentPane.writeReport",
            "contentPane.verifyAndWriteReport",
            "contentPane.stash",
            "contentPane.refreshAllSheets",
            "contentPane.loadSheetByIndex",
            "contentPane.loadSheetByName",
    };

    /**
     * Pairs recorded only when both the executor name and the method name occur somewhere in the
     * same JS text. They need not be adjacent.
     */
    private static final BinaryFunc[] BINARY_FUNCS = {
            new BinaryFunc("setInterval", "location.reload"),
            new BinaryFunc("setTimeout", "parameterCommit")
    };

    /**
     * Expects the single-row model built by getPoly, whose columns follow SECTION order. With no
     * rows, for example the empty model returned after a query failure, the metrics map is left
     * unchanged.
     */
    public static void setPoly(DataModel model, Map<String, Object> metrics) {
        try {
            if (model.getRowCount() > 0) {
                // 执行时间占比
                metrics.put(EXECUTE_0, getValue(model, 0, 0));
                metrics.put(EXECUTE_1, getValue(model, 0, 1));
                metrics.put(EXECUTE_2, getValue(model, 0, 2));
                metrics.put(EXECUTE_3, getValue(model, 0, 3));
                metrics.put(EXECUTE_4, getValue(model, 0, 4));

                // 内存占比
                metrics.put(MEMORY_0, getValue(model, 0, 5));
                metrics.put(MEMORY_1, getValue(model, 0, 6));
                metrics.put(MEMORY_2, getValue(model, 0, 7));
                metrics.put(MEMORY_3, getValue(model, 0, 8));
                metrics.put(MEMORY_4, getValue(model, 0, 9));

                // SQL占比
                metrics.put(SQL_0, getValue(model, 0, 10));
                metrics.put(SQL_1, getValue(model, 0, 11));
                metrics.put(SQL_2, getValue(model, 0, 12));
                metrics.put(SQL_3, getValue(model, 0, 13));
                metrics.put(SQL_4, getValue(model, 0, 14));
            }
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    /**
     * Converts any cell to a long, truncating decimals: "12.7" gives 12. A null cell, empty text,
     * or text that does not parse, such as "abc", all give 0.
     */
    private static long getValue(DataModel model, int row, int col) throws TableDataException {
        Object valueAt = model.getValueAt(row, col);
        if (valueAt == null) {
            return 0;
        }
        String value = String.valueOf(valueAt);
        if (StringUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True when the page attributes freeze either columns or rows.
     */
    public static boolean isUseFrozen(ElementCase tpl) {
        ReportPageAttrProvider reportPageAttr = tpl.getReportPageAttr();
        return reportPageAttr.isUsePageFrozenColumn() || reportPageAttr.isUsePageFrozenRow();
    }

    /**
     * 判断单元格数据格式 是否是 复杂公式
     *
     * @param formulaProvider 单元格公式
     * @return 是复杂公式则返回true
     */
    public static boolean isComplexFormula(FormulaProvider formulaProvider) {
        // A null formula or null content throws here and is caught below, giving false.
        try {
            // value 和 SQL 直接判断为复杂格式
            if (isSqlOrValueFormula(formulaProvider)) {
                return true;
            }

            // The parsed expression's conditionalExpression field and the call's name field are
            // read by reflection. If either field is missing, the Throwable catch returns false
            // instead of failing the caller.
            String content = formulaProvider.getContent();
            Object formula = Reflect.on(Calculator.createCalculator().parse(content)).field("conditionalExpression").get();

            if (!(formula instanceof FunctionCall)) {
                return false;
            }
            String functionName = Reflect.on(formula).field("name").get();
            Function function = Calculator.createCalculator().resolveMethod(functionName);
            if (function == null) {
                return false;
            }
            // Only calls whose resolved function type is Function.HA count. Unknown function names
            // resolve to null and give false.
            return function.getType() == Function.HA;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 公式类型是否为SQL或VALUE
     *
     * @param formulaProvider 单元格公式
     * @return 以SQL或VALUE开头则返回true
     */
    private static boolean isSqlOrValueFormula(FormulaProvider formulaProvider) {
        // This is a prefix test, so any content whose first letters are "=SQL" or "=VALUE",
        // ignoring case, qualifies regardless of what follows.
        String content = formulaProvider.getContent();
        return content.toUpperCase().startsWith(SQL)
                || content.toUpperCase().startsWith(VALUE);
    }

    /**
     * The time window starts at the first moment of the previous day (inclusive) and ends before
     * the last moment of it (exclusive). Only log rows with the given reportId are counted.
     */
    public static DataModel getPoly(String reportId) {
        try {
            List<ColumnInfo> columnInfo = createCondition();
            QueryCondition condition = QueryFactory.create();
            condition.addRestriction(
                    RestrictionFactory.and(
                            RestrictionFactory.gte(TIME, DateUtils.getPrevDayFirst().getTime()),
                            RestrictionFactory.lt(TIME, DateUtils.getPrevDayLast().getTime()),
                            RestrictionFactory.eq("reportId", reportId)
                    )
            );

            // One COUNT column is built per bucket, restricted to that bucket's range and aliased
            // with its name. The result is a single row of counts in bucket order, which setPoly
            // reads by position.
            List<DataColumn> dataColumns = new ArrayList<DataColumn>();
            for (ColumnInfo info : columnInfo) {
                DataColumn dataColumn = new DataColumn(info.getColumn(), null, SimpleColumnFunc.COUNT);
                dataColumn.setRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.gte(info.getColumn(), info.getStart()),
                                RestrictionFactory.lt(info.getColumn(), info.getEnd())
                        )
                );
                dataColumn.setAlias(info.getName());
                dataColumns.add(dataColumn);
            }
            // Any failure while reading config or querying is logged, and the empty model is
            // returned so that setPoly writes nothing.
            return new SimpleMemCachedDataModel(MetricRegistry.getMetric().findWithMetaData(ExecuteMessage.class, condition, dataColumns));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return DataModel.EMPTY_DATAMODEL;
    }

    /**
     * Reads the bucket list from the cloud config key cloud.analysis.tpl.section, passing SECTION
     * as the default. The JSON is mapped by Jackson into ColumnInfo objects, and a malformed value
     * throws IOException to getPoly.
     */
    private static List<ColumnInfo> createCondition() throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.readValue(CloudCenter.getInstance().acquireConf("cloud.analysis.tpl.section", SECTION), new TypeReference<List<ColumnInfo>>() {
        });
    }

    /**
     * 判断单元格是否被隐藏
     *
     * @param cell   单元格
     * @param column 单元格列
     * @param row    单元格行
     * @return 被隐藏则返回true
     */
    public static boolean isHide(TemplateCellElement cell, int column, int row) {
        // True when the given position lies after the cell's own starting row or column. For a
        // cell starting at column 2 row 3, isHide(cell, 2, 4) is true because 4 > 3, while
        // isHide(cell, 2, 3) is false.
        return row > cell.getRow() || column > cell.getColumn();
    }

    /**
     * Sums the byte lengths of the text of every IM child element in the template XML. Lengths use
     * String.getBytes with the platform default charset.
     */
    public static long imageSize(String filePath) {
        long allLength = 0;
        try (InputStream inputStream = WorkContext.getWorkResource().openStream(filePath)) {
            XMLableReader xmlReader = XMLReadHelper.createXMLableReader(inputStream, "UTF-8");
            ArrayList<Long> lengthList = new ArrayList<Long>();
            xmlReader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && reader.getTagName().equals("IM")) {
                        lengthList.add((long) reader.getElementValue().getBytes().length);
                    }
                }
            });
            // The sum is taken only after the whole document has been read. An IO or XML error
            // anywhere is logged, and the result is 0.
            xmlReader.close();
            for (Long aLong : lengthList) {
                allLength += aLong;
            }
        } catch (IOException | XMLStreamException e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return allLength;
    }

    /**
     * 补全JS意图格式
     *
     * @param intentStr JS意图片段
     * @return 补全闭合标签后的片段
     */
    public static String preHandleJS(String intentStr) {
        // Counts come from StringHelper.getWordCount. A fragment with two "<JavaScript" openings
        // and one "JavaScript>" match gets one "</JavaScript>" appended so dom4j can parse it.
        // When the counts are equal, or there are more closes than opens, the text is returned
        // unchanged.
        int openTagCount = StringHelper.getWordCount(intentStr, LEFT_JS_LABEL);
        int closeTagCount = StringHelper.getWordCount(intentStr, RIGHT_JS_LABEL);
        if (openTagCount - closeTagCount > 0) {
            StringBuilder sb = new StringBuilder(intentStr);
            for (int i = 0; i < openTagCount - closeTagCount; i++) {
                sb.append(APPEND_JS_LABEL);
            }
            return sb.toString();
        } else {
            return intentStr;
        }
    }

    /**
     * 正则式, 展开提取XML文件的JS意图
     *
     * @param jsApiSet 收集JS调用结果
     */
    public static void extractJSByRegular(Set<String> jsApiSet, String templatePath) {
        // A null stream yields null reader and wrapper, and the method returns early without
        // collecting anything.
        try (
                InputStream inputStream = WorkContext.getWorkResource().openStream(templatePath);
                InputStreamReader inputStreamReader = inputStream != null ? new InputStreamReader(inputStream, StandardCharsets.UTF_8) : null;
                BufferedReader reader = inputStreamReader != null ? new BufferedReader(inputStreamReader, BUFFER) : null;
        ) {
            if (reader == null) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are joined with no separator, so the regex and the substring searches below
            // see the file text without line breaks.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            // The non-greedy pattern matches any characters, newlines included, and ends each
            // match at the first following "JavaScript>". Nested elements can therefore be cut
            // short, which preHandleJS repairs before parsing.
            Matcher matcher = JS_PATTERN.matcher(stringBuilder.toString());
            List<String> jsInvokeList = new ArrayList<String>();
            while (matcher.find()) {
                jsInvokeList.add(matcher.group());
            }
            for (String jsIntentStr : jsInvokeList) {
                try {
                    // A fragment that still fails to parse is skipped silently, and the remaining
                    // fragments are still processed.
                    org.dom4j.Document document = DocumentHelper.parseText(preHandleJS(jsIntentStr));
                    // Only direct children of the fragment's root are examined. JSImport text is
                    // treated as a file path, and Content text as inline script.
                    Iterator iterator = document.getRootElement().elementIterator();
                    while (iterator.hasNext()) {
                        Element element = (Element) iterator.next();
                        String elementValue = element.getText();
                        if (StringUtils.isNotBlank(elementValue) && !NULL.equals(elementValue)) {
                            String tagName = element.getName();
                            // js引用标签
                            if (JS_IMPORT_TAG.equals(tagName)) {
                                try {
                                    appendFromJSFile(jsApiSet, elementValue);
                                } catch (Exception ignored) {
                                }
                            }
                            // 内联js内容标签
                            if (JS_CONTENT_TAG.equals(tagName)) {
                                appendFromJSContent(jsApiSet, elementValue);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    /**
     * 收集引入JS文件或URL
     *
     * @param jsApiSet         收集JS调用结果
     * @param importJsProvider 引入JS的提供者
     */
    public static void collectJSByImport(Set<String> jsApiSet, ImportJsCssProvider importJsProvider) {
        // A null provider adds nothing. Each import is tried on its own, so one missing file does
        // not stop the others.
        if (importJsProvider != null) {
            for (String jsImport : importJsProvider.getJSImport()) {
                try {
                    appendFromJSFile(jsApiSet, jsImport);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 从JS文件提取API
     *
     * @param jsApiSet   收集JS调用结果
     * @param jsFilePath JS文件路径
     */
    public static void appendFromJSFile(Set<String> jsApiSet, String jsFilePath) throws Exception {
        // Online URLs are skipped. Local paths are resolved under the web root and read with the
        // platform default charset. A missing file throws to the caller, and both callers here
        // ignore that error.
        if (IOUtils.isOnlineUrl(jsFilePath)) {
            return;
        }
        String filePath = StableUtils.pathJoin(WEBROOT_PATH, jsFilePath);
        try (
                InputStream inputStream = new FileInputStream(filePath);
                InputStreamReader reader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(reader, BUFFER);
        ) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            appendFromJSContent(jsApiSet, stringBuilder.toString());
        }
    }

    /**
     * 从JS内容提起API
     *
     * @param jsApiSet  收集JS调用方法
     * @param jsContent JS内容
     */
    public static void appendFromJSContent(Set<String> jsApiSet, String jsContent) {
        // Matching is a plain substring test. For example, "contentPane.on" is also recorded for
        // any longer name that starts with it.
        for (String traceJS : JS_APIS) {
            if (jsContent.contains(traceJS)) {
                jsApiSet.add(traceJS);
            }
        }
        // 执行器与方法同时出现才记录
        for (BinaryFunc binaryFunc : BINARY_FUNCS) {
            if (jsContent.contains(binaryFunc.getExecutor()) && jsContent.contains(binaryFunc.getMethod())) {
                jsApiSet.add(binaryFunc.toString());
            }
        }
    }

    /**
     * True for a dictionary container with a dictionary set, or a tree editor in which any layer
     * config has one. Any exception is logged and gives false.
     */
    public static boolean isUseDictionary(Widget widget) {
        try {
            if (widget instanceof DictionaryContainer && ((DictionaryContainer) widget).getDictionary() != null) {
                return true;
            }
            if (widget instanceof TreeEditor) {
                List<LayerConfig> configList = ((TreeEditor) widget).getLayerConfigs();
                if (configList != null) {
                    for (LayerConfig layerConfig : configList) {
                        if (layerConfig.getDictionary() != null) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Counts distinct connection names, so tables on connections A, A and B give 2. Connections
     * that are not name references are not counted, and per-item errors are ignored.
     */
    public static int calculateConnectionNum(List tableDataList) {
        Set<String> set = new HashSet<String>();
        for (Object tableData : tableDataList) {
            try {
                if (tableData instanceof TableDataConnection) {
                    Connection curConn = ((TableDataConnection) tableData).getDatabase();
                    if (curConn instanceof NameReference) {
                        set.add(((NameReference) curConn).getName());
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return set.size();
    }

    /**
     * Walks the form's widget tree breadth-first over AbstractBorderStyleWidget instances. It
     * returns a JSON array string of the share ids of those that carry an ExtendSharableAttrMark.
     */
    public static String getReuseCmpList(final Form form) {
        final JSONArray cmpArray = (JSONArray) JSONFactory.createJSON(JSON.ARRAY);
        WidgetUtil.bfsTraversalWidget(form.getContainer(), new WidgetUtil.BfsWidgetGather<AbstractBorderStyleWidget>() {
            @Override
            public boolean dealWith(AbstractBorderStyleWidget widget) {
                ExtendSharableAttrMark cellAttrMark = (ExtendSharableAttrMark) widget.getWidgetAttrMark("ExtendSharableAttrMark");
                if (cellAttrMark != null) {
                    cmpArray.add(cellAttrMark.getShareId());
                    return true;
                }
                return false;
            }
        }, AbstractBorderStyleWidget.class);
        return cmpArray.toString();
    }

    /**
     * submitResult must already hold integer values for customFillNum, deleteFillNum,
     * insertFillNum, updateFillNum and smartFillNum; a missing key makes the unboxing in get(...)
     * + 1 throw NullPointerException. Built-in submitters count their top config and then all
     * nested jobs, and every other submitter counts as one custom fill.
     */
    public static void cptSubmitHelper(ReportWriteAttr reportWriteAttr, Map<String, Integer> submitResult) {
        int cptSubmitCount = reportWriteAttr.getSubmitVisitorCount();
        for (int i = 0; i < cptSubmitCount; i++) {
            SubmitVisitor submitVisitor = reportWriteAttr.getSubmitVisitor(i);
            if (submitVisitor.isBuiltin()) {
                DMLConfig dmlConfig = ((BuiltInSQLSubmiter) submitVisitor).getDmlConfig();
                countConfig(dmlConfig, submitResult);
                submitDfs(dmlConfig, submitResult);
            } else {
                submitResult.put("customFillNum", submitResult.get("customFillNum") + 1);
            }
        }
    }

    /**
     * Objects that are not observers are ignored. Each listener whose action is a
     * commit-to-database script counts every manipulation's config and its nested jobs. Every
     * other listener, of any action type, adds one to customFillNum.
     */
    public static <T> void observerSubmitHelper(T o, Map<String, Integer> submitResult) {
        if (o instanceof Observer) {
            Observer observer = (Observer) o;
            for (int i = 0; i < observer.getListenerSize(); i++) {
                if (observer.getListener(i).getAction() instanceof Commit2DBJavaScript) {
                    Commit2DBJavaScript commit2DBJS = (Commit2DBJavaScript) observer.getListener(i).getAction();
                    for (DBManipulation dbManipulation : (List<DBManipulation>) commit2DBJS.getDBManipulation()) {
                        DMLConfig dmlConfig = dbManipulation.getDmlConfig();
                        countConfig(dmlConfig, submitResult);
                        submitDfs(dmlConfig, submitResult);
                    }
                } else {
                    submitResult.put("customFillNum", submitResult.get("customFillNum") + 1);
                }
            }
        }
    }

    /**
     * Depth-first walk over submit jobs. For example, an insert config with one DMLConfigJob whose
     * config is an update, plus one other job, adds updateFillNum + 1 and customFillNum + 1 here,
     * while the caller has already counted the insert. Recursion is as deep as the nesting.
     */
    public static void submitDfs(DMLConfig dmlConfig, Map<String, Integer> submitResult) {
        int subJobCount = dmlConfig.getSubmitJobCount();
        if (subJobCount > 0) {
            for (int i = 0; i < subJobCount; i++) {
                if (dmlConfig.getSubmitJob(i) instanceof DMLConfigJob) {
                    DMLConfig subDmlConfig = ((DMLConfigJob) dmlConfig.getSubmitJob(i)).getDBManipulation().getDmlConfig();
                    countConfig(subDmlConfig, submitResult);
                    submitDfs(subDmlConfig, submitResult);
                } else {
                    submitResult.put("customFillNum", submitResult.get("customFillNum") + 1);
                }
            }
        }
    }

    /**
     * The first matching type wins and adds one to its counter. Any other config type adds
     * nothing.
     */
    public static void countConfig(DMLConfig dmlConfig, Map<String, Integer> submitResult) {
        if (dmlConfig instanceof DeleteConfig) {
            submitResult.put("deleteFillNum", submitResult.get("deleteFillNum") + 1);
        } else if (dmlConfig instanceof InsertConfig) {
            submitResult.put("insertFillNum", submitResult.get("insertFillNum") + 1);
        } else if (dmlConfig instanceof UpdateConfig) {
            submitResult.put("updateFillNum", submitResult.get("updateFillNum") + 1);
        } else if (dmlConfig instanceof IntelliDMLConfig) {
            submitResult.put("smartFillNum", submitResult.get("smartFillNum") + 1);
        }
    }

    /**
     * Counts DB table datasets and stored procedures whose share flag is set. Other dataset types
     * are never counted.
     */
    public static int getSharedTableCount(List dsList) {
        int sharedTableCount = 0;
        for (Object ds : dsList) {
            if (ds instanceof DBTableData) {
                if (((DBTableData) ds).isShare()) {
                    sharedTableCount += 1;
                }
            } else {
                if (ds instanceof StoreProcedure && ((StoreProcedure) ds).isShare()) {
                    sharedTableCount += 1;
                }
            }
        }
        return sharedTableCount;
    }

    /**
     * Only widget actions inside default highlights are examined. Their widgets go through
     * observerSubmitHelper, so the same five keys must already exist in cellWriteResult.
     */
    public static void getConditionAction(HighlightGroup highlightGroup, Map<String, Integer> cellWriteResult) {
        for (int i = 0; i < highlightGroup.size(); i++) {
            Highlight highlight = highlightGroup.getHighlight(i);
            if (highlight instanceof DefaultHighlight) {
                DefaultHighlight defaultHighlight = (DefaultHighlight) highlight;
                for (int j = 0; j < defaultHighlight.actionCount(); j++) {
                    HighlightAction highlightAction = defaultHighlight.getHighlightAction(j);
                    if (highlightAction instanceof WidgetHighlightAction) {
                        observerSubmitHelper(((WidgetHighlightAction) highlightAction).getWidget(), cellWriteResult);
                    }
                }
            }
        }
    }

    /**
     * Only element-case reports have float elements. Each float's value is passed on, and values
     * that are not chart collections are ignored there.
     */
    public static void getChartInFloatElement(Report report, Map<String, Integer> chartNumResult) {
        if (report instanceof AbstractECReport) {
            Iterator floatIterator = ((AbstractECReport) report).floatIterator();
            while (floatIterator.hasNext()) {
                FloatElement floatElement = (FloatElement) floatIterator.next();
                getChartInCollection(floatElement.getValue(), chartNumResult);
            }
        }
    }

    /**
     * Only poly reports have blocks. Only chart blocks contribute their chart collection.
     */
    public static void getChartInBlock(Report report, Map<String, Integer> chartNumResult) {
        if (report instanceof AbstractPolyReport) {
            AbstractPolyReport polyReport = (AbstractPolyReport) report;
            for (int i = 0; i < polyReport.getBlockCount(); i++) {
                Block block = polyReport.getBlock(i);
                if (block instanceof PolyChartBlock) {
                    PolyChartBlock chartBlock = (PolyChartBlock) block;
                    getChartInCollection(chartBlock.getChartCollection(), chartNumResult);
                }
            }
        }
    }

    /**
     * Counts charts by the simple class name of their plot; two charts whose plots share a class
     * add 2 under that name. The list is read from the private nameAndChartList field by
     * reflection outside the try, so a failure there propagates. A failing plot lookup for one
     * chart is only skipped.
     */
    public static <T> void getChartInCollection(T o, Map<String, Integer> chartNumResult) {
        if (o instanceof ChartCollection) {
            ChartCollection chartCollection = (ChartCollection) o;
            List chartList = Reflect.on(chartCollection).field("nameAndChartList").get();
            for (int j = 0; j < chartList.size(); j++) {
                ChartProvider chart = ((NameAndChart) (chartList.get(j))).getChart();
                if (chart instanceof Chart) {
                    Chart cChart = (Chart) ((NameAndChart) chartList.get(j)).getChart();
                    try {
                        String chartType = cChart.getPlot().getClass().getSimpleName();
                        if (chartNumResult.containsKey(chartType)) {
                            chartNumResult.put(chartType, chartNumResult.get(chartType) + 1);
                        } else {
                            chartNumResult.put(chartType, 1);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
