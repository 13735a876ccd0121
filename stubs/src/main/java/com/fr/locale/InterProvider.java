// Stand-in of the host: the server's localized texts.
package com.fr.locale;

public interface InterProvider {

    /**
     * The key's text in the server's language; an unknown key reads as itself.
     */
    String getLocText(String key);

    /**
     * The key's text with {0}, {1}... replaced by the arguments.
     */
    String getLocText(String key, String[] args);
}
