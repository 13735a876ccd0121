// Stand-in of the host: a submitter of a sheet's filled-in data.
package com.fr.report.write;

public interface SubmitVisitor {

    /**
     * Whether it is the built-in SQL submitter (a BuiltInSQLSubmiter).
     */
    boolean isBuiltin();
}
