// Stand-in of the host: a template session.
package com.fr.stable.web;

public interface SessionProvider {

    WebContextProvider getWebContext();

    long getStartTime();

    String getRelativePath();
}
