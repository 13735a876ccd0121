// Stand-in of the host: hands the host a plug-in's dynamic accessors.
package com.fr.stable.fun;

public interface DynamicAccessorRegister {

    DynamicAccessor[] register();
}
