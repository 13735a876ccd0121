// Stand-in of the host: the mark of a widget shared as a reusable component.
package com.fr.base.iofile.attr;

public class ExtendSharableAttrMark {

    private final String shareId;

    // stand-in state: the id of the shared component, from the widget's shareId attribute
    public ExtendSharableAttrMark(String shareId) {
        this.shareId = shareId;
    }

    public String getShareId() {
        return shareId;
    }
}
