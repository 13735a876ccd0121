// Stand-in of the host: functions a query column can apply.
package com.fr.stable.query.data.func;

public enum SimpleColumnFunc {
    COUNT
}
