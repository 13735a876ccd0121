// Stand-in of the host: a reference to a named server object.
package com.fr.stable;

public interface NameReference {

    String getName();
}
