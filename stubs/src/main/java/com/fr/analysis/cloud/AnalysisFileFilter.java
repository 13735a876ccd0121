// Stand-in of the host: chooses the analysis files to merge.
package com.fr.analysis.cloud;

public interface AnalysisFileFilter {

    boolean accept(String fileName);
}
