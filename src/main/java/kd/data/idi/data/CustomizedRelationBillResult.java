/*
 * Serializable answer of a customized relation query: the relations found, plus how many source
 * entry rows the conditions were built from. The test reads 2 when the mapping names
 * entry.material over two rows. It reads 0 when only header fields are mapped, even though
 * relations are still returned.
 */
package kd.data.idi.data;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义目标单据查询结果
 */
public class CustomizedRelationBillResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 关联的目标单据 */
    private List<BillLinkRelation> billLinkRelationList;
    /** 构建条件的源单据分录行数 */
    private int conditionSrcEntrySize;

    public List<BillLinkRelation> getBillLinkRelationList() {
        return billLinkRelationList;
    }

    public void setBillLinkRelationList(List<BillLinkRelation> billLinkRelationList) {
        this.billLinkRelationList = billLinkRelationList;
    }

    public int getConditionSrcEntrySize() {
        return conditionSrcEntrySize;
    }

    public void setConditionSrcEntrySize(int conditionSrcEntrySize) {
        this.conditionSrcEntrySize = conditionSrcEntrySize;
    }
}
