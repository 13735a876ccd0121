// Stand-in of the host: a form template (.frm), read from its XML (root <Form>).
package com.fr.form.main;

import com.fr.base.io.XMLReadHelper;
import com.fr.data.TableData;
import com.fr.form.ui.ElementCaseEditorProvider;
import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WLayout;
import org.w3c.dom.Element;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class Form {

    private String templateID;
    private List<TableData> tableDataList = new ArrayList<TableData>();
    private WLayout container = new WLayout(null);

    /**
     * Reads the form: templateID attribute, <TableData> children and the body, the root's <Widget>
     * child (of type WLayout).
     */
    public void readStream(InputStream in) throws Exception {
        Element root = XMLReadHelper.readRoot(in);
        templateID = XMLReadHelper.attr(root, "templateID");
        tableDataList = TableData.readAll(root);
        container = new WLayout(XMLReadHelper.element(root, "Widget"));
    }

    public String getTemplateID() {
        return templateID;
    }

    public WLayout getContainer() {
        return container;
    }

    /**
     * Hands the widget to the gather, then the widgets below it, depth first.
     */
    public static void traversalFormWidget(Widget widget, WidgetGather gather) {
        gather.dealWith(widget);
        if (widget instanceof WLayout) {
            WLayout layout = (WLayout) widget;
            for (int i = 0; i < layout.getWidgetCount(); i++) {
                traversalFormWidget(layout.getWidget(i), gather);
            }
        }
    }

    /**
     * The widgets of the form that hold an element case, breadth first.
     */
    public ElementCaseEditorProvider[] getElementCases() {
        List<ElementCaseEditorProvider> cases = new ArrayList<ElementCaseEditorProvider>();
        WidgetUtil.bfsTraversalWidget(container, editor -> {
            cases.add(editor);
            return false;
        }, ElementCaseEditorProvider.class);
        return cases.toArray(new ElementCaseEditorProvider[0]);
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
