// Stand-in of the host: a smart statement of a database submission.
package com.fr.write.config;

import org.w3c.dom.Element;

public class IntelliDMLConfig extends DMLConfig {

    public IntelliDMLConfig(Element xml) {
        super(xml);
    }
}
