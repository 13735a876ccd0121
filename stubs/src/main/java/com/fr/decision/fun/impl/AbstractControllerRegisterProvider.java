// Stand-in of the host: a plug-in extension that names the web controllers the server serves for it.
package com.fr.decision.fun.impl;

public abstract class AbstractControllerRegisterProvider {

    public abstract Class[] getControllers();
}
