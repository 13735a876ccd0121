// Stand-in of the host: helpers that read template XML (a reader over a stream, DOM look-ups).
package com.fr.base.io;

import com.fr.stable.xml.XMLableReader;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class XMLReadHelper {

    public static XMLableReader createXMLableReader(InputStream in, String encoding) throws XMLStreamException {
        return new XMLableReader(in, encoding);
    }

    /**
     * Stand-in: the root element of the XML document in the stream.
     */
    public static Element readRoot(InputStream in) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    /**
     * Stand-in: the direct child elements with that tag (any tag for null), in document order; none
     * for a null parent.
     */
    public static List<Element> elements(Element parent, String tag) {
        List<Element> result = new ArrayList<Element>();
        if (parent == null) {
            return result;
        }
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && (tag == null || tag.equals(((Element) child).getTagName()))) {
                result.add((Element) child);
            }
        }
        return result;
    }

    /**
     * Stand-in: the first direct child element with that tag, or null.
     */
    public static Element element(Element parent, String tag) {
        List<Element> found = elements(parent, tag);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Stand-in: the attribute's value, or null when the element or the attribute is absent.
     */
    public static String attr(Element element, String name) {
        return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Stand-in: the attribute as a number, or the default when absent.
     */
    public static long number(Element element, String name, long defaultValue) {
        String value = attr(element, name);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    /**
     * Stand-in: the element's text, trimmed; null for an absent element.
     */
    public static String text(Element element) {
        return element == null ? null : element.getTextContent().trim();
    }
}
