// Stand-in of the host: the formula calculator (parsing only; function types from host.json "functionTypes").
package com.fr.script;

import com.fr.parser.Expression;
import com.fr.parser.FunctionCall;
import com.fr.stable.script.Function;
import com.fr.workspace.simple.HostData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Calculator {

    private static final Pattern CALL_START = Pattern.compile("^([A-Za-z_][A-Za-z0-9_]*)\\s*\\(");

    public static Calculator createCalculator() {
        return new Calculator();
    }

    /**
     * Parses the formula (a leading "=" is dropped): a FunctionCall when the whole formula is one
     * call, i.e. a name and "(" whose matching ")" ends it; else the formula's text.
     */
    public Object parse(String formula) {
        String text = formula.trim();
        text = text.startsWith("=") ? text.substring(1).trim() : text;
        Matcher call = CALL_START.matcher(text);
        if (call.find() && closesAtEnd(text, call.end() - 1)) {
            return new Expression(new FunctionCall(call.group(1)));
        }
        return new Expression(text);
    }

    private static boolean closesAtEnd(String text, int open) {
        int depth = 0;
        boolean quoted = false;
        for (int i = open; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '"') {
                quoted = !quoted;
            } else if (!quoted && ch == '(') {
                depth++;
            } else if (!quoted && ch == ')' && --depth == 0) {
                return i == text.length() - 1;
            }
        }
        return false;
    }

    /**
     * The function of that name (in any case) with its type from the "functionTypes" map of host.json
     * (upper-case name to type, e.g. "HA"); null for a function not listed there.
     */
    public Function resolveMethod(String name) {
        Object type = HostData.map("functionTypes").get(name.toUpperCase());
        if (type == null) {
            return null;
        }
        String interned = type.toString().intern();
        return () -> interned;
    }
}
