// Stand-in of the host: reads what an XML reader is positioned on.
package com.fr.stable.xml;

public interface XMLReadable {

    void readXML(XMLableReader reader);
}
