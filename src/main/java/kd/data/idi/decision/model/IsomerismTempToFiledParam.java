/*
 * Base request body that carries the external bill id and task id as strings, and the query and
 * audit parameters extend it. The tests expect code 5006 from the query for a 51-character bill
 * id. They expect 5004 from the audit for a 51-character task id.
 */
package kd.data.idi.decision.model;

import java.io.Serializable;

/**
 * 异构单据洞察结果归档参数
 */
public class IsomerismTempToFiledParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 异构系统单据id */
    private String isomerismBillId;
    /** 异构系统任务id */
    private String isomerismTaskId;

    public String getIsomerismBillId() {
        return isomerismBillId;
    }

    public void setIsomerismBillId(String isomerismBillId) {
        this.isomerismBillId = isomerismBillId;
    }

    public String getIsomerismTaskId() {
        return isomerismTaskId;
    }

    public void setIsomerismTaskId(String isomerismTaskId) {
        this.isomerismTaskId = isomerismTaskId;
    }
}
