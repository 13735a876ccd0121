// Stand-in of the host: a formula function.
package com.fr.stable.script;

public interface Function {

    String HA = "HA";

    /**
     * The function's category.
     */
    String getType();
}
