// Stand-in of the host: a layout widget, its widgets read from its <Widget> children.
package com.fr.form.ui.container;

import com.fr.base.io.XMLReadHelper;
import com.fr.form.ui.AbstractBorderStyleWidget;
import com.fr.form.ui.Widget;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class WLayout extends AbstractBorderStyleWidget {

    private final List<Widget> widgets = new ArrayList<Widget>();

    public WLayout(Element xml) {
        super(xml);
        for (Element widget : XMLReadHelper.elements(xml, "Widget")) {
            widgets.add(Widget.read(widget));
        }
    }

    public int getWidgetCount() {
        return widgets.size();
    }

    public Widget getWidget(int index) {
        return widgets.get(index);
    }
}
