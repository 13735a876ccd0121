// Stand-in of the host: the parameter panel of a workbook, read from its <ParameterUI> element.
package com.fr.main.impl;

import com.fr.form.main.Form;
import com.fr.form.main.WidgetGather;
import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WLayout;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class ParameterUI {

    // stand-in state: the panel, a layout of the element's <Widget> children
    private final WLayout panel;

    public ParameterUI(Element xml) {
        panel = new WLayout(xml);
    }

    /**
     * The panel's widgets and the widgets below them, depth first.
     */
    public Widget[] getAllWidgets() {
        List<Widget> all = new ArrayList<Widget>();
        for (int i = 0; i < panel.getWidgetCount(); i++) {
            Form.traversalFormWidget(panel.getWidget(i), new WidgetGather() {
                @Override
                public void dealWith(Widget widget) {
                    all.add(widget);
                }

                @Override
                public boolean dealWithAllCards() {
                    return true;
                }
            });
        }
        return all.toArray(new Widget[0]);
    }
}
