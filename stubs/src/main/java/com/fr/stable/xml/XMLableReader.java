// Stand-in of the host: a reader of an XML document that hands each element to an XMLReadable.
package com.fr.stable.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamException;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.xml.sax.InputSource;

public class XMLableReader {

    // stand-in state: the parsed document and the element the reader is on
    private Element current;
    private boolean closed;

    /**
     * Stand-in: parses the whole document, positioned on its root element.
     */
    public XMLableReader(InputStream in, String encoding) throws XMLStreamException {
        try {
            current = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new InputStreamReader(in, encoding))).getDocumentElement();
        } catch (Exception e) {
            throw new XMLStreamException(e.getMessage(), e);
        }
    }

    /**
     * Hands every element below the current one, depth first, to the readable.
     */
    public void readXMLObject(XMLReadable readable) throws XMLStreamException {
        if (closed) {
            throw new XMLStreamException("reader closed");
        }
        Element start = current;
        visit(start, readable);
        current = start;
    }

    private void visit(Element parent, XMLReadable readable) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                current = (Element) child;
                readable.readXML(this);
                visit((Element) child, readable);
            }
        }
    }

    /**
     * Whether the reader is on an element below the document's root.
     */
    public boolean isChildNode() {
        return current.getParentNode() instanceof Element;
    }

    public String getTagName() {
        return current.getTagName();
    }

    /**
     * The element's own text.
     */
    public String getElementValue() {
        StringBuilder text = new StringBuilder();
        NodeList children = current.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            short type = children.item(i).getNodeType();
            if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
                text.append(children.item(i).getNodeValue());
            }
        }
        return text.toString();
    }

    public void close() throws XMLStreamException {
        closed = true;
    }
}
