// Stand-in of the host: a parsed formula.
package com.fr.parser;

/**
 * Stand-in: what Calculator.parse gives; the formula is a FunctionCall when it is one call as a whole
 * (e.g. "=SUM(A1, 2)"), else its text.
 */
public class Expression {

    private final Object conditionalExpression;

    public Expression(Object conditionalExpression) {
        this.conditionalExpression = conditionalExpression;
    }
}
