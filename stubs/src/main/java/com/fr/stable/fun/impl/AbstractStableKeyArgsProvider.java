// Stand-in of the host: hands the host arguments for one of its extension keys.
package com.fr.stable.fun.impl;

import com.fr.module.StableKey;

import java.util.List;

public abstract class AbstractStableKeyArgsProvider {

    protected abstract List createArgs();

    public abstract StableKey getKey();
}
