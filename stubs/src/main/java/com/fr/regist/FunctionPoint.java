// Stand-in of the host: a function of the server that a licence may grant.
package com.fr.regist;

public interface FunctionPoint {

    boolean isSupport();

    String getLocaleKey();
}
