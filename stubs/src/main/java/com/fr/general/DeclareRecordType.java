// Stand-in of the host: kinds of template execution records.
package com.fr.general;

public enum DeclareRecordType {
    EXECUTE_TYPE_VIEW
}
