// Stand-in of the host: an insert statement of a database submission.
package com.fr.write.config;

import org.w3c.dom.Element;

public class InsertConfig extends DMLConfig {

    public InsertConfig(Element xml) {
        super(xml);
    }
}
