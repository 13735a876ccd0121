// Stand-in of the host: a delete statement of a database submission.
package com.fr.write.config;

import org.w3c.dom.Element;

public class DeleteConfig extends DMLConfig {

    public DeleteConfig(Element xml) {
        super(xml);
    }
}
