// Stand-in of the host: a report block of a poly report, read from the <ElementCase> of its <Block>.
package com.fr.report.poly;

import com.fr.report.block.Block;
import com.fr.report.elementcase.ElementCaseGrid;
import org.w3c.dom.Element;

public class PolyECBlock extends ElementCaseGrid implements Block {

    public PolyECBlock(Element xml) {
        super(xml);
    }
}
