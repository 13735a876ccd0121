/*
 * Unit test checking that BIUserUsageCollectTask reports each BI product type's edit flag as 0 or
 * 1. PowerMock replaces the static MetricRegistry.getMetric with a MockMetric, whose submit parses
 * the FocusPoint body as JSON into the result field, so the test reads what collect sent. setUp
 * starts the runtime, installs in-memory lock and storage plus local DAO and configuration
 * helpers, and registers the three product types. The test turns no-limit editing off, collects
 * and expects all zeros, then turns it on, collects again and expects all ones. tearDown resets
 * that global state.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.bi.user;

import com.fr.config.dao.DaoContext;
import com.fr.config.dao.impl.LocalClassHelperDao;
import com.fr.config.dao.impl.LocalEntityDao;
import com.fr.config.dao.impl.LocalXmlEntityDao;
import com.fr.decision.webservice.impl.user.type.BIDataAnalysisProductType;
import com.fr.decision.webservice.impl.user.type.BIDataProcessProductType;
import com.fr.decision.webservice.impl.user.type.BIViewProductType;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.impl.BaseMetric;
import com.fr.json.JSONObject;
import com.fr.runtime.FineRuntime;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.store.StateHubManager;
import com.fr.store.impl.MemoryLock;
import com.fr.store.impl.MemoryStore;
import com.fr.transaction.Configurations;
import com.fr.transaction.LocalConfigurationHelper;

import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.easymock.EasyMock;
import org.junit.runner.RunWith;
import org.powermock.api.easymock.PowerMock;
import org.powermock.core.classloader.annotations.PowerMockIgnore;
import org.powermock.core.classloader.annotations.PrepareForTest;
import org.powermock.modules.junit4.PowerMockRunner;

/**
 * PrepareForTest lets PowerMock rewrite MetricRegistry so that its static getMetric can be mocked.
 * PowerMockIgnore leaves javax.management classes to the normal class loader.
 */
@RunWith(PowerMockRunner.class)
@PrepareForTest({MetricRegistry.class})
@PowerMockIgnore("javax.management.*")
public class BIUserUsageCollectTest extends TestCase {
    // These copy the task's private keys, so a key renamed in the task must be renamed here too.
    private static final String BI_VIEW_USER_ENABLED = "FBIViewUser";
    private static final String BI_ANALYSIS_USER_ENABLED = "FBIAnalysisUser";
    private static final String BI_DEAL_USER_ENABLED = "FBIDealUser";

    // Written only by MockMetric.submit. It stays null until collect submits a FocusPoint.
    private Map<String, Object> result = null;

    public void testBIUserUsageCollect() throws Exception {
        // Only getMetric is mocked; other static methods of MetricRegistry stay real. anyTimes
        // allows the two collect calls below.
        PowerMock.mockStaticPartial(MetricRegistry.class, "getMetric");
        EasyMock.expect(MetricRegistry.getMetric()).andReturn(new MockMetric()).anyTimes();
        PowerMock.replay(MetricRegistry.class);

        // With no-limit editing off for all three types, collect is expected to report 0 for each.
        UserProductType.fromInteger(BIViewProductType.KEY.getTypeValue()).setNoLimitEditOpen(false);
        UserProductType.fromInteger(BIDataAnalysisProductType.KEY.getTypeValue()).setNoLimitEditOpen(false);
        UserProductType.fromInteger(BIDataProcessProductType.KEY.getTypeValue()).setNoLimitEditOpen(false);

        BIUserUsageCollectTask task = new BIUserUsageCollectTask();
        task.collect();

        // A size of exactly 3 also shows that no extra keys were submitted. The casts need the
        // JSON round trip to give back Integer values.
        assertEquals(3, result.size());
        assertEquals(Integer.valueOf(0), (Integer)result.get(BI_VIEW_USER_ENABLED));
        assertEquals(Integer.valueOf(0), (Integer)result.get(BI_ANALYSIS_USER_ENABLED));
        assertEquals(Integer.valueOf(0), (Integer)result.get(BI_DEAL_USER_ENABLED));

        // The same task instance is reused. collect reads the flags again on each call, so the new
        // settings show up in the second result.
        UserProductType.fromInteger(BIViewProductType.KEY.getTypeValue()).setNoLimitEditOpen(true);
        UserProductType.fromInteger(BIDataAnalysisProductType.KEY.getTypeValue()).setNoLimitEditOpen(true);
        UserProductType.fromInteger(BIDataProcessProductType.KEY.getTypeValue()).setNoLimitEditOpen(true);

        task.collect();

        assertEquals(3, result.size());
        assertEquals(Integer.valueOf(1), (Integer)result.get(BI_VIEW_USER_ENABLED));
        assertEquals(Integer.valueOf(1), (Integer)result.get(BI_ANALYSIS_USER_ENABLED));
        assertEquals(Integer.valueOf(1), (Integer)result.get(BI_DEAL_USER_ENABLED));
    }

    // Inner rather than static, so submit can write the outer result field. Every other override
    // is a no-op or returns null, because the task only calls submit.
    class MockMetric extends BaseMetric {
        @Override
        public <T> DataList<T> find(Class<T> type, QueryCondition queryCondition) throws MetricException {
            return null;
        }

        @Override
        public void pretreatment(List<Class> list) throws Exception {

        }

        @Override
        public void submit(Object value) {
            if(value instanceof FocusPoint) {
                FocusPoint data = (FocusPoint)value;
                // The body is parsed back from JSON, so the map holds what the FocusPoint
                // serialised, not the task's original map.
                result = new JSONObject(data.getBody()).toMap();
            }
        }

        @Override
        public void submit(List<Object> list) {

        }

        @Override
        public void clean(QueryCondition queryCondition) throws Exception {

        }
    }

    @Override
    public void setUp() throws Exception {
        super.setUp();
        // Installs in-memory lock and store and local DAO and configuration helpers before the
        // product types below are registered.
        FineRuntime.start();
        StateHubManager.setLock(new MemoryLock());
        StateHubManager.setStorage(new MemoryStore());
        DaoContext.setXmlEntityDao(new LocalXmlEntityDao());
        DaoContext.setClassHelperDao(new LocalClassHelperDao());
        DaoContext.setEntityDao(new LocalEntityDao());
        Configurations.setHelper(new LocalConfigurationHelper());
        // BI 工作台
        UserProductType.registerUserProductType(BIViewProductType.KEY);
        // BI 分析
        UserProductType.registerUserProductType(BIDataAnalysisProductType.KEY);
        // BI 处理
        UserProductType.registerUserProductType(BIDataProcessProductType.KEY);
    }

    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        // Fresh in-memory lock and store are set before StateHubManager.reset.
        // UserProductType.reset then clears the registered types, so no state carries into another
        // test.
        StateHubManager.setLock(new MemoryLock());
        StateHubManager.setStorage(new MemoryStore());
        StateHubManager.reset();
        Configurations.setHelper(null);
        DaoContext.setXmlEntityDao(null);
        DaoContext.setClassHelperDao(null);
        DaoContext.setEntityDao(null);
        UserProductType.reset();
    }
}
