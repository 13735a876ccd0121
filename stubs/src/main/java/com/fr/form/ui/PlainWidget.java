// Stand-in of the host: any widget kind the report engine stand-in does not tell apart (editors, buttons...).
package com.fr.form.ui;

import com.fr.base.io.XMLReadHelper;
import org.w3c.dom.Element;

public class PlainWidget extends AbstractBorderStyleWidget implements DictionaryContainer {

    // stand-in state: the name of the data dictionary (dictionary attribute), or null
    private final String dictionary;

    public PlainWidget(Element xml) {
        super(xml);
        dictionary = XMLReadHelper.attr(xml, "dictionary");
    }

    @Override
    public Object getDictionary() {
        return dictionary;
    }
}
