// Stand-in of the host: the web controller of resource import (a target the plug-in's agent instruments).
package com.fr.web.controller.decision.api.data.transfer;

import com.fr.decision.webservice.bean.data.transfer.importation.ImportDataParameterBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TransferDataResource {

    public void importData(HttpServletRequest request, HttpServletResponse response, String version,
                           ImportDataParameterBean bean) {
        // the host's data transfer is not rebuilt
    }

    public void getImportDataInformation(HttpServletRequest request, HttpServletResponse response, String version,
                                         String fileName) {
        // the host's data transfer is not rebuilt
    }
}
