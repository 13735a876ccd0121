// Stand-in of the host: what a highlight does when its condition holds.
package com.fr.report.cell.cellattr.highlight;

public interface HighlightAction {
}
