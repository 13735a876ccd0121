// Stand-in of the host: the report engine's context (web root, template files of the workspace).
package com.fr.base;

public class FRContext {

    private static final CommonOperator COMMON_OPERATOR = new CommonOperator();
    private static final FileNodes FILE_NODES = new FileNodes();

    public static CommonOperator getCommonOperator() {
        return COMMON_OPERATOR;
    }

    public static FileNodes getFileNodes() {
        return FILE_NODES;
    }
}
