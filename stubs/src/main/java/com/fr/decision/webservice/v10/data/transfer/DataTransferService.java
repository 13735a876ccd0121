// Stand-in of the host: the service of resource export (a target the plug-in's agent instruments).
package com.fr.decision.webservice.v10.data.transfer;

import com.fr.decision.webservice.bean.data.transfer.exportation.ExportDataParameterBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataTransferService {

    public void exportEntryData(HttpServletRequest request, HttpServletResponse response, String userId,
                                ExportDataParameterBean bean) {
        // the host's data transfer is not rebuilt
    }
}
