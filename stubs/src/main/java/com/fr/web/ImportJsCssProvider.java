// Stand-in of the host: settings that import JavaScript files into a page.
package com.fr.web;

public interface ImportJsCssProvider {

    /**
     * The imported JavaScript files: paths under the web root, or URLs.
     */
    String[] getJSImport();
}
