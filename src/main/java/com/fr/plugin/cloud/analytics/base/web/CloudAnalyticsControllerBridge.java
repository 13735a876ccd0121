package com.fr.plugin.cloud.analytics.base.web;

import com.fr.decision.fun.impl.AbstractControllerRegisterProvider;
import com.fr.plugin.cloud.analytics.web.controller.CloudAnalyticsResource;
import com.fr.plugin.cloud.analytics.web.controller.CloudConsumeResource;

public class CloudAnalyticsControllerBridge extends AbstractControllerRegisterProvider {

    @Override
    public Class[] getControllers() {
        // Every controller class to be registered for the plugin goes in this array.
        return new Class[]{
                CloudAnalyticsResource.class,
                CloudConsumeResource.class,
        };
    }
}
