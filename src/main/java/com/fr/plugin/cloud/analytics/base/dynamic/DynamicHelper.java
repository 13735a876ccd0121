package com.fr.plugin.cloud.analytics.base.dynamic;

import com.fr.log.FineLoggerFactory;
import com.fr.plugin.cloud.analytics.base.runtime.RuntimeInspectionAccessorRegister;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent.RuntimeInspectionAgent;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent.RuntimeInspectionAgentImpl;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.agent.TransformedTypeManager;
import com.fr.stable.bridge.StableFactory;

public class DynamicHelper {

    /**
     * Loaded and started states live as StableFactory marked objects, not fields; both read as
     * false until registered.
     */
    private static final String LOADED_MARK = "cloud-analytics-runtime-loaded-marker";
    private static final String STARTED_MARK = "cloud-analytics-runtime-started-marker";
    private static final InstrumentationProvider provider = InstrumentationProviderImpl.INSTANCE;
    /**
     * No-op agent cached after a failed creation, so start and stop still finish and update the
     * marks.
     */
    private static final RuntimeInspectionAgent USELESS = new RuntimeInspectionAgent() {
        @Override
        public void ready() {
        }

        @Override
        public void reset() {
        }
    };

    private RuntimeInspectionAgent agent = null;
    private static volatile DynamicHelper instance = null;

    private DynamicHelper() {
    }

    public static DynamicHelper getInstance() {
        if (instance == null) {
            synchronized (DynamicHelper.class) {
                if (instance == null) {
                    instance = new DynamicHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only when both marks are false; marks are set only after ready() returns, so an
     * exception leaves them false.
     */
    public void start() {
        if (isBoot()) {
            getAgent().ready();
            changeMarkStatus(LOADED_MARK, Boolean.TRUE);
            changeMarkStatus(STARTED_MARK, Boolean.TRUE);
        }
    }

    /**
     * Runs only when both marks are true; transformed types are cleared after the agent is reset.
     */
    public void stop() {
        if (isClosable()) {
            getAgent().reset();
            //  重置转换类型
            TransformedTypeManager.INSTANCE.clearTransformedTypes();
            changeMarkStatus(LOADED_MARK, Boolean.FALSE);
            changeMarkStatus(STARTED_MARK, Boolean.FALSE);
        }
    }

    /**
     * Created on first use and then reused; a failure is logged once and the no-op agent kept.
     */
    private RuntimeInspectionAgent getAgent() {
        if (agent == null) {
            try {
                agent = new RuntimeInspectionAgentImpl(
                        new RuntimeInspectionAccessorRegister(), provider.findInstrumentation());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                //  Prevent frequent attempts to create while failing.
                agent = USELESS;
            }
        }
        return agent;
    }

    private boolean isLoaded() {
        return StableFactory.getMarkedObject(LOADED_MARK, Boolean.class, Boolean.FALSE);
    }

    private boolean isStarted() {
        return StableFactory.getMarkedObject(STARTED_MARK, Boolean.class, Boolean.FALSE);
    }

    /**
     * A mixed state, one mark true and one false, makes both start and stop do nothing.
     */
    private boolean isBoot() {
        return !isLoaded() && !isStarted();
    }

    private boolean isClosable() {
        return isLoaded() && isStarted();
    }

    private void changeMarkStatus(String key, Boolean status) {
        StableFactory.registerMarkedObject(key, status);
    }
}
