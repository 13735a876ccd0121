// Stand-in of the host: the button that folds and unfolds tree rows of a report.
package com.fr.report.web.button.form;

import com.fr.form.ui.AbstractBorderStyleWidget;
import org.w3c.dom.Element;

public class TreeNodeToggleButton extends AbstractBorderStyleWidget {

    public TreeNodeToggleButton(Element xml) {
        super(xml);
    }
}
