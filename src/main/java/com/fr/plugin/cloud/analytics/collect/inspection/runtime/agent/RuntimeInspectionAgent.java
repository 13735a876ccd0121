/*
 * Starts and undoes the runtime inspection class transformations.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent;

public interface RuntimeInspectionAgent {

    void ready();

    void reset();
}
