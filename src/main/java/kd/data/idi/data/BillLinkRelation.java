/*
 * Serializable record that links a source bill, or one of its entry rows, to one target bill found
 * by a query. CustomizedRelationBillChecker fills every field. The source entity and id come from
 * BillInfo, and the entry id comes from the condition group. The target entity comes from
 * LinkUpBillConfig, and the target id and bill number come from the query row. The setters do no
 * checks.
 */
package kd.data.idi.data;

import java.io.Serializable;

/**
 * 源单据（或其分录行）与目标单据的关联
 */
public class BillLinkRelation implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 源单据标识 */
    private String srcEntityNumber;
    /** 源单据id */
    private Long srcBillId;
    /** 源单据分录行id，表头为0 */
    private Long srcEntryId;
    /** 目标单据标识 */
    private String targetEntityNumber;
    /** 目标单据id */
    private Long targetBillId;
    /** 目标单据编号 */
    private String targetBillNo;

    public String getSrcEntityNumber() {
        return srcEntityNumber;
    }

    public void setSrcEntityNumber(String srcEntityNumber) {
        this.srcEntityNumber = srcEntityNumber;
    }

    public Long getSrcBillId() {
        return srcBillId;
    }

    public void setSrcBillId(Long srcBillId) {
        this.srcBillId = srcBillId;
    }

    /**
     * Relations built by the checker from header-only conditions return 0 here. Relations built
     * from entry rows return that row's id.
     */
    public Long getSrcEntryId() {
        return srcEntryId;
    }

    public void setSrcEntryId(Long srcEntryId) {
        this.srcEntryId = srcEntryId;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public void setTargetEntityNumber(String targetEntityNumber) {
        this.targetEntityNumber = targetEntityNumber;
    }

    public Long getTargetBillId() {
        return targetBillId;
    }

    public void setTargetBillId(Long targetBillId) {
        this.targetBillId = targetBillId;
    }

    public String getTargetBillNo() {
        return targetBillNo;
    }

    public void setTargetBillNo(String targetBillNo) {
        this.targetBillNo = targetBillNo;
    }
}
