// Stand-in of the host: a database submission, read from a <DBManipulation> element.
package com.fr.write;

import com.fr.base.io.XMLReadHelper;
import com.fr.write.config.DMLConfig;
import org.w3c.dom.Element;

public class DBManipulation {

    private final DMLConfig dmlConfig;

    public DBManipulation(Element xml) {
        dmlConfig = DMLConfig.read(XMLReadHelper.element(xml, "DMLConfig"));
    }

    public DMLConfig getDmlConfig() {
        return dmlConfig;
    }
}
