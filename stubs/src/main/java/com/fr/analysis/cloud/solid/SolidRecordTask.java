// Stand-in of the host: a task that computes one part of the monthly solid summary.
package com.fr.analysis.cloud.solid;

import jodd.datetime.JDateTime;

import java.io.Serializable;

public interface SolidRecordTask<T> extends Serializable {

    String key();

    /**
     * The part's value for the window from start to end.
     */
    T value(JDateTime start, JDateTime end) throws Exception;

    /**
     * The name of the summary section the value goes to.
     */
    String target();
}
