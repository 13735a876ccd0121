// Stand-in of the host: visits a BI usage record by its kind.
package com.finebi.honeypot.api.service.structure;

public interface HoneypotItemVisitor<T> {

    T visit(HoneypotItem item);

    T visit(ExecuteMessageItem item);
}
