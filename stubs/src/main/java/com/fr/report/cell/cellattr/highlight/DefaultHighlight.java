// Stand-in of the host: a conditional highlight, read from a <Highlight> element.
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.io.XMLReadHelper;
import com.fr.form.ui.Widget;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class DefaultHighlight implements Highlight {

    private final List<HighlightAction> actions = new ArrayList<HighlightAction>();

    /**
     * Each <Widget> child is a WidgetHighlightAction (the stand-in reads no other action kind).
     */
    public DefaultHighlight(Element xml) {
        for (Element widget : XMLReadHelper.elements(xml, "Widget")) {
            actions.add(new WidgetHighlightAction(Widget.read(widget)));
        }
    }

    public int actionCount() {
        return actions.size();
    }

    public HighlightAction getHighlightAction(int index) {
        return actions.get(index);
    }
}
