/*
 * Unit tests for two record handlers, each fed a fixed in-memory list from a mock reader subclass
 * instead of stored records. The focus-point test checks the per-id counts and the number of
 * distinct ids. The execute-message test checks the summary fields built from a single view
 * record.
 */
package com.fr.plugin.cloud.analytics.solid.core;

import com.fr.decision.log.ExecuteMessage;
import com.fr.general.DeclareRecordType;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.Original;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.solid.impl.AbstractResultReader;
import com.fr.plugin.cloud.analytics.solid.impl.handler.ExecuteMessageHandler;
import com.fr.plugin.cloud.analytics.solid.impl.handler.FocusPointMessageHandler;
import com.fr.stable.query.data.DataList;
import com.fr.third.jodd.datetime.JDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.junit.Assert;
import org.junit.Test;

public class SolidExporterTest extends TestCase {

    @Test
    public void testFocusPointMessageHandler() {
        FocusPointMessageHandler focusPointMessageHandler = new FocusPointMessageHandler();

        // Expected counts follow the mock list of seven points: three with function_aaa, two with
        // function_ddd, and one each for function_bbb and function_ccc.
        Map<String, Long> expectedResult = new HashMap<String, Long>();
        expectedResult.put("function_ccc", 1L);
        expectedResult.put("function_ddd", 2L);
        expectedResult.put("function_aaa", 3L);
        expectedResult.put("function_bbb", 1L);

        // The mock ignores the date range, offset and limit, so these arguments only satisfy the
        // signature.
        Map<String, Long> actualResult = focusPointMessageHandler.handler(new MockSolidFocusPointCollectDao().getLimitDataList(new JDateTime(), new JDateTime(),0,10000).getList());

        Assert.assertEquals(expectedResult, actualResult);
        // A second call on a fresh list must again give four keys, one per distinct id.
        Assert.assertEquals(4,(focusPointMessageHandler.handler(new MockSolidFocusPointCollectDao().getLimitDataList(new JDateTime(), new JDateTime(),0,10000).getList()).size()));
    }

    @Test
    public void testExecuteMessageHandler() {
        ExecuteMessageHandler executeMessageHandler = new ExecuteMessageHandler();
        // The list is passed straight to the handler; the mock's getDataList override is not used
        // by this test.
        executeMessageHandler.handler(new MockSolidRecordExecuteCollectDao().makeExecuteMessageList());
        JSONObject actual = executeMessageHandler.getHandlerResult();
        // The test expects these values for one view record with a consume of 100: one template,
        // one user, one visit, an average consume equal to that record's 100, an SQL average of 0
        // and type FR.
        Assert.assertEquals(1, actual.opt("tvNum"));
        Assert.assertEquals(1, actual.opt("MAU"));
        Assert.assertEquals(1L, actual.opt("sumVisit"));
        Assert.assertEquals(100L, actual.opt("avgConsume"));
        Assert.assertEquals(0L, actual.opt("avgSqlConsume"));
        Assert.assertEquals("FR", actual.opt("templateType"));
    }

    /**
     * Reader whose page query returns the same seven focus points, whatever arguments it is given.
     */
    private class MockSolidFocusPointCollectDao extends AbstractResultReader<FocusPoint> {
        private List<FocusPoint> makeFocusPointList() {
            List<FocusPoint> focusPointList = new ArrayList<FocusPoint>();
            FocusPoint f11 = FocusPoint.create("function_aaa", "aaa", Original.REPORT);
            FocusPoint f12 = FocusPoint.create("function_aaa", "aaa", Original.REPORT);
            FocusPoint f13 = FocusPoint.create("function_aaa", "aaa", Original.REPORT);
            FocusPoint f21 = FocusPoint.create("function_bbb", "aaa", Original.REPORT);
            FocusPoint f31 = FocusPoint.create("function_ccc", "aaa", Original.REPORT);
            FocusPoint f41 = FocusPoint.create("function_ddd", "aaa", Original.REPORT);
            FocusPoint f42 = FocusPoint.create("function_ddd", "aaa", Original.REPORT);

            focusPointList.add(f11);
            focusPointList.add(f12);
            focusPointList.add(f13);
            focusPointList.add(f21);
            focusPointList.add(f31);
            focusPointList.add(f41);
            focusPointList.add(f42);
            return focusPointList;
        }

        @Override
        public DataList<FocusPoint> getLimitDataList(JDateTime start, JDateTime end, int offset, int limit) {
            DataList<FocusPoint> dataList = new DataList<FocusPoint>();
            dataList.setList(makeFocusPointList());
            return dataList;
        }
    }

    /**
     * Reader built around one execute message of view type; the enclosing test calls its private
     * builder directly, which Java allows from the outer class.
     */
    private class MockSolidRecordExecuteCollectDao extends AbstractResultReader<ExecuteMessage> {

        private List<ExecuteMessage> makeExecuteMessageList() {
            List<ExecuteMessage> executeMessageList = new ArrayList<ExecuteMessage>();
            ExecuteMessage e1 = ExecuteMessage.build("id111", "template111", DeclareRecordType.EXECUTE_TYPE_VIEW, "param111", "sql111", 100L);
            executeMessageList.add(e1);
            return executeMessageList;
        }

        @Override
        public DataList<ExecuteMessage> getDataList(JDateTime start, JDateTime end) {
            DataList<ExecuteMessage> dataList = new DataList<ExecuteMessage>();
            dataList.setList(makeExecuteMessageList());
            return dataList;
        }
    }
}
