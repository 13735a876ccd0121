// Stand-in of the host: a plug-in's descriptor.
package com.fr.plugin.context;

import com.fr.plugin.xml.PluginElementName;

import java.util.Map;

public class PluginXml {

    // stand-in state: the descriptor's elements by name
    private final Map<String, Object> elements;

    public PluginXml(Map<String, Object> elements) {
        this.elements = elements;
    }

    public Element getElement(PluginElementName name) {
        Object content = elements.get(name.name());
        return new Element(content == null ? null : content.toString());
    }

    /**
     * One element of the descriptor.
     */
    public static class Element {

        private final String content;

        Element(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
