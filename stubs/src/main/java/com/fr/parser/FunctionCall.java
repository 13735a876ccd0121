// Stand-in of the host: a function call in a parsed formula, e.g. SUM(A1).
package com.fr.parser;

public class FunctionCall {

    private final String name;

    // stand-in state: the called function's name
    public FunctionCall(String name) {
        this.name = name;
    }
}
