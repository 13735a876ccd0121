// Stand-in of the host: an event listener and its action, read from a <Listener> element.
package com.fr.form.event;

import com.fr.base.io.XMLReadHelper;
import com.fr.js.Commit2DBJavaScript;
import org.w3c.dom.Element;

public class Listener {

    private final Object action;

    public Listener(Element xml) {
        action = Commit2DBJavaScript.action(XMLReadHelper.element(xml, "JavaScript"));
    }

    /**
     * A Commit2DBJavaScript, or the script text of any other JavaScript action.
     */
    public Object getAction() {
        return action;
    }
}
