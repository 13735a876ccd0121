// Stand-in of the host: a widget of a template, read from a <Widget> element.
package com.fr.form.ui;

import com.fr.base.io.XMLReadHelper;
import com.fr.form.event.Listener;
import com.fr.form.event.ListenerList;
import com.fr.form.event.Observer;
import com.fr.form.ui.container.WLayout;
import com.fr.report.web.button.form.TreeNodeToggleButton;
import org.w3c.dom.Element;

public abstract class Widget implements Observer {

    // stand-in state: the widget's type (its type attribute) and listeners
    private final String type;
    private final ListenerList listeners;

    protected Widget(Element xml) {
        type = XMLReadHelper.attr(xml, "type");
        listeners = new ListenerList(xml);
    }

    @Override
    public int getListenerSize() {
        return listeners.getListenerSize();
    }

    @Override
    public Listener getListener(int index) {
        return listeners.getListener(index);
    }

    /**
     * The widget's type, e.g. "TextEditor".
     */
    @Override
    public String toString() {
        return type;
    }

    /**
     * Stand-in: the widget of a <Widget> element by its type attribute (WLayout, ChartEditor,
     * TreeEditor, TreeNodeToggleButton, ElementCaseEditor, or any other for a PlainWidget); null for
     * no element.
     */
    public static Widget read(Element xml) {
        if (xml == null) {
            return null;
        }
        switch (String.valueOf(XMLReadHelper.attr(xml, "type"))) {
            case "WLayout":
                return new WLayout(xml);
            case "ChartEditor":
                return new ChartEditor(xml);
            case "TreeEditor":
                return new TreeEditor(xml);
            case "TreeNodeToggleButton":
                return new TreeNodeToggleButton(xml);
            case "ElementCaseEditor":
                return new ElementCaseEditor(xml);
            default:
                return new PlainWidget(xml);
        }
    }
}
