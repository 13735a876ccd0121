// Stand-in of the host: merges the chosen analysis files into one to upload.
package com.fr.analysis.cloud;

public interface AnalysisFileMerge {

    /**
     * The merged file's path, or "" when nothing was chosen.
     */
    String merge(AnalysisFileFilter filter);
}
