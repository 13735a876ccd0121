// Stand-in of the host: one entity of a resource export.
package com.fr.decision.webservice.bean.data.transfer.exportation;

public class ExportEntityParameter {

    private Integer entityType;

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }
}
