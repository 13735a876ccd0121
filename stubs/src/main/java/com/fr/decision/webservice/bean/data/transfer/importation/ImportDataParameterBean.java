// Stand-in of the host: the parameters of a resource import.
package com.fr.decision.webservice.bean.data.transfer.importation;

public class ImportDataParameterBean {

    // the plug-in only counts the imported items, so their type is left open
    private Object[] importDataBeans = new Object[0];

    public Object[] getImportDataBeans() {
        return importDataBeans;
    }

    public void setImportDataBeans(Object[] importDataBeans) {
        this.importDataBeans = importDataBeans;
    }
}
