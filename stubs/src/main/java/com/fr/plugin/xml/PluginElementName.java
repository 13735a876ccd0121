// Stand-in of the host: elements of a plug-in's descriptor.
package com.fr.plugin.xml;

public enum PluginElementName {
    AutoUpdate
}
