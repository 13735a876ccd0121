// Stand-in of the host: the products that register for cloud analysis.
package com.fr.analysis.cloud;

public enum CloudAnalysisModule {
    FR,
    BI
}
