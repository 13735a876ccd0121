// Stand-in of the host: a submit job running a further submission (a <DBManipulation> inside a <DMLConfig>).
package com.fr.write;

import org.w3c.dom.Element;

public class DMLConfigJob {

    private final DBManipulation manipulation;

    public DMLConfigJob(Element xml) {
        manipulation = new DBManipulation(xml);
    }

    public DBManipulation getDBManipulation() {
        return manipulation;
    }
}
