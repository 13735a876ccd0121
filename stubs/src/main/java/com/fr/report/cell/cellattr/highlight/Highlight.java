// Stand-in of the host: a conditional highlight of a cell.
package com.fr.report.cell.cellattr.highlight;

public interface Highlight {
}
