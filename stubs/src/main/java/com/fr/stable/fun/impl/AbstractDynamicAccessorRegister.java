// Stand-in of the host: base of a plug-in's dynamic accessor register.
package com.fr.stable.fun.impl;

import com.fr.stable.fun.DynamicAccessorRegister;

public abstract class AbstractDynamicAccessorRegister implements DynamicAccessorRegister {
}
