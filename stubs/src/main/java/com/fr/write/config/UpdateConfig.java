// Stand-in of the host: an update statement of a database submission.
package com.fr.write.config;

import org.w3c.dom.Element;

public class UpdateConfig extends DMLConfig {

    public UpdateConfig(Element xml) {
        super(xml);
    }
}
