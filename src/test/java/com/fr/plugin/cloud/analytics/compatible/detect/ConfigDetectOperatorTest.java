/*
 * Tests that ConfigDetectOperator replaces a maintenance id found in the duplicate list and leaves
 * a non-duplicate id alone. setUp starts the runtime with local DAOs, an in-memory lock and
 * storage and a local configuration helper, so that MarketConfig reads and Configurations.update
 * writes work in-process.
 */
package com.fr.plugin.cloud.analytics.compatible.detect;

import com.fr.config.MarketConfig;
import com.fr.config.dao.DaoContext;
import com.fr.config.dao.impl.LocalClassHelperDao;
import com.fr.config.dao.impl.LocalEntityDao;
import com.fr.config.dao.impl.LocalXmlEntityDao;
import com.fr.runtime.FineRuntime;
import com.fr.store.StateHubManager;
import com.fr.store.impl.MemoryLock;
import com.fr.store.impl.MemoryStore;
import com.fr.transaction.Configurations;
import com.fr.transaction.LocalConfigurationHelper;
import com.fr.transaction.WorkerAdaptor;

import junit.framework.TestCase;

import org.junit.Assert;
import org.junit.Test;

public class ConfigDetectOperatorTest extends TestCase {


    @Override
    public void setUp() throws  Exception{
        super.setUp();
        FineRuntime.start();
        DaoContext.setXmlEntityDao(new LocalXmlEntityDao());
        DaoContext.setClassHelperDao(new LocalClassHelperDao());
        DaoContext.setEntityDao(new LocalEntityDao());
        StateHubManager.setLock(new MemoryLock());
        StateHubManager.setStorage(new MemoryStore());
        Configurations.setHelper(new LocalConfigurationHelper());
    }

    @Test
    public void testExecute(){
        //测试重复appId被修改
        String duplicateId = "<duplicate-app-id-1>";
        Configurations.update(new WorkerAdaptor(MarketConfig.class) {
            @Override
            public void run() {
                MarketConfig.getInstance().setCloudOperationMaintenanceId(duplicateId);
            }
        });
        // The first execute should see the duplicate and store a fresh random UUID, so the id read
        // back differs.
        ConfigDetectOperator.getInstance().execute();
        String maintenanceId = MarketConfig.getInstance().getCloudOperationMaintenanceId();
        Assert.assertNotEquals(duplicateId,maintenanceId);

        //测试非重复appId不被修改
        ConfigDetectOperator.getInstance().execute();
        Assert.assertEquals(maintenanceId,MarketConfig.getInstance().getCloudOperationMaintenanceId());
    }
}
