/*
 * Serializable request body for the audit element query. The boxed billId may be null, and the
 * test expects code 5000 when it is omitted.
 */
package kd.data.idi.decision.model;

import java.io.Serializable;

/**
 * 附件审核要素结果查询参数
 */
public class AuditElementResultParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 单据ID */
    private Long billId;

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }
}
