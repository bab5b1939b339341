/*
 * Serializable holder of a source bill's entity number and id, with plain getters and setters and
 * no checks. CustomizedRelationBillChecker copies both values into every relation it builds.
 */
package kd.data.idi.data;

import java.io.Serializable;

/**
 * 识别出的源单据
 */
public class BillInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 单据标识 */
    private String entityNumber;
    /** 单据id */
    private Long billId;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }
}
