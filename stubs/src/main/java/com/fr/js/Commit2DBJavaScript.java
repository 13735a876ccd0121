// Stand-in of the host: a JavaScript action that submits to the database (<JavaScript> with <DBManipulation>s).
package com.fr.js;

import com.fr.base.io.XMLReadHelper;
import com.fr.write.DBManipulation;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class Commit2DBJavaScript {

    private final List<DBManipulation> manipulations = new ArrayList<DBManipulation>();

    public Commit2DBJavaScript(Element xml) {
        for (Element manipulation : XMLReadHelper.elements(xml, "DBManipulation")) {
            manipulations.add(new DBManipulation(manipulation));
        }
    }

    public List getDBManipulation() {
        return manipulations;
    }

    /**
     * Stand-in: the action a <JavaScript> element stands for: a Commit2DBJavaScript when it holds
     * <DBManipulation> elements, else the text of its <Content>; null for no element.
     */
    public static Object action(Element xml) {
        if (xml == null) {
            return null;
        }
        if (XMLReadHelper.element(xml, "DBManipulation") != null) {
            return new Commit2DBJavaScript(xml);
        }
        String content = XMLReadHelper.text(XMLReadHelper.element(xml, "Content"));
        return content == null ? "" : content;
    }
}
