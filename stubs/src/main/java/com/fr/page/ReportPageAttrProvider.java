// Stand-in of the host: the page settings of an element case (frozen rows and columns).
package com.fr.page;

public interface ReportPageAttrProvider {

    boolean isUsePageFrozenColumn();

    boolean isUsePageFrozenRow();
}
