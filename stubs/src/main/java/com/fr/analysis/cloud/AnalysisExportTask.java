// Stand-in of the host: a task that exports one kind of record for a time window.
package com.fr.analysis.cloud;

import java.io.Serializable;

public interface AnalysisExportTask extends Serializable {

    String getName();

    /**
     * The records from begin (inclusive) to end, as a ResultSet or a DataModel.
     */
    Object export(long begin, long end);

    /**
     * The most rows one export writes.
     */
    int getMaxLine();
}
