// Stand-in of the host: the parameters of a resource export.
package com.fr.decision.webservice.bean.data.transfer.exportation;

public class ExportDataParameterBean {

    private boolean withPrivileges;
    private boolean withExcelAttachment;
    private ExportEntityParameter[] exportEntityParams = new ExportEntityParameter[0];

    public boolean isWithPrivileges() {
        return withPrivileges;
    }

    public void setWithPrivileges(boolean withPrivileges) {
        this.withPrivileges = withPrivileges;
    }

    public boolean isWithExcelAttachment() {
        return withExcelAttachment;
    }

    public ExportEntityParameter[] getExportEntityParams() {
        return exportEntityParams;
    }

    public void setExportEntityParams(ExportEntityParameter[] exportEntityParams) {
        this.exportEntityParams = exportEntityParams;
    }
}
