package com.fr.plugin.cloud.analytics.core.register;

/**
 * Registers and unregisters one module's collection with the cloud analysis managers.
 */
public interface ModuleCollector {

    void start() throws Exception;

    void stop() throws Exception;
}
