// Stand-in of the host: one layer of a tree widget, read from a <LayerConfig> element.
package com.fr.form.ui.tree;

import com.fr.base.io.XMLReadHelper;
import org.w3c.dom.Element;

public class LayerConfig {

    private final String dictionary;

    public LayerConfig(Element xml) {
        dictionary = XMLReadHelper.attr(xml, "dictionary");
    }

    /**
     * The name of the layer's data dictionary (dictionary attribute), or null.
     */
    public Object getDictionary() {
        return dictionary;
    }
}
