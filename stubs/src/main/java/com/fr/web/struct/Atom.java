// Stand-in of the host: a piece of page structure (a component) that pages are built from.
package com.fr.web.struct;

public interface Atom {
}
