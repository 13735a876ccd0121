// Stand-in of the host: the operating system the server runs on.
package com.fr.stable.os;

public abstract class AbstractOperatingSystem {

    public abstract OperatingSystem getType();
}
