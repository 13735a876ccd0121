// Stand-in of the host: the highlights of a cell, read from the cell's <Highlight> children.
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.io.XMLReadHelper;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class HighlightGroup {

    private final List<Highlight> highlights = new ArrayList<Highlight>();

    public HighlightGroup(Element cell) {
        for (Element highlight : XMLReadHelper.elements(cell, "Highlight")) {
            highlights.add(new DefaultHighlight(highlight));
        }
    }

    public int size() {
        return highlights.size();
    }

    public Highlight getHighlight(int index) {
        return highlights.get(index);
    }
}
