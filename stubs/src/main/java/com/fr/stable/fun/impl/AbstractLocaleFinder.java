// Stand-in of the host: names a plug-in's locale bundle.
package com.fr.stable.fun.impl;

public abstract class AbstractLocaleFinder {

    /**
     * The bundle's base path, without language suffix or extension.
     */
    public abstract String find();
}
