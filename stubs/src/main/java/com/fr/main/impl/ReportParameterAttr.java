// Stand-in of the host: the parameter settings of a workbook.
package com.fr.main.impl;

public class ReportParameterAttr {

    private final ParameterUI parameterUI;

    // stand-in state: the workbook's parameter panel
    public ReportParameterAttr(ParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }

    public ParameterUI getParameterUI() {
        return parameterUI;
    }
}
