// Stand-in of the host: the built-in SQL submitter, read from a <SubmitVisitor> element holding a <DMLConfig>.
package com.fr.report.write;

import com.fr.write.config.DMLConfig;

public class BuiltInSQLSubmiter implements SubmitVisitor {

    private final DMLConfig dmlConfig;

    // stand-in state: the statement it submits with
    public BuiltInSQLSubmiter(DMLConfig dmlConfig) {
        this.dmlConfig = dmlConfig;
    }

    @Override
    public boolean isBuiltin() {
        return true;
    }

    public DMLConfig getDmlConfig() {
        return dmlConfig;
    }
}
