// Stand-in of the host: the localized texts of the web front end.
package com.fr.locale;

public interface FrontProvider {

    String getLocText(String key);
}
