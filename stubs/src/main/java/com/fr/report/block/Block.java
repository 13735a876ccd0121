// Stand-in of the host: a block of a poly (free-layout) report.
package com.fr.report.block;

public interface Block {
}
