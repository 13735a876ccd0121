/*
 * Test base that, before each test, mounts the plugin's dynamic accessor register into the extra
 * class manager as a single injection and then starts the dynamic helper. After each test it stops
 * the helper again. Subclass tests run with this setup and teardown around every test method.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor;

import com.fr.plugin.ExtraClassManager;
import com.fr.plugin.cloud.analytics.base.dynamic.DynamicHelper;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.PluginDynamicAccessorRegister;
import com.fr.plugin.injectable.PluginSingleInjection;

import java.util.Map;

import junit.framework.TestCase;

public class PrepareAgent extends TestCase {

    @Override
    public void setUp() throws Exception {
        super.setUp();
        // The injection reports a fixed name and plugin ID and creates a new register each time
        // getObject is called; its attribute methods all return null.
        ExtraClassManager.getInstance().mount(new PluginSingleInjection() {

            @Override
            public String getName() {
                return "DynamicAccessorRegister";
            }

            @Override
            public Object getObject() {
                return new PluginDynamicAccessorRegister();
            }

            @Override
            public Class<?> getObjectClass() {
                return PluginDynamicAccessorRegister.class;
            }

            @Override
            public String getPluginID() {
                return "com.fr.plugin.cloud.analytics.v10";
            }

            @Override
            public String getAttribute(String name) {
                return null;
            }

            @Override
            public String getAttribute(String name, String defaultValue) {
                return null;
            }

            @Override
            public Map<String, String> getAttributes() {
                return null;
            }
        });
        // Called after the mount above, so the register is already mounted when the helper starts.
        DynamicHelper.getInstance().start();
    }

    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        // Stopped after super.tearDown(), undoing the start made in setUp.
        DynamicHelper.getInstance().stop();
    }
}
