// Stand-in of the host: a plug-in extension that adds a page to the management system's menu.
package com.fr.decision.fun.impl;

import com.fr.web.struct.Atom;

public abstract class AbstractSystemOptionProvider {

    public abstract String id();

    public abstract String displayName();

    public abstract int sortIndex();

    public abstract String parentId();

    public abstract String fullPath();

    /**
     * The page component the option's client is loaded onto.
     */
    public abstract Atom attach();

    /**
     * The component holding the option's script and style.
     */
    public abstract Atom client();
}
