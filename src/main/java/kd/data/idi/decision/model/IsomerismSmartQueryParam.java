/*
 * Adds an entity number to the external bill and task ids; this class sits between the archive
 * parameters and IsomerismSmartAuditParam.
 */
package kd.data.idi.decision.model;

/**
 * 异构单据智能审核结果查询参数
 */
public class IsomerismSmartQueryParam extends IsomerismTempToFiledParam {
    private static final long serialVersionUID = 1L;

    /** 单据标识 */
    private String entityNumber;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }
}
