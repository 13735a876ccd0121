// Stand-in of the host: the licence's function points. The stand-in grants no licence and knows no
// function point, so it lists none.
package com.fr.license.function;

import com.fr.regist.FunctionPoint;

public enum BaseFunctionPoint implements FunctionPoint {
    ;

    @Override
    public boolean isSupport() {
        return false;
    }

    @Override
    public String getLocaleKey() {
        return name();
    }
}
