package com.fr.plugin.cloud.analytics.base.option;

import com.fr.decision.fun.impl.AbstractSystemOptionProvider;
import com.fr.decision.web.MainComponent;
import com.fr.plugin.cloud.analytics.base.component.CloudAnalyticsComponent;
import com.fr.web.struct.Atom;

public class CloudAnalyticsOption extends AbstractSystemOptionProvider {
    @Override
    public String id() {
        return "dec-management-maintenance-cloud-analytics";
    }

    @Override
    public String displayName() {
        return "Dec-Intelligent_Cloud_Analytics";
    }

    @Override
    public int sortIndex() {
        return -1;
    }

    @Override
    public String parentId() {
        // The last segment of fullPath must match parentId.
        return "decision-management-maintenance";
    }

    @Override
    public String fullPath() {
        // Ancestor ids joined with "-_-", from root down to the parent node.
        return "decision-management-root-_-decision-management-maintenance";
    }

    @Override
    public Atom attach() {
        return MainComponent.KEY;
    }

    @Override
    public Atom client() {
        // The plugin's script and style are loaded onto the decision main component.
        return CloudAnalyticsComponent.KEY;
    }
}
