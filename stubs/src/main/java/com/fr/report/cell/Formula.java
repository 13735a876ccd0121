// Stand-in of the host: a formula value of a cell, read from a <Formula> element, e.g. "=SUM(A1:A3)".
package com.fr.report.cell;

import com.fr.stable.FormulaProvider;

public class Formula implements FormulaProvider {

    private final String content;

    public Formula(String content) {
        this.content = content;
    }

    /**
     * The formula as written, with its leading "=".
     */
    @Override
    public String getContent() {
        return content;
    }

    /**
     * The formula without its leading "=".
     */
    @Override
    public String getPureContent() {
        return content.startsWith("=") ? content.substring(1) : content;
    }
}
