// Stand-in of the host: a widget with a border style, which can carry attribute marks.
package com.fr.form.ui;

import com.fr.base.io.XMLReadHelper;
import com.fr.base.iofile.attr.ExtendSharableAttrMark;
import org.w3c.dom.Element;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBorderStyleWidget extends Widget {

    // stand-in state: the widget's attribute marks by name; a shareId attribute gives an ExtendSharableAttrMark
    private final Map<String, Object> marks = new HashMap<String, Object>();

    protected AbstractBorderStyleWidget(Element xml) {
        super(xml);
        String shareId = XMLReadHelper.attr(xml, "shareId");
        if (shareId != null) {
            marks.put("ExtendSharableAttrMark", new ExtendSharableAttrMark(shareId));
        }
    }

    public Object getWidgetAttrMark(String name) {
        return marks.get(name);
    }
}
