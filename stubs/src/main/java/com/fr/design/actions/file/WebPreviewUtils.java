// Stand-in of the host: the designer's web preview of a template (the designer is not part of the stand-in).
package com.fr.design.actions.file;

import com.fr.design.mainframe.JTemplate;
import com.fr.file.FILE;

import java.util.Map;

public class WebPreviewUtils {

    /**
     * Stand-in: does nothing; it exists with the designer's signature so an agent can instrument it.
     */
    public static void browseUrl(FILE file, String url, Map parameters, String suffix, JTemplate template) {
    }
}
