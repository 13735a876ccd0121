// Stand-in of the host: a page component made of one script and one style.
package com.fr.web.struct;

import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public abstract class Component implements Atom {

    public abstract ScriptPath script(RequestClient client);

    public abstract StylePath style(RequestClient client);
}
