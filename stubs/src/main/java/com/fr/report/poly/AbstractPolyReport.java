// Stand-in of the host: a poly (free-layout) report, read from a <Report> element with <Block> children.
package com.fr.report.poly;

import com.fr.base.io.XMLReadHelper;
import com.fr.report.block.Block;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.Report;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractPolyReport implements Report {

    private final List<Block> blocks = new ArrayList<Block>();

    /**
     * A <Block> holding a <ChartCollection> is a chart block, one holding an <ElementCase> a report
     * block.
     */
    protected AbstractPolyReport(Element xml) {
        for (Element block : XMLReadHelper.elements(xml, "Block")) {
            Element elementCase = XMLReadHelper.element(block, "ElementCase");
            blocks.add(elementCase != null ? new PolyECBlock(elementCase) : new PolyChartBlock(block));
        }
    }

    public int getBlockCount() {
        return blocks.size();
    }

    public Block getBlock(int index) {
        return blocks.get(index);
    }

    /**
     * The element cases of the report blocks.
     */
    @Override
    public Iterator<TemplateElementCase> iteratorOfElementCase() {
        List<TemplateElementCase> cases = new ArrayList<TemplateElementCase>();
        for (Block block : blocks) {
            if (block instanceof TemplateElementCase) {
                cases.add((TemplateElementCase) block);
            }
        }
        return cases.iterator();
    }
}
