// Stand-in of the host: how a page resource is parsed before it is served.
package com.fr.web.struct.category;

public enum ParserType {
    DYNAMIC
}
