// Stand-in of the host: a tree widget, its layers read from its <LayerConfig> children.
package com.fr.form.ui;

import com.fr.base.io.XMLReadHelper;
import com.fr.form.ui.tree.LayerConfig;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class TreeEditor extends AbstractBorderStyleWidget {

    private final List<LayerConfig> layerConfigs = new ArrayList<LayerConfig>();

    public TreeEditor(Element xml) {
        super(xml);
        for (Element layer : XMLReadHelper.elements(xml, "LayerConfig")) {
            layerConfigs.add(new LayerConfig(layer));
        }
    }

    public List<LayerConfig> getLayerConfigs() {
        return layerConfigs;
    }
}
