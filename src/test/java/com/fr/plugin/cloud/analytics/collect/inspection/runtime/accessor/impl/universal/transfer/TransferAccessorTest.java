/*
 * Checks the focus points recorded when data is exported, when data is imported and when an import
 * file's information is read. Export builds a JSON body from the entity types and the privilege
 * flag, import records the number of beans, and reading the import information records a point
 * with no body. Each test compares against counts taken just before the action, using the shared
 * request and recorded helpers.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.transfer;

import com.fr.decision.webservice.bean.data.transfer.exportation.ExportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityParameter;
import com.fr.decision.webservice.bean.data.transfer.importation.ImportDataParameterBean;
import com.fr.decision.webservice.v10.data.transfer.DataTransferService;
import com.fr.intelli.record.FocusPoint;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.HostEnv;
import com.fr.web.controller.decision.api.data.transfer.TransferDataResource;
import org.junit.Before;
import org.junit.Test;

import static com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.UniversalAccessorTest.recorded;
import static com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.UniversalAccessorTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TransferAccessorTest {

    @Before
    public void setUp() {
        HostEnv.prepare();
    }

    @Test
    public void exportCountsTheEntitiesPerType() throws Exception {
        int before = HostEnv.points("FR-F8011").size();
        ExportDataParameterBean bean = new ExportDataParameterBean();
        bean.setWithPrivileges(true);
        // Entity types 0, 201 and 0: the body counts the two of type 0 as catalogNum 2 and the one
        // of type 201 as biDataTableNum 1, and lists the 2 distinct types.
        bean.setExportEntityParams(new ExportEntityParameter[]{entity(0), entity(201), entity(0)});
        // the user comes from the id argument (alice), the address from the request
        new DataTransferService().exportEntryData(request(), null, "u2", bean);
        FocusPoint point = recorded("FR-F8011", before);
        assertEquals("alice", point.getUsername());
        assertEquals("10.0.0.9", point.getIp());
        JSONObject body = new JSONObject(point.getBody());
        assertEquals(true, body.getBoolean("isAuthority"));
        // isExcel is never set on the bean, so its default false is expected.
        assertEquals(false, body.getBoolean("isExcel"));
        assertEquals(2, body.optInt("catalogNum"));
        assertEquals(1, body.optInt("biDataTableNum"));
        assertEquals(2, body.optJSONArray("type").size());
    }

    @Test
    public void importAndItsUploadAreRecorded() throws Exception {
        int imports = HostEnv.points("FR-F8013").size();
        int uploads = HostEnv.points("FR-F8012").size();
        ImportDataParameterBean bean = new ImportDataParameterBean();
        // The entries are null. The num of 3 asserted below is the array's length.
        bean.setImportDataBeans(new Object[3]);
        new TransferDataResource().importData(request(), null, "v10", bean);
        // The file name is arbitrary. Reading its information is what records the upload point.
        new TransferDataResource().getImportDataInformation(request(), null, "v10", "export.zip");
        FocusPoint imported = recorded("FR-F8013", imports);
        assertEquals("admin", imported.getUsername());
        assertEquals(3, new JSONObject(imported.getBody()).optInt("num"));
        FocusPoint uploaded = recorded("FR-F8012", uploads);
        assertEquals("admin", uploaded.getUsername());
        assertEquals("10.0.0.9", uploaded.getIp());
        // The upload point carries the user and the address but no body.
        assertNull(uploaded.getBody());
    }

    private static ExportEntityParameter entity(int type) {
        ExportEntityParameter entity = new ExportEntityParameter();
        entity.setEntityType(type);
        return entity;
    }
}
